package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import dev.android.version.diground.MapTab;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.Account;

/** Job 25: the map tab's timeline bar opens the timeline of the map shown, by the map's kind. */
public class TimelineActivityTest extends ServerTest {

    @Test
    public void theTimelineBarOpensTheTimelineOfTheMapShown() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        String annsMap = ApiMap.getMapCollection(ann.getAccess_token()).getList_private().get(0).getID();
        ApiCapsule.postCapsuleWithoutImage(ann.getAccess_token(), "135.5,34.7", "Namba", "Mine", "", annsMap, "", 0, "", 0);
        MapTab.getCompanyMap(ann.getAccess_token(), "Quiz walk");
        MapTab.getCompanyMap(ann.getAccess_token(), "Stamp rally");
        Activity main = follow(open(LoadAppActivity.class, new Intent()));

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

    private Activity timelineOf(Activity main, String map) throws Exception {
        MapTab.choose(main, map);
        main.findViewById(R.id.timelineButton).performClick();
        return follow(main);
    }

    private static int rows(Activity timeline, int list) {
        return ((RecyclerView) timeline.findViewById(list)).getAdapter().getItemCount();
    }
}
