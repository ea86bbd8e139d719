/*
 * Robolectric tests of a friend's map. friendMap makes Ann and Bob friends and posts Bob's capsule
 * at the spot Friends.here() sets. It then goes from the launcher to the friends tab and opens
 * Bob's map. One test opens the capsule's detail from the map and checks the timeline; the other
 * gives the capsule an opening time far ahead and checks that a tap only shows a toast.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleGroupItem;

/** Job 42: a friend's capsules on the map and in the timeline. */
public class FriendMapActivityTest extends ServerTest {

    @Test
    public void theFriendsMapShowsTheirCapsulesAndTheTimelineTheirCount() throws Exception {
        Activity map = friendMap("");

        // The timeline button's label counts Bob's one capsule.
        assertEquals("Timeline (1)", Screens.text(map.findViewById(R.id.timelineButton), R.id.textViewtemline));
        Friends.tapMap(map);
        // Tapping the map starts the capsule detail, with the capsule passed as a serializable
        // extra.
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(DetailCapsuleGroupActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Hello from Bob", ((CapsuleGroupItem) detail.getSerializableExtra("capsuleItem")).getMessage());
        map.findViewById(R.id.timelineButton).performClick();
        assertTrue(Screens.shows(follow(map).findViewById(R.id.listViewTimeline), "Hello from Bob"));
    }

    @Test
    public void aLockedEventCapsuleDoesNotOpen() throws Exception {
        // An opening time far ahead keeps the capsule locked.
        Activity map = friendMap("2099/01/01 00:00");

        Friends.tapMap(map);

        assertEquals("Event capsule", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** Ann's friend Bob has a capsule HERE (opening at that time); the friends tab's row opens his map. */
    private Activity friendMap(String timeOpen) throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        ApiCapsule.postCapsuleWithoutImage(bob.getAccess_token(), "139.7671,35.6812", "Tokyo", "Hello from Bob", "", "1", "", 0, timeOpen, 0);
        Friends.here();
        // The launcher leads to the main screen, which follow returns.
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 0);
        Friends.row(main.findViewById(R.id.listViewGroup), "Bob").findViewById(R.id.textViewCategoryChild).performClick();
        Activity map = follow(main);
        // Settle before returning so the map has its capsules when the test taps it.
        Friends.settle();
        return map;
    }
}
