/*
 * Registers through LINE and Facebook without the real providers. The stub.* system properties
 * supply the id and name the provider screens hand back, as the stored nickname shows. answer()
 * runs that provider screen inside Robolectric and feeds its result back to the register screen.
 * The test then reads the session stored in SecurePreferences and asks the server about its token.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.helper.SecurePreferences;

/** Register with LINE or Facebook: RegisterOrLogin → Register → the provider's screen → the tutorial. */
public class RegisterActivityTest extends ServerTest {

    /**
     * Runs after every test, so provider users set by one test never reach the next; the cancelled
     * case relies on none being set.
     */
    @After
    public void forgetTheProviderUsers() {
        System.clearProperty("stub.line.id");
        System.clearProperty("stub.line.name");
        System.clearProperty("stub.facebook.id");
        System.clearProperty("stub.facebook.name");
    }

    @Test
    public void registeringWithLineOrFacebookSavesTheSessionAndOpensTheTutorial() throws Exception {
        System.setProperty("stub.line.id", "U100");
        System.setProperty("stub.line.name", "Eve");
        Activity chooser = open(RegisterOrLoginActivity.class, new Intent());
        chooser.findViewById(R.id.buttonRegister).performClick();
        Activity register = follow(chooser);

        register.findViewById(R.id.buttonLoginLine).performClick();
        answer(register);
        assertTrue(follow(register) instanceof TutorialActivity);
        // Opens the preference store under the same names the app's session is read from here, so
        // the saved nickname and token can be checked.
        SecurePreferences pref = new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true);
        assertEquals("Eve", pref.getString("user_nickname"));
        // The saved token is checked against the server, not just for being present.
        assertEquals("1", ApiAccount.getInfoAccount(pref.getString("user_token"), "").getStatus());

        // Setting the flag to "no" first means the later "yes" can only come from the Facebook
        // registration.
        pref.put("user_save_state", "no");
        System.setProperty("stub.facebook.id", "F200");
        System.setProperty("stub.facebook.name", "Fay");
        // Opened directly rather than through the chooser, which the LINE half already covered.
        register = open(RegisterActivity.class, new Intent());
        register.findViewById(R.id.buttonRegisterFacebook).performClick();
        answer(register);
        assertTrue(follow(register) instanceof TutorialActivity);
        assertEquals("yes", pref.getString("user_save_state"));
        assertEquals("Fay", pref.getString("user_nickname"));
    }

    @Test
    public void aCancelledFacebookRegistrationSaysItFailed() throws Exception {
        Activity register = open(RegisterActivity.class, new Intent());

        register.findViewById(R.id.buttonRegisterFacebook).performClick();
        answer(register);

        assertEquals(register.getString(R.string.register_by_facebook_fail),
                ((TextView) register.findViewById(R.id.textViewStatus)).getText().toString());
        // No stub.facebook properties are set here, and the test expects a failure status with no
        // next screen started.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** Runs the provider's screen the activity started for a result and hands the result back. */
    static void answer(Activity from) throws Exception {
        // The provider screen was started for a result, so its intent is read from the for-result
        // queue.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Removes the same start from the plain started-activity queue too, so the next started
        // activity read later is the one that follows the result.
        shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        // setup() takes the provider through create, start and resume; its result code and data
        // are read from its shadow afterwards.
        Activity provider = Robolectric.buildActivity(type, started.intent).setup().get();
        // Hands the provider's result code and data back under the original intent, as
        // onActivityResult would receive them.
        shadowOf(from).receiveResult(started.intent, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        // Work started by the result is flushed before callers look at the next screen.
        AsyncTasks.flush();
    }
}
