/*
 * Checks that the map tab's timeline button opens a timeline matched to the chosen map's kind. The
 * user's own map opens TimelineActivity, while the two company maps in the test open the quiz and
 * stamp timelines. Maps and capsules are set up through Screens before the app loads. timelineOf()
 * picks a map and follows the button, and rows() counts the timeline's adapter items. The chosen
 * map is forgotten after each test so the next one starts from the default.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static dev.android.version.diground.Screens.chooseMap;
import static dev.android.version.diground.Screens.getCompanyMap;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.CapsuleItem;

/** Job 25: the map tab's timeline bar opens the timeline of the map shown, by the map's kind. */
public class TimelineActivityTest extends ServerTest {

    @After
    public void forgetMap() {
        Screens.forgetMap();
    }

    @Test
    public void theTimelineBarOpensTheTimelineOfTheMapShown() throws Exception {
        String ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        // One capsule is buried in the first private map, which gives the user's own timeline one
        // row.
        Screens.bury(ann, ApiMap.getMapCollection(ann).getList_private().get(0).getID(), "Mine");
        getCompanyMap(ann, "Quiz walk");
        getCompanyMap(ann, "Stamp rally");
        Activity main = follow(open(LoadAppActivity.class, new Intent()));

        // The default map is chosen under the account's nickname.
        Activity timeline = timelineOf(main, "Ann");
        assertTrue(timeline instanceof TimelineActivity);
        assertEquals(1, rows(timeline, R.id.listViewTimeline));

        Activity quizzes = timelineOf(main, "Quiz walk");
        assertTrue(quizzes instanceof TimelineQuizActivity);
        assertEquals(1 + 3, rows(quizzes, R.id.listViewTimelinequiz));

        Activity stamps = timelineOf(main, "Stamp rally");
        assertTrue(stamps instanceof TimelineStampActivity);
        assertEquals(1 + 3, rows(stamps, R.id.listViewTimeline));
    }

    @Test
    public void aTappedTimelineRowOpensItsCapsuleEvenWhenTheMapHasNotLoadedIt() throws Exception {
        String ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        String map = ApiMap.getMapCollection(ann).getList_private().get(0).getID();
        Screens.bury(ann, map, "First");
        Screens.bury(ann, map, "Second");
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Activity timeline = timelineOf(main, "Ann");

        // Tapping row 1 is expected to open the capsule buried first.
        Screens.row(timeline.findViewById(R.id.listViewTimeline), 1).performClick();

        // The detail screen gets the whole CapsuleItem as a serializable extra, already marked
        // open, though the map screen never loaded it.
        Intent detail = shadowOf(timeline).getNextStartedActivity();
        assertEquals(DetailCapsuleActivity.class.getName(), detail.getComponent().getClassName());
        CapsuleItem opened = (CapsuleItem) detail.getSerializableExtra("capsuleItem");
        assertEquals("First", opened.getMessage());
        assertTrue(opened.is_open());
    }

    @Test
    public void aStampsSecondPictureOpensTheViewerOnThatStampsPictures() throws Exception {
        getCompanyMap(logIn("ann@example.com", "secret1", "Ann").getAccess_token(), "Stamp rally");
        Activity stamps = timelineOf(follow(open(LoadAppActivity.class, new Intent())), "Stamp rally");

        // Row 3 is expected to hold a stamp with two pictures, and its second image view is
        // tapped.
        Screens.row(stamps.findViewById(R.id.listViewTimeline), 3).findViewById(R.id.twoImageImg2).performClick();

        Intent viewer = follow(stamps).getIntent();
        assertEquals(2, ((List<?>) viewer.getSerializableExtra("image")).size());
        // The viewer gets both pictures plus the index of the tapped one, 1 for the second.
        assertEquals(1, viewer.getIntExtra("current", 0));
    }

    /**
     * Picks the map, presses the timeline button and returns the screen started from main.
     */
    private Activity timelineOf(Activity main, String map) throws Exception {
        chooseMap(main, map);
        main.findViewById(R.id.timelineButton).performClick();
        return follow(main);
    }

    /**
     * Counts adapter items rather than laid-out rows, so rows off screen are included.
     */
    private static int rows(Activity timeline, int list) {
        return ((RecyclerView) timeline.findViewById(list)).getAdapter().getItemCount();
    }
}
