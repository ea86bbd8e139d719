/*
 * Robolectric tests of the invite screen's Facebook, LINE, Google and Twitter tabs. Facebook tests
 * set the stub.facebook properties that give the Facebook login its user's ID, name and friends.
 * They then feed the login the screen starts back to it through logInToFacebook, and the @After
 * method clears those properties. Twitter tests point twitter4j at a local stub server shared by
 * the whole run. Each step that starts background work flushes AsyncTasks before checking toasts,
 * fragments or the server.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.fragment.ContactDigroundFragment;
import dev.android.version.diground.fragment.ContactEmptyFragment;
import dev.android.version.diground.object.Account;
import stubserver.StubServer;
import stubserver.TwitterEndpoints;

/** Job 38: finding the Facebook friends who use the app; inviting through LINE. */
public class InviteFriendsActivityTest extends ServerTest {

    /**
     * Static so both Twitter tests use one server; twitter() starts it on first use.
     */
    private static StubServer twitter;

    @After
    public void logOutOfFacebook() {
        // Cleared so a later test does not see this test's Facebook user.
        System.clearProperty("stub.facebook.id");
        System.clearProperty("stub.facebook.name");
        System.clearProperty("stub.facebook.friends");
    }

    @Test
    public void theSyncedFacebookFriendsWhoUseTheAppCanBeAsked() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        // Bob signs up with the Facebook ID fb-bob, so of Ann's two Facebook friends only "Bob B"
        // matches an app user; fb-dan has no account.
        Account bob = ApiAccount.loginWithSocialNetwork("Bob", "fb-bob", "token", "facebook", "");
        System.setProperty("stub.facebook.id", "fb-ann");
        System.setProperty("stub.facebook.name", "Ann A");
        // Friends are given as ID:name pairs split by commas.
        System.setProperty("stub.facebook.friends", "fb-bob:Bob B,fb-dan:Dan D");

        Activity invite = facebookTab();
        logInToFacebook(invite);
        ViewGroup list = invite.findViewById(R.id.googleContact);
        // The request button on Bob's row sends a friend request, which Bob's notification list
        // then shows as sent by Ann.
        Friends.row(list, "Bob B").findViewById(R.id.requestButton).performClick();
        AsyncTasks.flush();

        assertEquals("Friend request sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", ApiNotification.getListNotification(bob.getAccess_token(), "", "", true)
                .getListNotification().get(0).getSenderDetail().getNickname());
    }

    @Test
    public void anInviteSentFromTheFacebookTabIsReportedSent() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        System.setProperty("stub.facebook.id", "fb-ann");
        Activity invite = facebookTab();
        logInToFacebook(invite);

        // The add button starts a Facebook request screen for a result; building that screen and
        // returning its result gives the success toast.
        invite.findViewById(R.id.addButton).performClick();
        Intent sent = shadowOf(invite).getNextStartedActivityForResult().intent;
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, sent).setup().get();
        shadowOf(invite).receiveResult(sent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        assertEquals("Send request successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFacebookAccountSyncedByAnotherUserIsRefusedAndTheLoginOfferedAgain() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        // Carol's account is signed up with fb-ann first, so Ann's Facebook login with that ID is
        // refused and the screen starts the Facebook login again.
        ApiAccount.loginWithSocialNetwork("Carol", "fb-ann", "token", "facebook", "");
        System.setProperty("stub.facebook.id", "fb-ann");

        Activity invite = facebookTab();
        logInToFacebook(invite);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Facebook account already synchronized with another"));
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(invite).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theLineTabSendsTheWelcomeThroughLineOrSaysItIsMissing() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        Activity invite = open(InviteFriendsActivity.class, new Intent());

        invite.findViewById(R.id.imageView5).performClick();
        assertEquals("App Not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(invite).getNextStartedActivity());
        PackageInfo line = new PackageInfo();
        line.packageName = CommonClass.PACKAGE_NAME_LINE;
        shadowOf(invite.getPackageManager()).installPackage(line);
        invite.findViewById(R.id.imageView5).performClick();
        Intent message = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        assertTrue(message.getData().toString().startsWith("line://msg/text/?"));
    }

    @Test
    public void theGoogleTabShowsAnEmptyContactList() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, new Intent());

        // The Google tab ends on ContactEmptyFragment.
        invite.findViewById(R.id.imageView3).performClick();
        AsyncTasks.flush();

        assertTrue(invite.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ContactEmptyFragment);
    }

    @Test
    public void theScreenReCreatedByTheSystemOnItsTwitterTabOpensAgainOnTheFirstTab() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        // twitter4j is pointed at the stub before the screen is built.
        TwitterEndpoints.pointTwitter4jAt(twitter().url());
        ActivityController<InviteFriendsActivity> invite = Robolectric.buildActivity(InviteFriendsActivity.class, new Intent()).setup();
        invite.get().findViewById(R.id.imageView4).performClick();
        AsyncTasks.flush();

        // Re-creating the screen while it is on the Twitter tab brings it back with
        // ContactDigroundFragment in the content area.
        invite.recreate();
        AsyncTasks.flush();

        assertTrue(invite.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof ContactDigroundFragment);
    }

    @Test
    public void aTwitterLoginWhoseTokenExchangeIsRefusedSaysItFailed() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        TwitterEndpoints.pointTwitter4jAt(twitter().url());
        Activity invite = open(InviteFriendsActivity.class, new Intent());
        invite.findViewById(R.id.imageView4).performClick();
        AsyncTasks.flush();

        // The Twitter tab shows a dialog with a WebView; calling its client's onPageFinished with
        // the callback address passes a token and a verifier the stub refuses, so the token
        // exchange fails.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webv);
        shadowOf(page).getWebViewClient().onPageFinished(page, twitter().url() + "/oauth/callback?oauth_token=t&oauth_verifier=expired");
        AsyncTasks.flush();

        assertEquals(invite.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The stub server that answers twitter4j, one for the whole run: twitter4j keeps the address it
     * first reads.
     */
    private static StubServer twitter() throws IOException {
        if (twitter == null) {
            twitter = StubServer.start(0);
        }
        return twitter;
    }

    /** The invite screen on its Facebook tab, reached from the friends tab. */
    private Activity facebookTab() throws Exception {
        // From the launcher to the main screen, then the add-friends button opens the invite
        // screen, whose Facebook tab is chosen here.
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        main.findViewById(R.id.imageButtonAddFriends).performClick();
        Activity invite = follow(main);
        invite.findViewById(R.id.imageView2).performClick();
        // The flush lets the tab start the Facebook login that logInToFacebook then answers.
        AsyncTasks.flush();
        return invite;
    }

    /** The Facebook login the screen started answers, and the screen gets its result. */
    private static void logInToFacebook(Activity invite) throws Exception {
        // The login started for a result is built as a real FacebookActivity with that intent; its
        // result code and intent are handed back to the invite screen, which Robolectric does not
        // do by itself.
        Intent login = shadowOf(invite).getNextStartedActivityForResult().intent;
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, login).setup().get();
        shadowOf(invite).receiveResult(login, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // Flush so what the screen does with the login result finishes before the caller checks.
        AsyncTasks.flush();
    }
}
