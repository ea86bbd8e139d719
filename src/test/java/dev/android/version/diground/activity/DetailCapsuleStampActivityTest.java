/*
 * Collects the first stamp of the stamp rally as a marker tap would: the open is tracked on the
 * server, then the stamp screen is opened with the stamp's id. The tests check the stamp label on
 * this first open, that the near-push switch drops the stamp from the near list, and that
 * reopening it from the rally's timeline hides the label. A stamp that cannot be had ends in the
 * failure toast. The chosen map is cleared after each test.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static dev.android.version.diground.Screens.string;
import static dev.android.version.diground.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.object.CapsuleStampItem;

/** Job 27: a stamp of the company's stamp rally, collected from its marker (and its "near" push switch, job 24). */
public class DetailCapsuleStampActivityTest extends ServerTest {

    @After
    public void forgetMap() {
        Screens.forgetMap();
    }

    @Test
    public void aStampTappedOnTheMapIsCollectedAndOpensAgainFromTheRallysTimeline() throws Exception {
        String ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        String rally = Screens.getCompanyMap(ann, "Stamp rally");
        // The first stamp of the rally's timeline as the server lists it.
        CapsuleStampItem first = ApiCapsule.getTimelineStamp(ann, rally, "0,0", "", "").getData().getList_quiz_stamp().get(0);
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Screens.chooseMap(main, "Stamp rally");

        // what the map tab does on a tap on the stamp's unopened marker
        ApiCapsule.trackOpenCapsule(ann, "139.7,35.66", first.getId());
        // Opened with open "0" and push_near on, and the stamp label is shown on this first open.
        Activity stamp = open(DetailCapsuleStampActivity.class, new Intent()
                .putExtra("open", "0").putExtra("id", first.getId()).putExtra("push_near", true));
        assertEquals("Stamp 1", text(stamp.getWindow().getDecorView(), R.id.textViewMessage));
        assertTrue(stamp.findViewById(R.id.textViewStamp).isShown());

        ((SwitchCompat) stamp.findViewById(R.id.switchForActionBar)).performClick();
        AsyncTasks.flush();
        assertEquals(string(R.string.update_noti_success_off), ShadowToast.getTextOfLatestToast());
        // After the switch is turned off, the stamp's id is in none of Ann's near capsules.
        assertTrue(ApiCapsule.getNearCapsule(ann, "139.7,35.66", "0.3").getList_capsule().stream()
                .noneMatch(near -> near.getID().equals(first.getId())));

        main.findViewById(R.id.timelineButton).performClick();
        Activity timeline = follow(main);
        Screens.row(timeline.findViewById(R.id.listViewTimeline), 1).performClick();
        Activity again = follow(timeline);
        assertEquals("Stamp 1", text(again.getWindow().getDecorView(), R.id.textViewMessage));
        // Reopened from row 1 of the rally's timeline, the same stamp shows its message but no
        // stamp label.
        assertEquals(View.GONE, again.findViewById(R.id.textViewStamp).getVisibility());
    }

    @Test
    public void aStampThatCannotBeHadIsToldSo() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");

        // An id the server has no stamp for, with no open extra, ends in the failure toast.
        open(DetailCapsuleStampActivity.class, new Intent().putExtra("id", "none").putExtra("push_near", true));

        assertEquals(string(R.string.burycapsule_bury_fail), ShadowToast.getTextOfLatestToast());
    }
}
