/*
 * Checks under Robolectric that the bury form's guide appears only some time after the form opens
 * from the main screen's add button, holds back the first back press, and is dismissed for good by
 * one touch. The test first gives the shadow media player the app's raw sound, marks the map bury
 * tutorial done and logs in. It then drives the main looper by hand, so each delay is crossed on
 * purpose.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import dev.android.version.diground.Guides;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.guide.guideview.BuryCapsule;

/** The guide over the bury form, shown until the user has touched it once. */
public class BuryCapsuleGuideTest extends ServerTest {

    /**
     * Runs both before and after each test, so neither this test nor the next one starts from
     * guide state the other left behind.
     */
    @Before
    @After
    public void newDevice() throws Exception {
        Guides.newDevice();
    }

    @Test
    public void theBuryFormShowsItsGuideOnceItsMenuIsThereAndBackWaitsForIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow media player can only play a data source it has info for; this gives the
        // app's raw sound a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.diground),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TutorialPreferences.getInstance(app).setDoneBuryCapsuleOnMapTutorial();
        logIn("ann@example.com", "secret1", "Ann");
        MainFragment main = open(MainFragment.class, new Intent());
        // Lets the main screen's posted work for one second run before the add button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.findViewById(R.id.imageButtonAddCapsule).performClick();
        Activity bury = follow(main);
        assertTrue(bury instanceof BuryCapsuleActivity);
        assertNull(Guides.shown(bury));
        // Right after opening there is still no guide; only crossing 1.5 s of looper time brings
        // it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(Guides.shown(bury) instanceof BuryCapsule);

        // While the guide is up, back leaves the screen open.
        bury.onBackPressed();
        assertFalse(bury.isFinishing());
        Guides.touch(bury);
        assertNull(Guides.shown(bury));
        // The touch also stores that this guide may not be shown again, so it is gone for good.
        assertFalse(TutorialPreferences.getInstance(bury).canDisplayBuryCapsuleWithImgAndStory());
        bury.onBackPressed();
        assertTrue(bury.isFinishing());
    }
}
