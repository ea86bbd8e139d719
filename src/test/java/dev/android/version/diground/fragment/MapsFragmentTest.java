/*
 * Checks the Map tab against the test server. Capsules buried through the API show on the map
 * according to the camera's area, and zooming out widens that area. A place search moves the
 * camera, and sharing either goes through the share dialog or is refused. Each test logs in, sets
 * up maps and capsules, and opens the tab with MapTabTest's helpers. It then reads the title, the
 * capsule count and the capsules held on the map. Actions that reach the server are followed by
 * settle, so their results are on screen before the asserts.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.MapItem;

/** The Map tab: browsing capsules around the camera, searching an address, sharing the map. */
public class MapsFragmentTest extends MapTabTest {

    @Test
    public void theMapShowsTheCapsulesAroundTheCameraAndZoomingOutWidensTheSearch() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        String mine = defaultMapId(ann);
        bury(ann, mine, new LatLng(35.6840, 139.7671), "near");
        // The second capsule lies farther off, so it is outside the first camera area and only
        // enters the map after a zoom out.
        bury(ann, mine, new LatLng(35.6900, 139.7800), "1.5 km away");

        openMapTab();

        assertEquals("Ann", title());
        // The timeline count includes both capsules even while the map holds only one.
        assertEquals("Timeline (2)", ((TextView) main.findViewById(R.id.textViewCapsuleCount)).getText().toString());
        assertEquals(List.of("near"), held());
        tapZoom(R.id.imageButtonZoomOut);
        assertEquals(List.of("near", "1.5 km away"), held());
    }

    @Test
    public void aMapMadePrivateMeanwhileGivesMapPrivateAndTheDefaultMapAgain() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        MapItem walks = ApiMap.createMap(bob.getAccess_token(), "Bob's walks", new byte[0], "", "1", "public");
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        ApiMap.downloadMap(ann.getAccess_token(), walks.getID(), "");
        openMapTab();
        pickMap("Bob's walks");
        assertEquals("Bob's walks", title());

        ApiMap.removeDownloadMap(ann.getAccess_token(), walks.getID());
        // Both changes are made behind the app's back. The download is removed and the map is made
        // private, so the reload that the zoom triggers meets a map the user can no longer see.
        ApiMap.updateMap(bob.getAccess_token(), walks.getID(), "", "1", "Bob's walks", "private", new byte[0]);
        tapZoom(R.id.imageButtonZoomOut);

        assertEquals(main.getString(R.string.map_private), dialogMessage());
        // The dialog's positive button sends the user back to the default map, whose title is the
        // user's nickname.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("Ann", title());
    }

    @Test
    public void aSearchedPlaceMovesTheMapThereWithItsCapsules() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        String mine = defaultMapId(ann);
        bury(ann, mine, new LatLng(35.6840, 139.7671), "at home");
        bury(ann, mine, new LatLng(35.6590, 139.7450), "under the tower");
        openMapTab();

        AutoCompleteTextView search = searchFor("Tokyo Tower");
        // Calling the item-click listener directly picks position 0, the first suggestion, as a
        // tap would; the null view arguments are not needed for that.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle();

        // The camera target must match, within 1e-6, the latitude the place search returned. This
        // moves the map to the capsule near that place and away from the other one.
        assertEquals(35.658581, map(main).getCameraPosition().target.latitude, 1e-6);
        assertEquals(List.of("under the tower"), held());
    }

    @Test
    public void aPlaceSearchThatIsDoneLeavesNoThreadOfItsOwnRunning() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        openMapTab();
        // A snapshot of the threads alive before the search, so only threads started after it are
        // inspected.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        searchFor("Tokyo Tower");

        // Waits until no new thread has a scheduled thread pool executor in its stack, so any pool
        // the search started must have ended.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !before.contains(thread.getKey())
                && Arrays.toString(thread.getValue()).contains("ScheduledThreadPoolExecutor")));
    }

    /** Types the place into the map's search and waits for its suggestions. */
    private AutoCompleteTextView searchFor(String place) throws Exception {
        AutoCompleteTextView search = main.findViewById(R.id.autoCompleteSearch);
        // A one-element array, because the anonymous observer may only set state through an
        // effectively final local.
        boolean[] found = new boolean[1];
        // The observer is registered before the text is set, so a suggestion update that arrives
        // quickly is not missed.
        search.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                found[0] = true;
            }
        });
        search.setText(place);
        waitFor(() -> found[0]);
        return search;
    }

    @Test
    public void sharingAMapOpensTheShareDialogAndReportsTheShare() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        MapItem walks = ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "public");
        bury(ann, walks.getID(), new LatLng(35.6840, 139.7671), "near");
        openMapTab();
        pickMap("Walks");

        shadowOf(main).clickMenuItem(R.id.action_share);
        settle();
        CommonClass.dialog.findViewById(R.id.linearLayoutFace).performClick();
        // Tapping an option in the dialog, which CommonClass.dialog holds, starts the share
        // screen; its intent is taken here and answered with RESULT_OK, as if the share completed.
        Intent share = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        settle();

        // The shared link must end with the map share path followed by this map's ID.
        assertTrue(share.getStringExtra("com.facebook.share.CONTENT_URL").endsWith("/share/map/" + walks.getID()));
        assertEquals("Share MAP Succeed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDefaultMapAnEmptyMapAndAbsentAppsShareNothing() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        MapItem walks = ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "public");
        openMapTab();

        shadowOf(main).clickMenuItem(R.id.action_share);
        // The default map, shown first, refuses sharing with a dialog instead of opening the share
        // options.
        assertEquals(main.getString(R.string.shareCategory_prevent), dialogMessage());

        pickMap("Walks");
        shadowOf(main).clickMenuItem(R.id.action_share);
        // A map without capsules is refused with a toast instead.
        assertEquals(main.getString(R.string.no_capsule), ShadowToast.getTextOfLatestToast());

        bury(ann, walks.getID(), new LatLng(35.6840, 139.7671), "near");
        // The zoom reloads the map so it picks up the capsule just buried and has something to
        // share.
        tapZoom(R.id.imageButtonZoomOut);
        shadowOf(main).clickMenuItem(R.id.action_share);
        settle();
        CommonClass.dialog.findViewById(R.id.linearLayoutTwitter).performClick();
        assertEquals("App Not Installed", ShadowToast.getTextOfLatestToast());
        // The chosen app is not installed on the test device, so a toast is shown and no screen is
        // started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private void tapZoom(int button) throws Exception {
        View zoom = main.findViewById(button);
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Sent as raw down and up touch events rather than a click, so handlers that watch touches
        // see both the press and the release.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }
}
