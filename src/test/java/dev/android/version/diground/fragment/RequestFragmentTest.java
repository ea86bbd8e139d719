/*
 * Drives the friend-request list end to end against the test server. Other accounts send requests
 * to the logged-in user, and the launcher is followed to the main screen. The second page of the
 * friends tab is then opened, and rows are confirmed or deleted with their buttons. After the
 * clicks, AsyncTasks.flush() lets the background replies land before the toast, the list and the
 * server's friend list are checked.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;

/** Job 40: answering friend requests. */
public class RequestFragmentTest extends ServerTest {

    @Test
    public void aConfirmedRequestLeavesTheListAndMakesFriends() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        ApiSocial.sendRequest(Friends.account(server, "Bob").getAccess_token(), ann.getID());
        ApiSocial.sendRequest(Friends.account(server, "Carol").getAccess_token(), ann.getID());
        // The requests are sent before the app opens, so the request list loads with them already
        // on the server.
        Activity main = follow(open(LoadAppActivity.class, new Intent()));

        Friends.friendsTab(main, 1);
        ViewGroup list = main.findViewById(R.id.listViewRequest);
        Friends.row(list, "Bob").findViewById(R.id.buttonConfirm).performClick();
        // The confirm click only starts background work. Without the flush, neither the toast nor
        // the row removal would have happened when the asserts run.
        AsyncTasks.flush();

        assertEquals("Friend request accepted.", ShadowToast.getTextOfLatestToast());
        assertFalse(Friends.texts(list).contains("Bob"));
        // This checks the server as well as the screen. With no other friend made, Bob must be the
        // first entry of Ann's friend list.
        assertEquals("Bob", ApiSocial.getListFriendAndGroup(ann.getAccess_token()).getData().getFriends().get(0).getNickname());
    }

    @Test
    public void requestsAnsweredBeforeEitherReplyLeaveTheListEachAndTheOtherStays() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        List<String> names = Arrays.asList("Bob", "Carol", "Dan");
        for (String name : names) {
            ApiSocial.sendRequest(Friends.account(server, name).getAccess_token(), ann.getID());
        }
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 1);
        ViewGroup list = main.findViewById(R.id.listViewRequest);
        List<String> shown = Friends.texts(list);
        // retainAll drops any row text that is not one of the three senders and keeps the rest in
        // the order the list shows them. The next steps then pick rows by position without
        // assuming the server's order.
        shown.retainAll(names);

        // Both clicks come before a single flush, so the second answer is given while the first
        // reply is still pending. Each row must still leave on its own reply.
        Friends.row(list, shown.get(0)).findViewById(R.id.buttonConfirm).performClick();
        Friends.row(list, shown.get(1)).findViewById(R.id.buttonDelete).performClick();
        AsyncTasks.flush();

        List<String> left = Friends.texts(list);
        left.retainAll(names);
        // Of three shown names, the confirmed first and the deleted second must be gone, leaving
        // only the third.
        assertEquals(Collections.singletonList(shown.get(2)), left);
    }
}
