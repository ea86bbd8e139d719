/*
 * Robolectric tests of the launcher. Logged out, it waits and then opens RegisterOrLoginActivity;
 * logged in, it opens MainFragment. A newer forced version on the server stops it at an update
 * dialog instead.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.fragment.MainFragment;

/** The start job: the launcher's update check and where it leads. */
public class LoadAppActivityTest extends ServerTest {

    @Test
    public void loggedOutTheLauncherOpensRegisterOrLoginAfterItsDelay() throws Exception {
        Activity launcher = Robolectric.buildActivity(LoadAppActivity.class).setup().get();

        // Nothing has started after 1900 ms but something has after 2100 ms, so the launcher's
        // delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(RegisterOrLoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes once it has handed over.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void loggedInTheUpdateCheckPassesAndTheMainScreenOpensWithItsTabs() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");

        Activity main = follow(open(LoadAppActivity.class, new Intent()));

        assertTrue(main instanceof MainFragment);
        ViewPager tabs = main.findViewById(R.id.pager);
        // The main screen's pager holds four tabs.
        assertEquals(4, tabs.getAdapter().getCount());
    }

    @Test
    public void aNewerForcedVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        // The server reports version 2.0 and forces it, so the dialog's update button shows and no
        // screen is started.
        server.setAppVersion("2.0", true);

        Activity launcher = open(LoadAppActivity.class, new Intent());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.buttonUpdate).isShown());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
