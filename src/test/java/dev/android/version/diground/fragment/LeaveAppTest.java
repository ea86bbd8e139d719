/*
 * Checks the main screen's double-back exit. The first back press shows a warning toast, and a
 * second press soon after finishes the screen. While a tutorial guide is on screen, back presses
 * are ignored. Guides.newDevice runs before and after each test, so tutorial state from one test
 * cannot carry into the next.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dev.android.version.diground.Guides;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.common.TutorialPreferences;

/** Leaving the app from the main screen: back twice within a second. */
public class LeaveAppTest extends ServerTest {

    @Before
    @After
    public void newDevice() throws Exception {
        Guides.newDevice();
    }

    @Test
    public void theFirstBackWarnsAndTheSecondWithinASecondLeaves() throws Exception {
        // Marks the map tutorial done, so no guide covers the screen and the back press reaches
        // the exit handling.
        TutorialPreferences.getInstance(RuntimeEnvironment.getApplication()).setDoneBuryCapsuleOnMapTutorial();
        MainFragment main = Guides.openMain(this);

        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backIsIgnoredWhileAGuideShowsAndASecondBackAfterASecondOnlyWarnsAgain() throws Exception {
        MainFragment main = Guides.openMain(this);

        main.onBackPressed();
        // With the guide showing, back gives no warning at all.
        assertEquals(0, ShadowToast.shownToastCount());
        Guides.touch(main);
        // Two touches step through the guide's two steps and close it, so back is handled again.
        Guides.touch(main);

        main.onBackPressed();
        // Advancing the clock a full second between the presses puts the second press outside the
        // window. It warns again, making two toasts, and the screen keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }
}
