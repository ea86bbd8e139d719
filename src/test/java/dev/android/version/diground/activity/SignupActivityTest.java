/*
 * Tests e-mail sign-up reached from the register-or-login chooser. A valid form creates the
 * account and opens login with the address and password filled in. Each bad field gets its own
 * error and nothing is sent. A taken address and a stopped server each show a status message.
 * fill() sets all four fields at once, so each check starts from a complete form, and
 * assertError() presses sign-up, flushes and reads the named field's error.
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

import org.junit.Test;

import dev.android.version.diground.R;
import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;

/** Sign up with e-mail: RegisterOrLogin → Register → Signup → Login, filled in. */
public class SignupActivityTest extends ServerTest {

    @Test
    public void signingUpCreatesTheAccountAndOpensLoginWithItFilledIn() throws Exception {
        Activity chooser = open(RegisterOrLoginActivity.class, new Intent());
        chooser.findViewById(R.id.buttonRegister).performClick();
        Activity register = follow(chooser);
        // The register screen's own register button leads to the e-mail form, unlike the chooser's
        // button with the same id.
        register.findViewById(R.id.buttonRegister).performClick();
        Activity signup = follow(register);

        fill(signup, "Bob", "bob@example.com", "secret1", "secret1");
        signup.findViewById(R.id.buttonSignup).performClick();
        AsyncTasks.flush();
        Activity login = follow(signup);

        assertTrue(login instanceof LoginActivity);
        assertEquals("bob@example.com", text(login, R.id.editTextEmail));
        assertEquals("secret1", text(login, R.id.editTextPassword));
        // The account is checked by logging in on the server directly, not only by the form moving
        // on to login.
        assertEquals("1", ApiAccount.loginWithNormalAccount("bob@example.com", "secret1", "").getStatus());
    }

    @Test
    public void badInputIsMarkedOnTheFieldAndNothingIsSent() throws Exception {
        Activity signup = open(SignupActivity.class, new Intent());

        // Each case breaks exactly one field: an empty nickname, a five-character password, an
        // address with nothing after a dot, and a confirmation that differs, so the error shows
        // which check caught it.
        fill(signup, "", "bob@example.com", "secret1", "secret1");
        assertError(signup, R.id.editTextUsername, R.string.error_blank);
        fill(signup, "Bob", "bob@example.com", "short", "short");
        assertError(signup, R.id.editTextPassword, R.string.error_atleast);
        fill(signup, "Bob", "bob@example", "secret1", "secret1");
        assertError(signup, R.id.editTextEmail, R.string.error_email);
        fill(signup, "Bob", "bob@example.com", "secret1", "secret2");
        assertError(signup, R.id.editTextConfirmPassword, R.string.error_missmatch);

        assertNull(shadowOf(signup).getNextStartedActivity());
        // The server login returns "5" here rather than the "1" a created account gives, so none
        // of the four attempts created the account.
        assertEquals("5", ApiAccount.loginWithNormalAccount("bob@example.com", "secret1", "").getStatus());
    }

    @Test
    public void theServerRefusingTheSignUpIsShown() throws Exception {
        // The address is already taken, so the server answers with a refusal rather than failing
        // to answer.
        server.addAccount("bob@example.com", "secret1", "Bob");
        Activity signup = open(SignupActivity.class, new Intent());

        fill(signup, "Bobby", "bob@example.com", "secret2", "secret2");
        signup.findViewById(R.id.buttonSignup).performClick();
        AsyncTasks.flush();
        assertEquals(signup.getString(R.string.signup_error_email), text(signup, R.id.textViewStatus));

        // With the server stopped, the same form fails to reach it and the general failure message
        // is shown instead.
        server.stop();
        signup.findViewById(R.id.buttonSignup).performClick();
        AsyncTasks.flush();
        assertEquals(signup.getString(R.string.signup_fail), text(signup, R.id.textViewStatus));
        // Neither refusal leaves the sign-up screen.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    private static void fill(Activity signup, String nickname, String email, String password, String confirm) {
        ((EditText) signup.findViewById(R.id.editTextUsername)).setText(nickname);
        ((EditText) signup.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) signup.findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) signup.findViewById(R.id.editTextConfirmPassword)).setText(confirm);
    }

    /**
     * Presses sign-up and flushes before reading the error, so an error set after background work
     * would also be seen.
     */
    private void assertError(Activity signup, int field, int message) throws Exception {
        signup.findViewById(R.id.buttonSignup).performClick();
        AsyncTasks.flush();
        assertEquals(signup.getString(message), String.valueOf(((EditText) signup.findViewById(field)).getError()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
