/*
 * Drives the add-map screen from the Map tab against the stub server. openMapTab goes from the
 * launcher to the main screen, the add action's intent is opened with follow, and the result is
 * read back from the server through ApiMap.getMapCollection. It is also read from the action bar
 * title. Each test logs Ann in before openMapTab.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapOfMine;

/** Creating a map from the Map tab. */
public class AddCategoryActivityTest extends MapTabTest {

    @Test
    public void aNewMapIsMadeOnTheServerAndBecomesTheMapShown() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        openMapTab();

        // The add action starts AddCategoryActivity; follow opens the intent the main screen
        // started last.
        shadowOf(main).clickMenuItem(R.id.action_add);
        AddCategoryActivity add = (AddCategoryActivity) follow(main);
        ((EditText) add.findViewById(R.id.editTextName)).setText("Walks");
        ((EditText) add.findViewById(R.id.editTextDescription)).setText("Round Tokyo");
        ((Spinner) add.findViewById(R.id.spinnerCategoryKindList)).setSelection(1);
        // After this toggle the new map is expected in the public list of the collection, not the
        // private one.
        add.findViewById(R.id.switchAdd).performClick();
        add.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        // Lets the create call finish, the add screen close and the Map tab switch to the new map
        // before anything is checked.
        settle();

        assertTrue(add.isFinishing());
        assertEquals("Walks", title());
        // get(0) is the new map, since a fresh account's collection holds only its private default
        // map.
        MapItem walks = ApiMap.getMapCollection(ann.getAccess_token()).getList_public().get(0);
        assertEquals("Walks", walks.getName());
        assertEquals("Round Tokyo", walks.getDescription());
        assertEquals("Food", walks.getKind().getName());
    }

    @Test
    public void aBlankNameOrTheDefaultMapsNameMakesNoMap() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        openMapTab();
        shadowOf(main).clickMenuItem(R.id.action_add);
        AddCategoryActivity add = (AddCategoryActivity) follow(main);
        EditText name = add.findViewById(R.id.editTextName);

        // Spaces alone count as blank: the error goes on the field and no dialog opens.
        name.setText("  ");
        add.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        assertEquals(add.getString(R.string.error_blank), name.getError());

        // Ann is also the nickname, and the expected message is the one for a name clashing with
        // the default map.
        name.setText("Ann");
        add.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        assertEquals(add.getString(R.string.category_duplicate_default), dialogMessage());
        // Runs any pending task, so a map made late would still show in the count.
        settle();

        MapOfMine maps = ApiMap.getMapCollection(ann.getAccess_token());
        // A count of 1 means only the default map exists: neither attempt reached the server.
        assertEquals(1, maps.getList_private().size() + maps.getList_public().size());
    }
}
