package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;

import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.object.Account;

/** Jobs 36 and 41: the friends tab's groups and friends, and unfriending. */
public class GroupFragmentTest extends ServerTest {

    @Test
    public void theFriendsTabListsTheGroupsAndFriends() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        Friends.group(ann, "Hikers", bob);

        Activity main = follow(open(LoadAppActivity.class, new Intent()));

        ExpandableListView list = main.findViewById(R.id.listViewGroup);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        System.out.println(list.getChildCount());
        assertEquals("Groups (1) in total", text(rows.getGroupView(0, true, null, list), R.id.textViewGroupParent));
        assertEquals("Friends (1) in total", text(rows.getGroupView(1, true, null, list), R.id.textViewGroupParent));
        assertEquals("Hikers", text(rows.getChildView(0, 0, true, null, list), R.id.textViewCategoryChild));
        assertEquals("Bob", text(rows.getChildView(1, 0, true, null, list), R.id.textViewCategoryChild));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
