/*
 * Checks the notification page of the account tab against the test server. Ann and Bob are logged
 * in, and Bob acts on Ann's capsules or map so that the server notifies Ann. openNotifications
 * starts the main screen and taps the account tab. list() finds the notification RecyclerView
 * among the child fragments, and tap() clicks a tab, idles a second of main-looper time and
 * flushes background work. The tests check where a tapped row leads, the read count, a list
 * refreshed on coming back, and that notifications of a deleted capsule are left out.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.HighLightActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.api.ApiReview;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleItem;

/** Reading notifications: the first page of the Account tab, and where a tap on one leads. */
public class TabNotificationFragmentTest extends ServerTest {

    private Account ann;
    private Account bob;
    /**
     * openNotifications sets this; list() and follow() read the screen from it.
     */
    private MainFragment main;

    @Before
    public void twoUsers() {
        ann = logIn("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        // Bob's login gives the token his comments and review are posted with.
        bob = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "");
    }

    private CapsuleItem annBuries(String message) {
        // The capsule is posted straight to the server with fixed coordinates and place; only the
        // message differs between calls.
        return ApiCapsule.postCapsuleWithoutImage(ann.getAccess_token(), "139.7671,35.6812", "Tokyo", message, "", "1", "", 0, "", 0);
    }

    /** Main screen, then a tap on the Account tab: its first page is the notification list. */
    private RecyclerView openNotifications() throws Exception {
        main = open(MainFragment.class, new Intent());
        // The fourth child of the vertical navigation bar is the account tab.
        tap(main.findViewById(R.id.ntb_vertical), 3);
        return list();
    }

    private RecyclerView list() {
        // the account's pages lie in its own (child) fragment manager
        for (Fragment tabPage : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tabPage.getChildFragmentManager().getFragments()) {
                // The notification page lives in a child fragment manager, so each top-level
                // fragment's children are searched.
                if (fragment instanceof TabNotificationFragment) {
                    return fragment.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        throw new AssertionError("no notification list");
    }

    private static void tap(ViewGroup tabBar, int tab) throws Exception {
        tabBar.getChildAt(tab).performClick();
        // Idling a second lets the tab change finish before the flush runs the page's loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AsyncTasks.flush();
    }

    @Test
    public void tappingACommentNotificationMarksItReadAndOpensTheCapsule() throws Exception {
        CapsuleItem capsule = annBuries("Under the old tree");
        ApiCapsuleComment.postComment(bob.getAccess_token(), capsule.getID(), "Found it!");

        RecyclerView list = openNotifications();
        // One comment from Bob gives exactly one notification row.
        assertEquals(1, list.getChildCount());
        assertTrue(Screens.shows(list.getChildAt(0), "Bob commented on your capsule"));
        list.getChildAt(0).performClick();
        AsyncTasks.flush();

        // After the tap, the second entry of Ann's push counts is "0", so the server has the
        // notification as read.
        assertEquals("0", ApiNotification.getNumberPush(ann.getAccess_token()).get(1));
        Activity detail = follow(main);
        assertTrue(detail instanceof DetailCapsuleActivity);
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "Under the old tree"));
    }

    @Test
    public void aHighlightNotificationOpensWhoActedOnTheUsersMaps() throws Exception {
        String map = ApiMap.getMapCollection(ann.getAccess_token()).getList_private().get(0).getID();
        // Ann's first private map is renamed and made public, so Bob can review it and the
        // highlight has something to show.
        ApiMap.updateMap(ann.getAccess_token(), map, "", "1", "Ann's walks", "public", new byte[0]);
        ApiReview.postReview(bob.getAccess_token(), map, "Lovely", 5);
        // The server sends Ann the highlight notification directly.
        server.sendHighlight("ann@example.com", "Today's highlights");

        RecyclerView list = openNotifications();
        assertTrue(Screens.shows(list.getChildAt(0), "Today's highlights"));
        list.getChildAt(0).performClick();

        Activity highlights = follow(main);
        assertTrue(highlights instanceof HighLightActivity);
        assertTrue(Screens.shows(highlights.findViewById(R.id.textViewMessage), "Today's highlights"));
        assertTrue(Screens.shows(highlights.findViewById(R.id.listViewTimelinequiz), "Ann's walks"));
        // The highlights page lists both the reviewed map's name and Bob as the reviewer.
        assertTrue(Screens.shows(highlights.findViewById(R.id.listViewTimelinequiz), "Bob"));
    }

    @Test
    public void aNotificationThatCameWhileOnAnotherPageIsListedOnComingBack() throws Exception {
        CapsuleItem capsule = annBuries("Under the old tree");
        RecyclerView list = openNotifications();
        ViewGroup pages = main.findViewById(R.id.sub_tab);
        // Switching to page 2 leaves the notification page before Bob's comment exists.
        tap(pages, 2);

        ApiCapsuleComment.postComment(bob.getAccess_token(), capsule.getID(), "Found it!");
        // Coming back to page 0 must reload the list; the same RecyclerView held from before now
        // shows the new row.
        tap(pages, 0);

        assertEquals(1, list.getChildCount());
    }

    @Test
    public void notificationsOfADeletedCapsuleAreLeftOut() throws Exception {
        CapsuleItem kept = annBuries("Under the old tree");
        CapsuleItem deleted = annBuries("By the river");
        ApiCapsuleComment.postComment(bob.getAccess_token(), kept.getID(), "Found it!");
        ApiCapsuleComment.postComment(bob.getAccess_token(), deleted.getID(), "Me too");
        // The capsule is deleted after both comments, so a notification for it exists on the
        // server but must not be listed.
        ApiCapsule.deleteCapsule(ann.getAccess_token(), deleted.getID(), "1", "");

        RecyclerView list = openNotifications();

        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // The only row left belongs to the kept capsule, and tapping it opens that capsule.
        assertTrue(Screens.shows(follow(main).getWindow().getDecorView(), "Under the old tree"));
    }
}
