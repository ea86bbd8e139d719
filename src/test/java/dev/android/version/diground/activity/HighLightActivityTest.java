/*
 * One Robolectric test of the highlights screen, opened straight with an intent carrying a
 * highlight notification's message and ID.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.object.Account;

/** The highlights of a notification (type 14), opened from the notification list. */
public class HighLightActivityTest extends ServerTest {

    @Test
    public void anExpiredLoginAsksToLogInAgainAndAnUnknownHighlightShowsTheError() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        server.sendHighlight("ann@example.com", "Today's highlights");
        // The highlight the server just sent is Ann's first notification.
        String id = ApiNotification.getListNotification(ann.getAccess_token(), "", "", false).getListNotification().get(0).getId();

        // Appending "0" gives an ID the server does not know, and the screen shows act_load_error.
        HighLightActivity unknown = open(HighLightActivity.class,
                new Intent().putExtra("message", "Today's highlights").putExtra("id", id + "0"));
        assertTrue(Screens.shows(unknown.getWindow().getDecorView(), unknown.getString(R.string.act_load_error)));

        // Logging out voids the token, so the screen starts RelogActivity and finishes.
        ApiAccount.logOutAccount(ann.getAccess_token(), "");
        HighLightActivity expired = open(HighLightActivity.class,
                new Intent().putExtra("message", "Today's highlights").putExtra("id", id));
        assertTrue(follow(expired) instanceof RelogActivity);
        assertTrue(expired.isFinishing());
    }
}
