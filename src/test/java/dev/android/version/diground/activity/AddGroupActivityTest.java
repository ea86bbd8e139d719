/*
 * Creates a group of friends from the main screen and checks both the list shown and the server's
 * record of the group. Bob and Carol are made Ann's friends on the stub server before the launcher
 * opens, so the add-group screen lists them. After the group menu action, AsyncTasks.flush waits
 * for the create call and the friends list refresh.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.UserDetail;

/** Job 43: creating a group of friends. */
public class AddGroupActivityTest extends ServerTest {

    @Test
    public void aNamedGroupOfPickedFriendsAppearsOnTheFriendsTab() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Friends.befriend(Friends.account(server, "Bob"), ann);
        Friends.befriend(Friends.account(server, "Carol"), ann);
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        main.findViewById(R.id.imageButtonAddGroup).performClick();
        AddGroupActivity add = (AddGroupActivity) follow(main);

        ((EditText) add.getSupportActionBar().getCustomView().findViewById(R.id.editTextName)).setText("Hikers");
        // Only Carol is picked, yet the server is expected to report two members with Carol last.
        Friends.row(add.findViewById(R.id.listFriend), "Carol").performClick();
        shadowOf(add).clickMenuItem(R.id.add_group);
        // Waits for the create task and the list reload it starts.
        AsyncTasks.flush();

        assertTrue(add.isFinishing());
        assertEquals("Group created.", ShadowToast.getTextOfLatestToast());
        // Header rows carry the counts: one group, two friends, each header followed by its names.
        assertEquals(List.of("Groups (1) in total", "Hikers", "Friends (2) in total", "Bob", "Carol"),
                Friends.texts(main.findViewById(R.id.listViewGroup)));
        List<UserDetail> members = ApiSocial.getListFriendAndGroup(ann.getAccess_token()).getData().getGroups().get(0).getMembers();
        assertEquals("Carol", members.get(members.size() - 1).getNickname());
        assertEquals(2, members.size());
    }
}
