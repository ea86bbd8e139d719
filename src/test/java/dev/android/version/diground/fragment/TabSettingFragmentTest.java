/*
 * Robolectric tests that drive the Settings page of the main screen's Account tab and check both
 * what the user sees and what the server now holds, read back through the Api classes. Each test
 * logs a user in, opens MainFragment and walks to Settings with settings(), then taps a row;
 * AsyncTasks.flush runs the background work a tap starts before anything is asserted. Dialogs are
 * filled through fields(), which finds their text boxes by walking the dialog's view tree.
 * changePassword bundles the open, fill, confirm and flush steps of the password dialog.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoginActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.WebViewActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;

/** The Settings tab of the Account tab: log out, nickname and password, help pages and feedback. */
public class TabSettingFragmentTest extends ServerTest {

    @Test
    public void loggingOutEndsTheLoginOnTheServerAndOpensLogin() throws Exception {
        Account jo = logIn("jo@example.com", "secret1", "Jo");
        Activity main = settings(open(MainFragment.class, new Intent()));

        main.findViewById(R.id.textViewSignout).performClick();
        AsyncTasks.flush();

        // A logout leaves the app's login state at "no" and the server refusing the old token with
        // status "401", as well as opening the login screen.
        assertTrue(follow(main) instanceof LoginActivity);
        assertEquals("no", new SecurePreferences(main, "user_info", "diground_key_ref", true).getString("user_save_state"));
        assertEquals("401", ApiAccount.getInfoAccount(jo.getAccess_token(), "").getStatus());
    }

    @Test
    public void aFailedLogoutSaysSoAndTheUserStaysIn() throws Exception {
        Account jo = logIn("jo@example.com", "secret1", "Jo");
        Activity main = settings(open(MainFragment.class, new Intent()));
        // Ending the token on the server first makes the app's own logout call fail, so the
        // failure branch is taken.
        ApiAccount.logOutAccount(jo.getAccess_token(), "");

        main.findViewById(R.id.textViewSignout).performClick();
        AsyncTasks.flush();

        assertEquals(main.getString(R.string.logout_fail), ShadowToast.getTextOfLatestToast());
        // Neither a new screen nor a finishing main screen: the user stays where they were.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void changingTheNicknameRenamesTheUserAndTheDefaultMapOnlyWhileLoggedIn() throws Exception {
        Account kim = logIn("kim@example.com", "secret1", "Kim");
        Activity main = settings(open(MainFragment.class, new Intent()));

        main.findViewById(R.id.textViewUsername).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The nickname dialog's first text box, in view-tree order, is the nickname.
        fields(dialog).get(0).setText("Kimberly");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AsyncTasks.flush();

        assertEquals(main.getString(R.string.update_user_info_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Kimberly", ((TextView) main.findViewById(R.id.collapHeader).findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Kimberly", ApiAccount.getInfoAccount(kim.getAccess_token(), "").getNickname());
        // The first private map in the user's collection takes the new nickname too.
        assertEquals("Kimberly", ApiMap.getMapCollection(kim.getAccess_token()).getList_private().get(0).getName());

        // With the token ended on the server, the next nickname change fails its login check and
        // sends the user to RelogActivity instead of showing the success toast.
        ApiAccount.logOutAccount(kim.getAccess_token(), "");
        main.findViewById(R.id.textViewUsername).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        fields(dialog).get(0).setText("Kim");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AsyncTasks.flush();
        assertEquals(RelogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPasswordMustBeGivenAndConfirmedBeforeItIsSent() throws Exception {
        logIn("lu@example.com", "secret1", "Lu");
        Activity main = settings(open(MainFragment.class, new Intent()));

        // Blank password and confirmation put an error on the first field; the returned list lets
        // the test read that error.
        List<EditText> fields = changePassword(main, "", "");
        assertEquals(main.getString(R.string.login_nickname_blank), String.valueOf(fields.get(0).getError()));
        // A confirmation that differs shows a toast and sends nothing, so a login with "secret2"
        // still answers "5", while after the matching change below it answers "1".
        changePassword(main, "secret2", "secret3");
        assertEquals(main.getString(R.string.login_password_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("5", ApiAccount.loginWithNormalAccount("lu@example.com", "secret2", "").getStatus());

        changePassword(main, "secret2", "secret2");
        assertEquals("1", ApiAccount.loginWithNormalAccount("lu@example.com", "secret2", "").getStatus());
    }

    @Test
    public void theHelpPagesOpenInTheAppsWebView() throws Exception {
        logIn("max@example.com", "secret1", "Max");
        Activity main = settings(open(MainFragment.class, new Intent()));

        main.findViewById(R.id.textViewQA).performClick();
        Activity page = follow(main);

        assertTrue(page instanceof WebViewActivity);
        // The Q&A row loads this support URL in the app's own WebView rather than in an outside
        // browser.
        assertEquals("https://support.example/company/qa?app", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsAMailToSupportOrSaysThereIsNoMailApp() throws Exception {
        Account ned = logIn("ned@example.com", "secret1", "Ned");
        Activity main = settings(open(MainFragment.class, new Intent()));

        main.findViewById(R.id.textViewfeedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body carries the user's ID, so support can tell who wrote.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(ned.getID()));

        // With checkActivities on, Robolectric's startActivity throws when no installed activity
        // resolves the intent, which sends the second tap down the no-mail-app branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.textViewfeedback).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the dialog's fields so a caller can inspect their errors after the confirm tap.
     */
    private static List<EditText> changePassword(Activity main, String password, String confirm) throws Exception {
        main.findViewById(R.id.textViewChangePassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = fields(dialog);
        fields.get(0).setText(password);
        fields.get(1).setText(confirm);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AsyncTasks.flush();
        return fields;
    }

    /** The text fields of a dialog, in their order. */
    private static List<EditText> fields(AlertDialog dialog) {
        List<EditText> fields = new ArrayList<>();
        // Searching from the decor view finds every text box in the dialog's layout, depth-first,
        // so index 0 is the first box shown and index 1 the second.
        collect(dialog.getWindow().getDecorView(), fields);
        return fields;
    }

    /**
     * Depth-first walk: an EditText is collected and not searched further, while any other
     * ViewGroup is searched child by child in index order.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** Main → Account tab → Settings, as a user taps there. */
    public static Activity settings(Activity main) throws Exception {
        // Taking this request off the queue lets later getNextStartedActivity calls return only
        // what the test's own taps start.
        shadowOf(main).getNextStartedActivity(); // the location permission request
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(3).performClick();
        AsyncTasks.flush();
        ((ViewGroup) main.findViewById(R.id.sub_tab)).getChildAt(3).performClick();
        // Runs main-looper work scheduled up to one second ahead, then flushes any background
        // tasks that work started, so the Settings views exist before the caller taps them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AsyncTasks.flush();
        return main;
    }
}
