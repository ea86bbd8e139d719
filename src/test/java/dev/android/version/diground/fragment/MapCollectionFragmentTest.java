/*
 * Checks the drawer that lists map collections on the Map tab. Each test creates maps and capsules
 * through the API, and has the last logged-in account download another account's public map. It
 * then opens the Map tab through MapTabTest's helpers and works the drawer. The drawer rows, the
 * map title and the capsules the loaded map holds are read back, and deletions are also checked on
 * the server.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapOfMine;

/** The map collection drawer of the Map tab: switching maps and taking maps out. */
public class MapCollectionFragmentTest extends MapTabTest {

    @Test
    public void theDrawerListsMyMapsAndTheOthersAndATapLoadsThatMap() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        // The other account's public map; the logged-in user downloads it later, so it shows under
        // the public-maps header.
        MapItem bobs = ApiMap.createMap(bob.getAccess_token(), "Bob's walks", new byte[0], "", "1", "public");
        bury(bob, "1", new LatLng(35.6830, 139.7660), "for everyone");
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        MapItem walks = ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "public");
        bury(ann, walks.getID(), new LatLng(35.6840, 139.7671), "on a walk");
        // Downloading puts the other account's map into the logged-in user's collection, which is
        // what the drawer lists.
        ApiMap.downloadMap(ann.getAccess_token(), bobs.getID(), "");
        openMapTab();

        pickMap("Walks");
        // The order is: the user's own header, a row with the user's nickname, the created map,
        // the public header, then the downloaded map.
        assertEquals(List.of("My maps", "Ann", "Walks", "Public maps", "Bob's walks"), drawer());
        assertEquals("Walks", title());
        assertEquals(List.of("on a walk"), held());

        pickMap("Public maps");
        // Picking the public header loads a map whose title comes from a string resource, not from
        // a map's name.
        assertEquals(main.getString(R.string.publicmap), title());
        // Only the capsule buried by the other account shows; the user's own capsule from the
        // other map is absent.
        assertEquals(List.of("for everyone"), held());
    }

    @Test
    public void takingMapsOutAsksFirstAndRemovesThemOnTheServer() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        MapItem bobs = ApiMap.createMap(bob.getAccess_token(), "Bob's walks", new byte[0], "", "1", "public");
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "public");
        ApiMap.downloadMap(ann.getAccess_token(), bobs.getID(), "");
        openMapTab();

        for (String name : new String[]{"Walks", "Bob's walks"}) {
            drawerRow(name).findViewById(R.id.btnDelete).performClick();
            // The first dialog must be the delete confirmation, read from the first text in its
            // window.
            assertEquals(main.getString(R.string.deleteMapConfirm), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
            settle();
            // A second dialog follows the server call and needs its own OK before the next row is
            // used.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
            settle();
        }

        MapOfMine left = ApiMap.getMapCollection(ann.getAccess_token());
        // One map is left over the three server lists, matching the drawer that keeps only the
        // nickname row under the user's header.
        assertEquals(1, left.getList_private().size() + left.getList_public().size() + left.getList_global().size());
        assertEquals(List.of("My maps", "Ann", "Public maps"), drawer());
    }

    /** The headers and maps of the drawer, in order. */
    private List<String> drawer() throws Exception {
        // Settling first lets pending drawer updates be drawn before the rows are read.
        settle();
        ViewGroup list = main.findViewById(R.id.expandableListViewCategory);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.textViewCategoryChild);
            // Map rows have a child text view and header rows do not, so a header's parent text
            // view is read instead.
            rows.add(texts(name != null ? name : list.getChildAt(i).findViewById(R.id.textViewCategoryParent)).get(0));
        }
        return rows;
    }
}
