package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.InviteFriendsActivity;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.object.Account;

/** Job 37: finding users of the app and asking them to be friends. */
public class ContactDigroundFragmentTest extends ServerTest {

    @Test
    public void aUserFoundBySearchGetsTheFriendRequest() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.account(server, "Carol");
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        main.findViewById(R.id.imageButtonAddFriends).performClick();
        Activity invite = follow(main);
        ViewGroup list = invite.findViewById(R.id.googleContact);
        assertTrue(invite instanceof InviteFriendsActivity);

        search(invite, "bo");
        View row = Friends.row(list, "Bob");
        row.findViewById(R.id.requestButton).performClick();
        AsyncTasks.flush();

        assertEquals("Friend request sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Friends.row(list, "Bob").findViewById(R.id.sentButton).getVisibility());
        assertEquals("7", ApiNotification.getListNotification(bob.getAccess_token(), "", "", true)
                .getListNotification().get(0).getTypePush());
    }

    @Test
    public void aRequestCrossingTheOtherUsersOneIsRefusedAndTheirsCanBeConfirmed() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Activity invite = open(InviteFriendsActivity.class, new Intent());
        ViewGroup list = invite.findViewById(R.id.googleContact);
        ApiSocial.sendRequest(bob.getAccess_token(), ann.getID());

        Friends.row(list, "Bob").findViewById(R.id.requestButton).performClick();
        AsyncTasks.flush();
        assertEquals("This user already sent you a request.", ShadowToast.getTextOfLatestToast());

        search(invite, "");
        Friends.row(list, "Bob").findViewById(R.id.buttonConfirm).performClick();
        AsyncTasks.flush();
        assertEquals("Friend request accepted.", ShadowToast.getTextOfLatestToast());
        assertEquals("friend", ApiSocial.searchAllUserDiground(ann.getAccess_token(), "Bob", "").getData().get(0).getStatus_friend());
    }

    @Test
    public void anExpiredLoginLeadsToLoggingInAgain() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true).put("user_token", "expired");

        Activity invite = open(InviteFriendsActivity.class, new Intent());

        assertEquals(RelogActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(invite.isFinishing());
    }

    /** Types into the search field of the action bar. */
    private static void search(Activity activity, String text) throws Exception {
        Toolbar bar = activity.findViewById(R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.action_search_friend);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        AsyncTasks.flush();
    }
}
