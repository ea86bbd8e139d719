/*
 * Tests the map settings screen opened from the Map tab's settings menu, using MapTabTest's main
 * screen and helpers. The owner renames a private map and makes it public. The user removes a map
 * of their own and one downloaded from another account, each after a confirmation. The default map
 * refuses rename and removal, another account's map hides the public switch and rename, and the
 * public maps entry opens no settings. Results are checked on screen and in the map collection the
 * server returns.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapOfMine;

/** The settings of the map shown on the Map tab. */
public class UpdateCategoryActivityTest extends MapTabTest {

    @Test
    public void theOwnerRenamesAMapAndMakesItPublic() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        // Maps are made through the API with an empty image before the tab is opened, so the tab
        // can list them.
        ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "private");
        openMapTab();
        pickMap("Walks");

        UpdateCategoryActivity settings = openSettings();
        settings.findViewById(R.id.textViewCategoryName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Strolls");
        // button1 is the platform's id for the dialog's positive button.
        rename.findViewById(android.R.id.button1).performClick();
        settle();
        // The switch makes the private map public; finding it in the public list below also shows
        // the rename reached the server.
        settings.findViewById(R.id.switchSetting).performClick();
        settle();

        assertEquals("Strolls", ((TextView) settings.findViewById(R.id.textViewCategoryName)).getText().toString());
        // The Map tab's title follows the new name.
        assertEquals("Strolls", title());
        MapItem walks = ApiMap.getMapCollection(ann.getAccess_token()).getList_public().get(0);
        assertEquals("Strolls", walks.getName());
    }

    @Test
    public void removingMapsAsksFirstAndLeavesTheDefaultMap() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        MapItem bobs = ApiMap.createMap(bob.getAccess_token(), "Bob's walks", new byte[0], "", "1", "public");
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "private");
        // Downloading another account's public map adds it to the user's collection, so it can be
        // removed too.
        ApiMap.downloadMap(ann.getAccess_token(), bobs.getID(), "");
        openMapTab();

        for (String name : new String[]{"Walks", "Bob's walks"}) {
            pickMap(name);
            UpdateCategoryActivity settings = openSettings();
            settings.findViewById(R.id.textViewRemove).performClick();
            // The confirmation carries the delete-map message before anything is removed.
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(settings.getString(R.string.deleteMapConfirm), ((TextView) confirm.findViewById(R.id.textViewMessage)).getText().toString());
            confirm.findViewById(R.id.btn_dialog_ok).performClick();
            settle();
            confirm.findViewById(R.id.btn_dialog_ok).performClick();
            settle();
            assertTrue(settings.isFinishing());
            // Removing the shown map finishes the settings screen and returns the tab to the
            // default map, titled with the nickname.
            assertEquals("Ann", title());
        }
        MapOfMine left = ApiMap.getMapCollection(ann.getAccess_token());
        // Only the default map remains, counted across all three lists.
        assertEquals(1, left.getList_private().size() + left.getList_public().size() + left.getList_global().size());
    }

    @Test
    public void theDefaultMapKeepsItsNameAndAnotherUsersMapCannotBeEdited() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        MapItem bobs = ApiMap.createMap(bob.getAccess_token(), "Bob's walks", new byte[0], "", "1", "public");
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        ApiMap.downloadMap(ann.getAccess_token(), bobs.getID(), "");
        openMapTab();

        // No map is picked, so the settings open on the default map.
        UpdateCategoryActivity settings = openSettings();
        settings.findViewById(R.id.textViewCategoryName).performClick();
        // Renaming and removing the default map both show the same message instead of acting.
        assertEquals(settings.getString(R.string.defaultCategory), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        settings.findViewById(R.id.textViewRemove).performClick();
        assertEquals(settings.getString(R.string.defaultCategory), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        pickMap("Bob's walks");
        settings = openSettings();
        // On the other account's map the public switch is hidden, and tapping the name opens no
        // dialog.
        assertEquals(View.GONE, settings.findViewById(R.id.switchSetting).getVisibility());
        settings.findViewById(R.id.textViewCategoryName).performClick();
        // Either no dialog was ever shown, or the last one, dismissed above, is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        pickMap("Public maps");
        shadowOf(main).clickMenuItem(R.id.action_setting);
        // The public maps entry starts no settings screen from the menu.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Presses the menu's settings item and casts the screen started from main.
     */
    private UpdateCategoryActivity openSettings() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_setting);
        return (UpdateCategoryActivity) follow(main);
    }
}
