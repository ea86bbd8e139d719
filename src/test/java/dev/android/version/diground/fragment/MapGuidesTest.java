/*
 * Checks the tutorial guides over the map tab. A guide step is shown, touches advance it, and a
 * finished guide is stored as done and not shown again. Guides.newDevice runs before and after
 * each test to reset tutorial state, so each test starts like a device that has seen no guide.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import dev.android.version.diground.Guides;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.guide.guideview.BuryCapsuleStep1;
import dev.android.version.diground.guide.guideview.BuryCapsuleStep2;
import dev.android.version.diground.guide.guideview.OrganizeCapsuleStep1;
import dev.android.version.diground.guide.guideview.OrganizeCapsuleStep2;

/** The guides over the map tab: "bury on map" at the first map load, "organize maps" in the drawer. */
public class MapGuidesTest extends ServerTest {

    @Before
    @After
    public void newDevice() throws Exception {
        Guides.newDevice();
    }

    @Test
    public void theBuryGuideShowsItsTwoStepsAtTheFirstMapLoadAndIsDoneAfterThem() throws Exception {
        MainFragment main = Guides.openMain(this);

        assertTrue(Guides.shown(main) instanceof BuryCapsuleStep1);
        Guides.touch(main);
        assertTrue(Guides.shown(main) instanceof BuryCapsuleStep2);
        Guides.touch(main);
        // No guide is left after the second touch.
        assertNull(Guides.shown(main));
        // Finishing the steps must also store the guide as done, so later map loads skip it.
        assertFalse(TutorialPreferences.getInstance(main).canDisplayBuryCapsuleOnMapTutorial());
    }

    @Test
    public void openingTheMapDrawerShowsTheOrganizeGuideUntilItIsDone() throws Exception {
        // Marking the bury guide done first keeps it from appearing at map load, so the guide
        // checked here comes from the drawer.
        TutorialPreferences.getInstance(RuntimeEnvironment.getApplication()).setDoneBuryCapsuleOnMapTutorial();
        MainFragment main = Guides.openMain(this);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        drawer.openDrawer(GravityCompat.START, false);
        // Opening without animation and idling the main looper a second lets the screen react to
        // the open, including anything it posts with a delay, before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Guides.shown(main) instanceof OrganizeCapsuleStep1);
        Guides.touch(main);
        assertTrue(Guides.shown(main) instanceof OrganizeCapsuleStep2);
        Guides.touch(main);
        assertNull(Guides.shown(main));

        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closing and reopening the drawer shows nothing, because the organize guide was completed
        // above.
        assertNull(Guides.shown(main));
    }
}
