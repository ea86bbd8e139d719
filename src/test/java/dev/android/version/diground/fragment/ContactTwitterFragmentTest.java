package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiAccount;
import stubserver.TwitterEndpoints;

/**
 * Job 38, Twitter: importing the people followed and following on Twitter, and inviting those who
 * don't use the app. twitter4j reads where Twitter is once per class loader: one test only.
 */
public class ContactTwitterFragmentTest extends ServerTest {

    @After
    public void logOutOfTwitter() {
        for (String key : new String[]{"id", "screen_name", "name", "friends", "followers"}) {
            System.clearProperty("stub.twitter." + key);
        }
    }

    @Test
    public void theImportedTwitterContactsAreListedAndOthersInvitedByTweet() throws Exception {
        TwitterEndpoints.pointTwitter4jAt(server.url());
        logIn("ann@example.com", "secret1", "Ann");
        ApiAccount.loginWithSocialNetwork("Bob", "1002", "token", "twitter", "");
        System.setProperty("stub.twitter.id", "1001");
        System.setProperty("stub.twitter.screen_name", "ann");
        System.setProperty("stub.twitter.name", "Ann A");
        System.setProperty("stub.twitter.friends", "1002:bob:Bob B");
        System.setProperty("stub.twitter.followers", "1003:dan:Dan D,1002:bob:Bob B");
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        main.findViewById(R.id.imageButtonAddFriends).performClick();
        Activity invite = follow(main);
        invite.findViewById(R.id.imageView4).performClick();
        AsyncTasks.flush();

        authorize((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webv));
        ViewGroup list = invite.findViewById(R.id.googleContact);
        assertEquals(List.of("Bob B", "Request", "Dan D", "Invite"), Friends.texts(list));
        Friends.row(list, "Dan D").findViewById(R.id.inviteButton).performClick();

        Intent tweet = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("@dan "));
    }

    /** The authorization page in the dialog's web view: Twitter's answer, then the page it leads to. */
    private static void authorize(WebView web) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        page.disconnect();
        shadowOf(web).getWebViewClient().onPageFinished(web, callback);
        AsyncTasks.flush();
    }
}
