/*
 * Checks the account tab's "my capsules" and "favourite" lists. accountTab has Ann bury one
 * capsule and like one that Bob buried, then follows the launcher to her main screen and taps the
 * account tab. tab() taps a sub-tab and finds that page's RecyclerView among the child fragments.
 * One test checks each list's count and text and that a row opens the capsule detail. The other
 * deletes Ann's capsule from its row menu and checks both the list and the server.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static dev.android.version.diground.Screens.bury;
import static dev.android.version.diground.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;

/** Job 28: the account tab's "my capsules" and "favourite" tabs. */
public class TabMyCapsuleFragmentTest extends ServerTest {

    /**
     * This is Ann's access token, set by accountTab and used afterwards to ask the server
     * directly.
     */
    private String ann;

    /** Ann's capsule and Bob's, which Ann liked; then the account tab of Ann's main screen. */
    private Activity accountTab() throws Exception {
        ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        server.addAccount("bob@example.com", "secret2", "Bob");
        String bob = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "").getAccess_token();
        bury(ann, "1", "Mine");
        // bury returns the new capsule, and Ann likes Bob's capsule by its ID, so her favourites
        // hold exactly that one.
        ApiCapsule.likeCapsule(ann, bury(bob, "1", "Bob's").getID());
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(3).performClick();
        AsyncTasks.flush();
        return main;
    }

    /** A tap on the account's sub-tab; the tab's list. */
    private static RecyclerView tab(Activity main, int tab, Class<? extends Fragment> page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.sub_tab)).getChildAt(tab).performClick();
        AsyncTasks.flush();
        // the account's pages lie in its own (child) fragment manager
        for (Fragment tabPage : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Each top-level fragment's child manager is searched, and the first fragment of the
            // wanted class supplies its list.
            for (Fragment fragment : tabPage.getChildFragmentManager().getFragments()) {
                if (page.isInstance(fragment)) {
                    return fragment.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        // If no page of that class exists, the test fails and names the class.
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void myCapsulesAndFavouritesListTheirCapsulesAndARowOpensItsDetail() throws Exception {
        Activity main = accountTab();

        // Sub-tab 2 is my capsules, and sub-tab 1 further down is favourites.
        RecyclerView mine = tab(main, 2, TabMyCapsuleFragment.class);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Mine", text(Screens.row(mine, 0), R.id.textViewMessage));
        Screens.row(mine, 0).performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof DetailCapsuleActivity);
        // The detail screen's comment list starts with the capsule's own message.
        assertEquals("Mine", text(Screens.row(detail.findViewById(R.id.listViewComment), 0), R.id.textViewMessage));

        RecyclerView favourites = tab(main, 1, TabFavoriteFragment.class);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Bob's", text(Screens.row(favourites, 0), R.id.textViewMessage));
    }

    @Test
    public void aCapsuleDeletedFromItsRowLeavesMyCapsules() throws Exception {
        Activity main = accountTab();
        RecyclerView mine = tab(main, 2, TabMyCapsuleFragment.class);

        Screens.row(mine, 0).findViewById(R.id.imgAction).performClick();
        // The row's action button opens a chooser; Delete is picked from it, and then ok in the
        // confirm dialog.
        Screens.choose(Screens.string(R.string.button_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();

        // Only after the flush has the delete reached both the adapter and the server.
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals(0, ApiCapsule.getListCapsuleMyOwn(ann, "", "").getList_capsule().size());
    }
}
