/*
 * Checks the re-login path when the server no longer knows the stored token. expiredLogIn() logs
 * in, logs that token out on the server and marks the session as saved, so opening the main screen
 * meets a refused request. The first test follows this into RelogActivity, checks its texts and
 * the cleared saved flag, and goes on to login. The second checks that one expiry shows only one
 * live dialog, and that a later expiry shows a fresh one.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;

/** Log in again after the login expired: a screen gets "401" → RelogActivity → LoginActivity. */
public class RelogActivityTest extends ServerTest {

    @Test
    public void anExpiredLoginLeadsFromTheMainScreenThroughTheRelogDialogToLogin() throws Exception {
        expiredLogIn("hal@example.com", "Hal");

        Activity relog = follow(open(MainFragment.class, new Intent()));

        assertTrue(relog instanceof RelogActivity);
        assertEquals(relog.getString(R.string.relog_warning), text(relog, R.id.textDialogTile));
        assertEquals(relog.getString(R.string.relog_des), text(relog, R.id.textDialogDesc));
        assertEquals(relog.getString(R.string.relog_button), text(relog, R.id.buttonOk));
        // expiredLogIn set this flag to "yes"; once the relog dialog is up it reads "no".
        assertEquals("no", new SecurePreferences(relog, "user_info", "diground_key_ref", true).getString("user_save_state"));
        relog.findViewById(R.id.buttonOk).performClick();
        assertTrue(follow(relog) instanceof LoginActivity);
    }

    @Test
    public void aBurstOfRefusalsShowsOneDialogAndTheNextExpiryShowsItAgain() throws Exception {
        expiredLogIn("ida@example.com", "Ida");
        Activity main = open(MainFragment.class, new Intent());
        Activity relog = follow(main);
        // The next screen started from the same main screen is expected to be finishing already,
        // so only the first dialog stays up.
        assertTrue(follow(main).isFinishing());
        // Dismissing this dialog is what lets the later expiry show a dialog that is not
        // finishing.
        relog.findViewById(R.id.buttonOk).performClick();

        expiredLogIn("ida@example.com", "Ida");
        relog = follow(open(MainFragment.class, new Intent()));

        assertTrue(relog instanceof RelogActivity);
        assertFalse(relog.isFinishing());
    }

    /** A login the server has since forgotten, as when it expires. */
    private void expiredLogIn(String email, String nickname) {
        String token = logIn(email, "secret1", nickname).getAccess_token();
        // Logging out on the server makes the stored token refused, as an expired one would be.
        ApiAccount.logOutAccount(token, "");
        // Set to "yes" so the relog test can see it change to "no".
        new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true).put("user_save_state", "yes");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
