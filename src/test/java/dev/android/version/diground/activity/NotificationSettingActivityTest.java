/*
 * Drives the notification settings screen against the test server. An account is created, and the
 * login form is filled in and submitted. The main screen is then opened on its settings, and the
 * notification entry leads to the settings activity. Turning one switch off is checked on screen
 * and again through a fresh login on the server.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.TabSettingFragmentTest;

/** Notification preferences: Main → Account tab → Settings → NotificationSettingActivity. */
public class NotificationSettingActivityTest extends ServerTest {

    @Test
    public void aSwitchMutesItsKindOfNotificationOnTheServer() throws Exception {
        server.addAccount("ola@example.com", "secret1", "Ola");
        Activity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("ola@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("secret1");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login runs through AsyncTasks, so it is flushed before the main screen is opened.
        AsyncTasks.flush();
        Activity main = TabSettingFragmentTest.settings(open(MainFragment.class, new Intent()));
        main.findViewById(R.id.textViewNotificationSetting).performClick();
        Activity settings = follow(main);
        CompoundButton like = settings.findViewById(R.id.switchLike);
        assertTrue(like.isChecked());

        like.performClick();
        AsyncTasks.flush();

        assertFalse(like.isChecked());
        // The comment switch stays on, so a click changes only the switch's own kind of
        // notification.
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchComment)).isChecked());
        // A new login reads the notification settings back from the server, so this check does not
        // rest on the switch's own state.
        assertFalse(ApiAccount.loginWithNormalAccount("ola@example.com", "secret1", "").getNotification().isLike());
    }
}
