/*
 * Drives the invite-friends screen against the server that ServerTest provides. A logged-in user
 * searches other accounts through the action bar's search view and sends or confirms friend
 * requests from a list row's buttons. Each outcome is checked on screen, by toast text or button
 * visibility, and through the API as the other account sees it. Every press that reaches the
 * server is followed by AsyncTasks.flush, so the background call and its result callback finish
 * before the asserts run. A login voided on the server is checked to lead to the relogin screen.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.InviteFriendsActivity;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;

/** Job 37: finding users of the app and asking them to be friends. */
public class ContactDigroundFragmentTest extends ServerTest {

    @Test
    public void aUserFoundBySearchGetsTheFriendRequest() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.account(server, "Carol");
        // The app's start screen is opened, and the screen it moves on to is used as the main
        // screen.
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        main.findViewById(R.id.imageButtonAddFriends).performClick();
        // Tapping the add-friends button starts the invite screen, and that started screen is the
        // one the test works with.
        Activity invite = follow(main);
        View list = invite.findViewById(R.id.googleContact);

        // Searching, then searching for a name with no match, then searching again checks two
        // things: a query with no hits empties the list, and a later query fills it again. The
        // request is then sent from a row of that last search.
        search(invite, "bo");
        search(invite, "nobody");
        assertEquals(0, ((RecyclerView) list).getAdapter().getItemCount());
        search(invite, "bo");
        Friends.row(list, "Bob").findViewById(R.id.requestButton).performClick();
        // Runs the request's network call and its callback, so the toast and the row's button
        // state are set before they are read.
        AsyncTasks.flush();

        assertEquals("Friend request sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Friends.row(list, "Bob").findViewById(R.id.sentButton).getVisibility());
        // Checks the request from the receiving side: the first notification in the recipient's
        // list carries the sender's nickname.
        assertEquals("Ann", ApiNotification.getListNotification(bob.getAccess_token(), "", "", true)
                .getListNotification().get(0).getSenderDetail().getNickname());
    }

    @Test
    public void aRequestCrossingTheOtherUsersOneIsRefusedAndTheirsCanBeConfirmed() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Activity invite = open(InviteFriendsActivity.class, new Intent());
        View list = invite.findViewById(R.id.googleContact);
        // Sent only after the screen is open, so the request made from the row crosses this one on
        // the server and is refused there.
        ApiSocial.sendRequest(bob.getAccess_token(), ann.getID());

        Friends.row(list, "Bob").findViewById(R.id.requestButton).performClick();
        AsyncTasks.flush();
        assertEquals("This user already sent you a request.", ShadowToast.getTextOfLatestToast());

        // An empty query reloads the list, so the row reflects the incoming request and offers the
        // confirm button.
        search(invite, "");
        Friends.row(list, "Bob").findViewById(R.id.buttonConfirm).performClick();
        AsyncTasks.flush();
        assertEquals("Friend request accepted.", ShadowToast.getTextOfLatestToast());
        // The confirmed user must now be the first, and only expected, friend the server lists for
        // the logged-in account.
        assertEquals("Bob", ApiSocial.getListFriendAndGroup(ann.getAccess_token()).getData().getFriends().get(0).getNickname());
    }

    @Test
    public void aConfirmedRequestLeavesTheListAndTheUserAfterItShowsOnlyTheRequestButton() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Friends.account(server, "Carol");
        Account bob = Friends.account(server, "Bob");
        // Sent before the screen opens, so the row shows the confirm button on its first load.
        ApiSocial.sendRequest(bob.getAccess_token(), ann.getID());
        Activity invite = open(InviteFriendsActivity.class, new Intent());
        View list = invite.findViewById(R.id.googleContact);

        Friends.row(list, "Bob").findViewById(R.id.buttonConfirm).performClick();
        AsyncTasks.flush();

        // Once the confirmed row has left the list, the other account's row must not take over
        // that row's friend state.
        View carol = Friends.row(list, "Carol");
        assertEquals(View.GONE, carol.findViewById(R.id.alreadyFriend).getVisibility());
        assertEquals(View.VISIBLE, carol.findViewById(R.id.requestButton).getVisibility());
    }

    @Test
    public void anExpiredLoginLeadsToLoggingInAgain() throws Exception {
        // Logging out through the API voids the token that the app still holds, so the screen's
        // first server call meets an expired login.
        ApiAccount.logOutAccount(logIn("ann@example.com", "secret1", "Ann").getAccess_token(), "");

        Activity invite = open(InviteFriendsActivity.class, new Intent());

        assertEquals(RelogActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself as well as starting the relogin screen, so back does not
        // return to it.
        assertTrue(invite.isFinishing());
    }

    /** Types into the action bar's search field. */
    private static void search(Activity activity, String text) throws Exception {
        // The search item's action view only takes a query once the item is expanded.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search_friend);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        // Passing false sets the text without a submit, so the query reaches the screen only
        // through its text-change handling; the flush lets that search's background work finish.
        AsyncTasks.flush();
    }
}
