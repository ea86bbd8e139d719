package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.MapTab;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleStampItem;

/** Job 27: a stamp of the company's stamp rally, collected from its marker. */
public class DetailCapsuleStampActivityTest extends ServerTest {

    @Test
    public void aStampTappedOnTheMapIsCollectedAndOpensAgainFromTheRallysTimeline() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        String rally = MapTab.getCompanyMap(ann.getAccess_token(), "Stamp rally");
        CapsuleStampItem first = ApiCapsule.getTimelineStamp(ann.getAccess_token(), rally, "0,0", "", "").getData().getList_quiz_stamp().get(0);
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        MapTab.choose(main, "Stamp rally");

        // what the map tab does on a tap on the stamp's unopened marker
        ApiCapsule.trackOpenCapsule(ann.getAccess_token(), "139.7,35.66", first.getId());
        Activity stamp = open(DetailCapsuleStampActivity.class, new Intent()
                .putExtra("open", "0").putExtra("id", first.getId()).putExtra("push_near", true));
        assertEquals("Stamp 1", ((TextView) stamp.findViewById(R.id.textViewMessage)).getText().toString());
        assertTrue(stamp.findViewById(R.id.textViewStamp).isShown());

        main.findViewById(R.id.timelineButton).performClick();
        Activity timeline = follow(main);
        RecyclerView rows = timeline.findViewById(R.id.listViewTimeline);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 8000);
        rows.getLayoutManager().findViewByPosition(1).performClick();
        Activity again = follow(timeline);
        assertEquals("Stamp 1", ((TextView) again.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.textViewStamp).getVisibility());
    }

    @Test
    public void aStampThatCannotBeHadIsToldSo() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");

        open(DetailCapsuleStampActivity.class, new Intent().putExtra("id", "none").putExtra("push_near", true));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.burycapsule_bury_fail), ShadowToast.getTextOfLatestToast());
    }
}
