package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.PopupMenus;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.object.Account;

/** Job 28: the account tab's "my capsules" and "favourite" tabs. */
public class TabMyCapsuleFragmentTest extends ServerTest {

    private Account ann;

    /** Ann's capsule and Bob's, which Ann liked; then the account tab of Ann's main screen. */
    private Activity accountTab() throws Exception {
        ann = logIn("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        Account bob = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "");
        bury(ann, "Mine");
        ApiCapsule.likeCapsule(ann.getAccess_token(), bury(bob, "Bob's").getID());
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(3).performClick();
        AsyncTasks.flush();
        return main;
    }

    private static dev.android.version.diground.object.CapsuleItem bury(Account owner, String message) {
        String icon = ApiCapsule.getListStyle(owner.getAccess_token(), false).get(0).getList_icon().get(0).getId();
        return ApiCapsule.postCapsuleWithoutImage(owner.getAccess_token(), "135.5,34.7", "Namba", message, icon, "1", "", 0, "", 0);
    }

    /** A tap on the account's sub-tab, then the tab's list laid out. */
    private static RecyclerView tab(Activity main, int tab, Class<? extends Fragment> page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.sub_tab)).getChildAt(tab).performClick();
        AsyncTasks.flush();
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 8000);
                return list;
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.textViewMessage)).getText().toString();
    }

    @Test
    public void myCapsulesAndFavouritesListTheirCapsulesAndARowOpensItsDetail() throws Exception {
        Activity main = accountTab();

        RecyclerView mine = tab(main, 2, TabMyCapsuleFragment.class);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Mine", message(mine.getChildAt(0)));
        mine.getChildAt(0).performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof DetailCapsuleActivity);
        RecyclerView header = detail.findViewById(R.id.listViewComment);
        assertEquals("Mine", message(header.getChildAt(0)));

        RecyclerView favourites = tab(main, 1, TabFavoriteFragment.class);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Bob's", message(favourites.getChildAt(0)));
    }

    @Test
    public void aCapsuleDeletedFromItsRowLeavesMyCapsules() throws Exception {
        Activity main = accountTab();
        RecyclerView mine = tab(main, 2, TabMyCapsuleFragment.class);

        mine.getChildAt(0).findViewById(R.id.imgAction).performClick();
        PopupMenus.choose(RuntimeEnvironment.getApplication().getString(R.string.button_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();

        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals(0, ApiCapsule.getListCapsuleMyOwn(ann.getAccess_token(), "", "").getList_capsule().size());
    }
}
