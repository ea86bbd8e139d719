/*
 * Robolectric tests of a group's map. The setup makes a group of Ann and Bob holding Bob's one
 * capsule at the spot Friends.here() sets, and opens its map from the friends tab's group row.
 * Tests bury a new capsule from the map, edit one from the group's timeline, preview a linked page
 * in a capsule's comments, and wait for capsule styles before burying. save types a message and
 * presses the bury menu item on either the bury or the edit screen. newest reads the group's first
 * timeline row from the server to check what was saved.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.Group;

/** Job 44: a group's map and burying a capsule in the group. */
public class GroupMapActivityTest extends ServerTest {

    /**
     * Ann, her group and its map screen, set up anew before each test.
     */
    private Account ann;
    private Group hikers;
    private Activity map;

    /** Ann and Bob's group, with Bob's capsule HERE; the friends tab's group row opens its map. */
    @Before
    public void theGroupMap() throws Exception {
        // Robolectric's media player needs media info registered for a data source before it plays
        // it; this registers the app's raw sound as 500 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.diground), new ShadowMediaPlayer.MediaInfo(500, 0));
        Friends.here();
        ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        hikers = Friends.group(ann, "Hikers", bob);
        // The capsule goes to the group by its ID, with an empty map argument.
        ApiCapsule.postCapsuleWithoutImage(bob.getAccess_token(), "139.7671,35.6812", "Tokyo", "Hello hikers", "", "", hikers.getId(), 0, "", 0);
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 0);
        Friends.row(main.findViewById(R.id.listViewGroup), "Hikers").findViewById(R.id.textViewCategoryChild).performClick();
        map = follow(main);
        Friends.settle();
    }

    /** The group's newest capsule, as the server has it. */
    private CapsuleGroupItem newest() {
        return ApiGroup.getListCapsuleTimeline(ann.getAccess_token(), hikers.getId(), "").getData().getRows().get(0);
    }

    /** Types the message on a bury or edit screen and saves it. */
    private static void save(Activity screen, String message) throws Exception {
        ((EditText) screen.findViewById(R.id.editTextMessage)).setText(message);
        // The bury menu item saves on both screens; settle lets the upload and the screen's finish
        // complete.
        shadowOf(screen).clickMenuItem(R.id.action_bury);
        Friends.settle();
    }

    @Test
    public void aCapsuleBuriedOnTheGroupMapJoinsTheGroupsCapsules() throws Exception {
        // The timeline label counts Bob's capsule, and tapping the map opens its detail with the
        // group's ID.
        assertEquals("Timeline (1)", Screens.text(map.findViewById(R.id.timelineButton), R.id.textViewtemline));
        Friends.tapMap(map);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(hikers.getId(), detail.getStringExtra("groupID"));
        assertEquals("Hello hikers", ((CapsuleGroupItem) detail.getSerializableExtra("capsuleItem")).getMessage());

        // Burying from the group map puts the new capsule in the group: the screen finishes, the
        // label goes to two and the server's newest capsule is Ann's.
        map.findViewById(R.id.imageButtonAddCapsule).performClick();
        Activity bury = follow(map);
        Friends.settle();
        save(bury, "Ann was here");

        assertTrue(bury.isFinishing());
        assertEquals("Timeline (2)", Screens.text(map.findViewById(R.id.timelineButton), R.id.textViewtemline));
        assertEquals("Ann was here", newest().getMessage());
    }

    @Test
    public void withTheListOfMapsAndGroupsNotLoadedACapsuleStillGoesToTheGroup() throws Exception {
        // Click first, then point the server property at an unreachable port before follow creates
        // the bury screen, so its load of maps and groups fails; the property is restored before
        // saving.
        map.findViewById(R.id.imageButtonAddCapsule).performClick();
        String reachable = System.getProperty(JSONParser.SERVER_PROPERTY);
        System.setProperty(JSONParser.SERVER_PROPERTY, "http://localhost:1");
        Activity bury = follow(map);
        System.setProperty(JSONParser.SERVER_PROPERTY, reachable);
        Friends.settle();
        save(bury, "Ann was here");

        assertTrue(bury.isFinishing());
        assertEquals("Ann was here", newest().getMessage());
    }

    @Test
    public void aLinkInAGroupCapsulesMessageIsPreviewedWithItsPagesDescription() throws Exception {
        // A local HTTP page with a title and description; the finally block stops it even when an
        // assertion fails.
        HttpServer page = Screens.linkedPage("Spring walks", "Ten paths by the river");
        try {
            ApiCapsule.postCapsuleWithoutImage(ann.getAccess_token(), "139.7671,35.6812", "Tokyo", "See " + Screens.url(page), "", "", hikers.getId(), 0, "", 0);
            // The detail screen is opened directly with the same extras the map sends.
            Activity detail = open(DetailCapsuleGroupActivity.class, new Intent().putExtra("groupID", hikers.getId()).putExtra("capsuleItem", newest()));

            // The first comment row's preview shows the linked page's description.
            assertEquals("Ten paths by the river", Screens.text(Screens.row(detail.findViewById(R.id.listViewComment), 0), R.id.descriptionThumb));
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void aCapsuleEditedFromTheGroupTimelineShowsItsNewMessage() throws Exception {
        // Ann's capsule gets the first icon of the first style the server lists.
        String icon = ApiCapsule.getListStyle(ann.getAccess_token(), false).get(0).getList_icon().get(0).getId();
        ApiCapsule.postCapsuleWithoutImage(ann.getAccess_token(), "139.7671,35.6812", "Tokyo", "Ann was here", icon, "", hikers.getId(), 0, "", 0);
        map.findViewById(R.id.timelineButton).performClick();
        Activity timeline = follow(map);
        View list = timeline.findViewById(R.id.listViewTimeline);
        // The row's action icon opens a menu, from which edit is chosen.
        Friends.row(list, "Ann was here").findViewById(R.id.imgAction).performClick();
        Screens.choose(Screens.string(R.string.menu_edit));
        Activity edit = follow(timeline);
        Friends.settle();
        save(edit, "Hello again");

        assertTrue(edit.isFinishing());
        assertEquals("Hello again", newest().getMessage());
        // Robolectric does not hand a finished activity's result back by itself, so the edit
        // screen's result is delivered to the timeline here before its list is checked.
        shadowOf(timeline).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Friends.settle();
        assertTrue(Screens.shows(list, "Hello again"));
    }

    @Test
    public void withoutTheStylesTheBuryButtonWaitsForThem() throws Exception {
        View bury = map.findViewById(R.id.imageButtonAddCapsule);
        // With the global style list cleared, the bury button first fetches styles: it turns
        // unclickable and starts nothing until the flush, then opens the bury screen.
        CommonClass.capsuleStyleListGlobal.clear();

        bury.performClick();
        assertFalse(bury.isClickable());
        assertNull(shadowOf(map).getNextStartedActivity());
        AsyncTasks.flush();

        assertTrue(bury.isClickable());
        bury.performClick();
        assertEquals(BuryCapsuleActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
