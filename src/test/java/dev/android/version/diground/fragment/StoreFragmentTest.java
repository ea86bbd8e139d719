/*
 * Exercises the Store tab of the main screen against the test server. Setup logs Ann in and has
 * Bob publish a free map and one behind a password. It then opens the Store tab through the
 * launcher. Tests read a tab's list with page(), find a map's row by its exact name with row(),
 * press the row's buttons and flush background work. They then check toasts, dialogs, the pager's
 * current page and Ann's collection as the server reports it. openStoreTab resets static state on
 * MainFragment and StoreFragment, and Screens.forgetMap runs after each test, so choices from one
 * test do not carry into the next.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.DetailStoreSellActivity;
import dev.android.version.diground.activity.FilterStoerDialogActivity;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.MapItem;

/** The map store: its lists and filter (job 30), search (31), getting a free map (33), paid maps (35). */
@Config(qualifiers = "h1600dp") // a tall screen: every row of a list in view
public class StoreFragmentTest extends ServerTest {

    /**
     * This holds the controller, not only the activity, so a test can pause and resume the main
     * screen around a delivered activity result.
     */
    private ActivityController<MainFragment> main;
    /**
     * This is the server ID of Bob's free map. Tests use it for calls that go straight to the API,
     * outside the UI.
     */
    private String walk;

