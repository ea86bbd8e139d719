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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.Account;
import stubserver.StubServer;

/** The start job: the launcher's update check and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class LoadAppActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(JSONParser.SERVER_PROPERTY, server.url());
        AsyncTasks.track();
    }

    @After
    public void stopServer() {
        System.clearProperty(JSONParser.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void loggedOutTheLauncherOpensRegisterOrLoginAfterItsDelay() throws Exception {
        Activity launcher = Robolectric.buildActivity(LoadAppActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(RegisterOrLoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void loggedInTheUpdateCheckPassesAndTheMainScreenOpensWithItsTabs() throws Exception {
        logIn();

        Activity launcher = Robolectric.buildActivity(LoadAppActivity.class).setup().get();
        AsyncTasks.flush();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainFragment.class, next).setup().get();
        AsyncTasks.flush();
        ViewPager tabs = main.findViewById(R.id.pager);
        assertEquals(4, tabs.getAdapter().getCount());
    }

    @Test
    public void aNewerForcedVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        logIn();
        server.setAppVersion("2.0", true);

        Activity launcher = Robolectric.buildActivity(LoadAppActivity.class).setup().get();
        AsyncTasks.flush();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.buttonUpdate).isShown());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** An account on the stub server, logged in as LoginActivity leaves it. */
    private void logIn() {
        server.addAccount("ann@example.com", "secret1", "Ann");
        Account account = ApiAccount.loginWithNormalAccount("ann@example.com", "secret1", "");
        SecurePreferences pref = new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true);
        pref.put("user_id", account.getID());
        pref.put("user_nickname", account.getNickname());
        pref.put("user_token", account.getAccess_token());
        pref.put("user_image", account.getImage_url());
        pref.put("user_gold", account.getGold());
        pref.put("user_save_state", "yes");
    }
}
