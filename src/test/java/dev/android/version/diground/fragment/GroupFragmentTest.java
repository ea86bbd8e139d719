/*
 * Checks the main screen's friends tab against the test server. A friendship and a group are set
 * up through the API before the app starts. The tab's list is then read row by row, and an
 * unfriend is confirmed and checked both on screen and on the server.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.List;

import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;

/** Jobs 36 and 41: the friends tab's groups and friends, and unfriending. */
public class GroupFragmentTest extends ServerTest {

    @Test
    public void theFriendsTabListsTheGroupsAndFriends() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        // Made before the app is opened, so the tab's first load already holds them.
        Friends.group(ann, "Hikers", bob);

        Activity main = follow(open(LoadAppActivity.class, new Intent()));

        // The rows come in this order: the groups header with its count, the groups, the friends
        // header with its count, then the friends.
        assertEquals(List.of("Groups (1) in total", "Hikers", "Friends (1) in total", "Bob"),
                Friends.texts(main.findViewById(R.id.listViewGroup)));
    }

    @Test
    public void unfriendingAfterTheConfirmationTakesTheFriendOffTheListAndTheServer() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Friends.befriend(Friends.account(server, "Bob"), ann);
        View list = follow(open(LoadAppActivity.class, new Intent())).findViewById(R.id.listViewGroup);

        Friends.row(list, "Bob").findViewById(R.id.buttonDelete).performClick();
        // Deleting waits for the confirmation dialog with this message to be accepted; the list
        // and server checks below hold only after that.
        Friends.confirm("Remove this friend?");

        assertFalse(Friends.texts(list).contains("Bob"));
        // The friend must also be gone on the server, not only from the on-screen list.
        assertTrue(ApiSocial.getListFriendAndGroup(ann.getAccess_token()).getData().getFriends().isEmpty());
    }
}