    @Before
    public void openStore() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        walk = server.addMap("bob@example.com", "Bob's walk", 0, "");
        // The last argument is the map's password: empty for the free map, "sesame" for the secret
        // one.
        server.addMap("bob@example.com", "Bob's secret walk", 0, "sesame");
        main = openStoreTab();
    }

    @After
    public void forgetMap() {
        Screens.forgetMap();
    }

    @Test
    public void theStoreListsCompanyCreatorAndNewMapsAndTheCompanyFilterKeepsOneType() throws Exception {
        // Page 1 shows Bob's two creator maps, and page 2 shows new maps from creators and the
        // company together. Page 0 shows the three company maps the server already holds.
        assertEquals("[Bob's secret walk, Bob's walk]", names(page(main, 1)));
        assertEquals("[Bob's secret walk, Bob's walk, Best views, Stamp rally, Quiz walk]", names(page(main, 2)));
        assertEquals("[Best views, Stamp rally, Quiz walk]", names(page(main, 0)));

        main.get().findViewById(R.id.action_filter).performClick();
        // The filter is started for a result and is not launched by Robolectric. The test opens it
        // itself with the same intent and later hands its result back by hand.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals("company", request.intent.getStringExtra("tab"));
        Activity filter = open(FilterStoerDialogActivity.class, request.intent);
        ListView kinds = filter.findViewById(R.id.listFilterStoreCompany);
        kinds.getChildAt(1).performClick(); // quiz
        main.pause();
        // The filter's result code and intent are delivered between pause and resume, the order a
        // real return from another activity goes through.
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        main.resume();
        AsyncTasks.flush();

        // Only the quiz-type company map is left after the filter.
        assertEquals("[Quiz walk]", names(page(main, 0)));
    }

    @Test
    public void searchShowsTheMapsWhoseNameHoldsTheWordAndAnEmptyQueryClearsThem() throws Exception {
        main.get().findViewById(R.id.action_search_store).performClick();
        // The search action switches the store's pager to its fourth page, index 3.
        assertEquals(3, StoreFragment.mViewPager.getCurrentItem());

        EditText query = main.get().findViewById(R.id.search_src_text);
        query.setText("walk");
        AsyncTasks.flush();
        RecyclerView results = main.get().findViewById(R.id.listSearchStore);
        // All three matches contain "walk", from both creator and company maps. Best views and
        // Stamp rally do not contain the word and are left out.
        assertEquals("[Bob's secret walk, Bob's walk, Quiz walk]", names(results));

        query.setText("");
        AsyncTasks.flush();
        // An empty query detaches the adapter rather than leaving an empty list attached.
        assertNull(results.getAdapter());
    }

    @Test
    public void gettingAFreeMapPutsItInTheCollectionAndOpenShowsItOnTheMapTab() throws Exception {
        View row = row(page(main, 1), "Bob's walk");
        row.findViewById(R.id.buttonGet).performClick();
        AsyncTasks.flush();

        Dialog got = ShadowDialog.getLatestDialog();
        got.findViewById(R.id.buttonOk).performClick();
        // Ok and Open are both pressed on the same success dialog. Open is what moves the main
        // pager to page 0 and sets the action bar title to the map's name.
        got.findViewById(R.id.buttonOpen).performClick();
        AsyncTasks.flush();

        assertEquals(0, MainFragment.mViewPager.getCurrentItem());
        assertEquals("Bob's walk", main.get().getSupportActionBar().getTitle());
        assertEquals("Bob's walk", ApiMap.getMapCollection(token()).getList_global().get(0).getName());
        // Back on the store page, the same row now shows Open for the map Ann owns.
        assertTrue(row(page(main, 1), "Bob's walk").findViewById(R.id.buttonOpen).isShown());
    }

    @Test
    public void aMapBehindAPasswordTakesNoBlankOrWrongOneAndIsGotWithTheRightOne() throws Exception {
        row(page(main, 1), "Bob's secret walk").findViewById(R.id.buttonGet).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        EditText field = password.findViewById(R.id.editTextPassword1);
        password.findViewById(R.id.btnok).performClick();
        // A blank password is refused without a request; the field carries the blank-field error.
        assertEquals(main.get().getString(R.string.error_blank), field.getError().toString());

        field.setText("open");
        password.findViewById(R.id.btnok).performClick();
        AsyncTasks.flush();
        // A wrong password keeps the dialog open and reveals its status line.
        assertTrue(password.findViewById(R.id.textViewStatus1).isShown());

        field.setText("sesame");
        password.findViewById(R.id.btnok).performClick();
        AsyncTasks.flush();
        assertFalse(password.isShowing());
        // The right password closes the password dialog, and the latest dialog is then the success
        // one with an Ok button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).isShown());
        assertEquals("Bob's secret walk", ApiMap.getMapCollection(token()).getList_global().get(0).getName());
    }

    @Test
    public void aGetThatCannotBeDoneSaysWhy() throws Exception {
        Button get = row(page(main, 1), "Bob's walk").findViewById(R.id.buttonGet);
        ConnectivityManager manager = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // Removing the active network makes the click fail before it reaches the server. The saved
        // NetworkInfo is put back afterwards, so the later cases see a connection again.
        network.setActiveNetworkInfo(null);
        assertEquals(main.get().getString(R.string.failed), toastAfter(get));
        network.setActiveNetworkInfo(connected);

        // Ann gets the map through the API, not the UI, so the row's Get is stale and the server
        // answers that the map is already hers.
        ApiMap.downloadMap(token(), walk, null); // got meanwhile on another device
        assertEquals(main.get().getString(R.string.map_exist), toastAfter(get));

        // Bob removes his own map with his own login, so the next Get finds no map.
        ApiMap.removeMyMap(ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "").getAccess_token(), walk);
        assertEquals(main.get().getString(R.string.download_Map_not_found), toastAfter(get));

        server.stop();
        // With the server stopped, the request itself fails, which is a fourth distinct message.
        assertEquals(main.get().getString(R.string.downloadMapFail), toastAfter(get));
    }

    @Test
    public void aLoginThatEndedElsewhereSendsTheGetToLogInAgain() throws Exception {
        // Ending Ann's session on the server leaves the token stored in the app invalid.
        ApiAccount.logOutAccount(token(), "");
        row(page(main, 1), "Bob's walk").findViewById(R.id.buttonGet).performClick();
        AsyncTasks.flush();

        assertEquals(RelogActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The Get sends the user to the relogin screen and finishes the main screen.
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void buyingIsNotWiredAPaidMapOffersNeitherBuyNorGetNorOpen() throws Exception {
        View row = row(page(main, 0), "Best views");
        row.findViewById(R.id.buttonBuy).performClick();
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertEquals("Best views", ((TextView) purchase.findViewById(R.id.textDialogTile)).getText().toString());
        // The purchase dialog names the paid map but shows no buy button.
        assertFalse(purchase.findViewById(R.id.buttonBuy).isShown());
        purchase.findViewById(R.id.buttonCancel1).performClick();

        row.performClick();
        Activity mapPage = follow(main.get());
        assertTrue(mapPage instanceof DetailStoreSellActivity);
        assertFalse(mapPage.findViewById(R.id.buttonGet).isShown());
        assertFalse(mapPage.findViewById(R.id.buttonOpen).isShown());
        // Neither the dialog nor the map's detail page added anything, so Ann's collection is
        // still empty.
        assertTrue(ApiMap.getMapCollection(token()).getList_global().isEmpty());
    }

    @Test
    public void openInThePurchaseDialogOfAnUnboughtPaidMapShowsNoneOfItsCapsules() throws Exception {
        row(page(main, 0), "Best views").findViewById(R.id.buttonBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpen).performClick();
        // settle() is called after each step that changes the map: once after Open, and again
        // after the camera move below, before capsuleListGlobal is read.
        MapTabTest.settle();
        // the user pans the map to where the map's capsules are
        MapTabTest.map(main.get()).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.66, 139.701), 15));
        MapTabTest.settle();

        for (CapsuleItem capsule : CommonClass.capsuleListGlobal) {
            // The check covers every capsule in the shared global list the map uses, so none may
            // carry that message.
            assertNotEquals("A view worth the coins", capsule.getMessage());
        }
        MapItem bestViews = ApiMap.getListMapCompany(token(), "", "", "", "", "").getList_maps().get(0);
        assertEquals("Best views", bestViews.getName());
        assertEquals(0, bestViews.getBuy_count());
        // The server confirms nothing was bought: Best views has zero buys and Ann's gold is still
        // "0".
        assertEquals("0", ApiAccount.loginWithNormalAccount("ann@example.com", "secret1", "").getGold());
    }

    /**
     * The main screen that the launcher opens for the logged-in user, on its Store tab: a fresh
     * start (no main screen left open by an earlier test, no store filter chosen yet; the location
     * permission granted before, so nothing asks).
     */
    public static ActivityController<MainFragment> openStoreTab() throws Exception {
        MainFragment.instance = null;
        StoreFragment.mMapkind = "";
        StoreFragment.mBusinessType = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity launcher = Robolectric.buildActivity(LoadAppActivity.class).setup().get();
        AsyncTasks.flush();
        // The main screen is built from the intent the launcher started, so it receives whatever
        // the launcher passed.
        ActivityController<MainFragment> main =
                Robolectric.buildActivity(MainFragment.class, shadowOf(launcher).getNextStartedActivity()).setup();
        AsyncTasks.flush();
        ((ViewGroup) main.get().findViewById(R.id.ntb_vertical)).getChildAt(1).performClick();
        // Idling a second of main-looper time lets the tab switch finish before the flush runs the
        // store's loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AsyncTasks.flush();
        return main;
    }

    /** The list of the store's page at that position (0 company, 1 creators, 2 new), as its tab shows it. */
    public static RecyclerView page(ActivityController<MainFragment> main, int position) {
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling the main looper lets the pager show the selected page and lay out its list before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = main.get().findViewById(R.id.viewpager_store);
        // The page is taken at the child index equal to the tab position.
        return pages.getChildAt(position).findViewById(R.id.listViewStore);
    }

    /** The row of the list that shows that map. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The whole text must be equal, so "Bob's walk" does not match the row "Bob's secret
            // walk".
            if (((TextView) row.findViewById(R.id.textViewStoreType)).getText().toString().equals(name)) {
                return row;
            }
        }
        // A missing row fails the test with the map's name instead of returning null.
        throw new AssertionError(name + " is not in the list");
    }

    private static String toastAfter(View click) throws InterruptedException {
        click.performClick();
        AsyncTasks.flush();
        // This is the newest toast once the click's background work has run; the failed-Get cases
        // each read one message this way.
        return ShadowToast.getTextOfLatestToast();
    }

    private String token() {
        // This reads the token the app saved at login from the same secure preferences, so direct
        // API calls act as the logged-in Ann.
        return new SecurePreferences(main.get(), "user_info", "diground_key_ref", true).getString("user_token");
    }

    /** The map names the list shows. */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // A hidden list gives "[]". Otherwise the laid-out rows' names are joined with ", " in the
        // same form as List.toString, so asserts can compare them with a literal.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(R.id.textViewStoreType)).getText());
        }
        return "[" + names + "]";
    }
}
