/*
 * Robolectric tests of the login screen against the test server, covering e-mail login, field
 * checks, refused and failed logins, and Facebook and LINE sign-in. Success is checked by the
 * tutorial starting and by the session read back through SecurePreferences. Failure is checked by
 * the status text or a toast, with no activity started. logIn fills both fields, taps login and
 * flushes AsyncTasks so the outcome is on screen before the assertions run.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Guides;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;

/** Log in with e-mail or Facebook (LINE: its cancel): RegisterOrLogin → Login → the tutorial at the user's first login here. */
public class LoginActivityTest extends ServerTest {

    @Before
    public void newDevice() throws Exception {
        // Each test starts on a new device as Guides.newDevice sets it, which the tutorial
        // assertions depend on.
        Guides.newDevice();
    }

    @After
    public void forgetTheFacebookUser() {
        // The Facebook stub's user is cleared so the next test starts without one.
        System.clearProperty("stub.facebook.id");
        System.clearProperty("stub.facebook.name");
    }

    @Test
    public void loggingInStoresTheSessionAndOpensTheTutorial() throws Exception {
        server.addAccount("cid@example.com", "secret1", "Cid");
        Activity chooser = open(RegisterOrLoginActivity.class, new Intent());
        chooser.findViewById(R.id.buttonLogin).performClick();
        Activity login = follow(chooser);

        logIn(login, "cid@example.com", "secret1");
        assertTrue(follow(login) instanceof TutorialActivity);
        // Opens the app's stored session with the same file and key names it is written with, so
        // the stored values can be read back.
        SecurePreferences pref = new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true);
        assertEquals("yes", pref.getString("user_save_state"));
        assertEquals("Cid", pref.getString("user_nickname"));
        assertEquals("yes", pref.getString("ISLIKE"));
        // The saved device token is the Firebase messaging token.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), pref.getString("user_device_token"));
        // The stored token and user ID are valid on the server: they fetch Cid's account with
        // status "1".
        assertEquals("1", ApiAccount.getInfoAccount(pref.getString("user_token"), pref.getString("user_id")).getStatus());
    }

    @Test
    public void badInputIsMarkedOnTheFieldAndNothingIsSent() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());

        // Three bad inputs are each caught before any request: a blank e-mail, the 5-character
        // password "short" and the e-mail "cid@example".
        logIn(login, "", "secret1");
        assertError(login, R.id.editTextEmail, R.string.error_blank);
        logIn(login, "cid@example.com", "short");
        assertError(login, R.id.editTextPassword, R.string.error_atleast);
        logIn(login, "cid@example", "secret1");
        assertError(login, R.id.editTextEmail, R.string.error_email);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRefusedLoginIsShownAndTheUserStays() throws Exception {
        server.addAccount("cid@example.com", "secret1", "Cid");
        Activity login = open(LoginActivity.class, new Intent());

        // A wrong password gets the server's refusal message; after the server stops, the right
        // password gets login_fail instead.
        logIn(login, "cid@example.com", "wrong12");
        assertEquals(login.getString(R.string.login_error_email_password), text(login, R.id.textViewStatus));
        server.stop();
        logIn(login, "cid@example.com", "secret1");
        assertEquals(login.getString(R.string.login_fail), text(login, R.id.textViewStatus));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signingInWithFacebookLogsInItsUserAndOpensTheTutorial() throws Exception {
        // The Facebook stub answers with user F300 named Gus, and RegisterActivityTest.answer
        // answers the login started for a result.
        System.setProperty("stub.facebook.id", "F300");
        System.setProperty("stub.facebook.name", "Gus");
        Activity login = open(LoginActivity.class, new Intent());

        login.findViewById(R.id.buttonLoginFacebook).performClick();
        RegisterActivityTest.answer(login);

        assertTrue(follow(login) instanceof TutorialActivity);
        SecurePreferences pref = new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true);
        assertEquals("yes", pref.getString("user_save_state"));
        // An empty user ID fetches the token's own account, which here is Gus with the stored ID.
        Account account = ApiAccount.getInfoAccount(pref.getString("user_token"), "");
        assertEquals("Gus", account.getNickname());
        assertEquals(pref.getString("user_id"), account.getID());
    }

    @Test
    public void aCancelledSocialSignInSaysLoginFailed() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());

        // With no Facebook user set, the answered sign-in fails and says so in the status text;
        // the LINE sign-in's failure is shown as a toast instead.
        login.findViewById(R.id.buttonLoginFacebook).performClick();
        RegisterActivityTest.answer(login);
        assertEquals(login.getString(R.string.login_fail), text(login, R.id.textViewStatus));
        login.findViewById(R.id.buttonLoginLine).performClick();
        RegisterActivityTest.answer(login);
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void logIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        // Flush so the login request and what follows it finish before the caller checks.
        AsyncTasks.flush();
    }

    private static void assertError(Activity login, int field, int message) {
        // getError returns a CharSequence that is null when no error is set, which String.valueOf
        // turns into "null", so a missing error fails the match.
        assertEquals(login.getString(message), String.valueOf(((EditText) login.findViewById(field)).getError()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
