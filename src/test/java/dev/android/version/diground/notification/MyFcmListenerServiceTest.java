/*
 * Tests the app's Firebase messaging service by building a data-message intent, starting the
 * service through Robolectric and checking what follows. The outcomes checked are posted
 * notifications, vibration, the played sound and badges on the main screen's tabs. Before each
 * test Ann is logged in and Bob is added on the server and logged in through the API, so Bob's
 * token can create the friend requests and comments a push is about. onTop decides whether the
 * service sees the app in the foreground. After each test the static
 * CommonClass.isFromPushNotification is set back to -1, so one test's push cannot change how the
 * next one opens the main screen.
 */
package dev.android.version.diground.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;

/** A push message from Firebase: a system notification, or badges on the tabs. */
public class MyFcmListenerServiceTest extends ServerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Account ann;
    private Account bob;

    @Before
    public void twoUsers() {
        ann = logIn("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        // Bob logs in through ApiAccount only; the test uses his token to create server events
        // addressed to Ann.
        bob = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "");
    }

    @After
    public void noPushPending() {
        // The field is static and outlives a test, so it is reset after each one.
        CommonClass.isFromPushNotification = -1;
    }

    /** The app whose activity is on top of the device: only then is the app's process in the foreground. */
    private void onTop(String packageName) {
        // Reports a single process, this app's, whose importance alone says foreground or not; for
        // example "com.android.launcher3" gives IMPORTANCE_CACHED.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = packageName.equals(app.getPackageName())
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A data message as Firebase delivers it to the app's messaging service. */
    private void push(String message, String type, String vibrate, String sound) throws Exception {
        // All push fields are strings, as Firebase delivers data messages: type, vibrate flag and
        // sound flag.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("message", message)
                .putExtra("push_type", type).putExtra("push_vibrate", vibrate).putExtra("push_sound", sound);
        // startCommand hands the intent to the service with flags 0 and start id 1, which is how a
        // real delivery reaches it.
        Robolectric.buildService(MyFcmListenerService.class, push).create().startCommand(0, 1);
        AsyncTasks.flush();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushInTheBackgroundRingsAndPostsANotificationThatOpensTheFriendsTab() throws Exception {
        // Registers a 1000 ms clip for the app's notification sound; ShadowMediaPlayer fails to
        // prepare a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.notification),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps every MediaPlayer the service creates, so the test can check that the sound is
        // playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ApiSocial.sendRequest(bob.getAccess_token(), ann.getID());
        onTop("com.android.launcher3");

        push("Bob wants to be your friend", "7", "1", "1");

        Notification notification = posted().get(0);
        assertEquals("Bob wants to be your friend", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MyFcmListenerService.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        // Vibrate "1" gives this fixed on-off pattern.
        assertArrayEquals(new long[]{100, 500, 100, 500}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertTrue(players.get(0).isPlaying());
        // The notification's intent opens the main screen on tab index 2 for this push type ("7").
        open(MainFragment.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(2, MainFragment.mViewPager.getCurrentItem());
    }

    @Test
    public void withTheAppOnScreenAPushOnlyBadgesTheTabsUnlessTheScreenIsLocked() throws Exception {
        // Ann buries a capsule so Bob's comment has something to refer to and the server has an
        // event for her.
        String capsule = ApiCapsule.postCapsuleWithoutImage(ann.getAccess_token(), "139.7671,35.6812", "Tokyo", "Under the old tree",
                "", "1", "", 0, "", 0).getID();
        ApiCapsuleComment.postComment(bob.getAccess_token(), capsule, "Found it!");
        ApiSocial.sendRequest(bob.getAccess_token(), ann.getID());
        MainFragment main = open(MainFragment.class, new Intent());
        onTop(app.getPackageName());

        push("Bob commented on your capsule", "2", "0", "0");
        // Runs the main-looper work the push scheduled, which is where the tab badges are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, posted().size());
        ViewGroup tabs = main.findViewById(R.id.ntb_vertical);
        // Tab indexes 2 and 3 each show a count of "1".
        assertTrue(Screens.shows(tabs.getChildAt(2), "1"));
        assertTrue(Screens.shows(tabs.getChildAt(3), "1"));

        // Restricted input mode makes the keyguard report the screen as locked; the same push then
        // posts a notification although the app is on top.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        push("Bob commented on your capsule", "2", "0", "0");
        assertEquals(1, posted().size());
    }

    @Test
    public void aPushAfterLoggingOutPostsNoNotification() throws Exception {
        // Writes the logged-out state the app's logout stores, without calling the server.
        new SecurePreferences(app, "user_info", "diground_key_ref", true).put("user_save_state", "no");
        onTop("com.android.launcher3");

        push("Bob wants to be your friend", "7", "0", "0");

        assertEquals(0, posted().size());
    }
}
