/*
 * Drives the reset-password screen. One test reaches it from the login screen, sends a known
 * address and expects a return to login. The other feeds it a blank, a malformed and an unknown
 * address, and finally any address with the server stopped. send() fills the field, presses send
 * and flushes the background request, so each assertion sees the finished response.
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

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;

/** Reset password: Login → "forget password" → ResetPassword → Login. */
public class ResetPasswordActivityTest extends ServerTest {

    @Test
    public void aKnownAddressSendsTheResetAndReturnsToLogin() throws Exception {
        server.addAccount("dee@example.com", "secret1", "Dee");
        Activity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.textViewForgetPassword).performClick();
        Activity reset = follow(login);

        send(reset, "dee@example.com");

        assertTrue(follow(reset) instanceof LoginActivity);
    }

    @Test
    public void badInputAndRefusalsAreShownAndTheUserStays() throws Exception {
        Activity reset = open(ResetPasswordActivity.class, new Intent());

        // A lone space counts as blank, not as a malformed address.
        send(reset, " ");
        assertEquals(reset.getString(R.string.error_blank), String.valueOf(((EditText) reset.findViewById(R.id.editTextEmail)).getError()));
        send(reset, "dee@");
        assertEquals(reset.getString(R.string.error_email), String.valueOf(((EditText) reset.findViewById(R.id.editTextEmail)).getError()));
        // A well-formed address with no account behind it gets a status message rather than a
        // field error.
        send(reset, "nobody@example.com");
        assertEquals(reset.getString(R.string.resetpassword_error_email), text(reset));
        // With the server stopped the same request fails to reach it, and the screen shows a
        // different message.
        server.stop();
        send(reset, "nobody@example.com");
        assertEquals(reset.getString(R.string.resetpassword_fail), text(reset));
        // None of the failing sends leaves the screen.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    private static void send(Activity reset, String email) throws Exception {
        ((EditText) reset.findViewById(R.id.editTextEmail)).setText(email);
        reset.findViewById(R.id.buttonSend).performClick();
        AsyncTasks.flush();
    }

    private static String text(Activity reset) {
        return ((TextView) reset.findViewById(R.id.textViewStatus)).getText().toString();
    }
}
