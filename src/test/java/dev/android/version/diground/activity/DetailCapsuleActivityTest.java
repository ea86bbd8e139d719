package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Pictures;
import dev.android.version.diground.PopupMenus;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleItem;

/**
 * A capsule's detail screen, opened as a tap on its marker opens it: comments (job 19), like (20),
 * share (21), the owner's edit (22) and delete (23), the "near" push switch (24).
 */
public class DetailCapsuleActivityTest extends ServerTest {

    private static final String HERE = "135.5,34.7";

    private Account ann;
    private Account bob;
    private CapsuleItem mine;

    /** Ann logged in on the device, on the main screen; Bob, another user, has buried a capsule on the public map. */
    private CapsuleItem bobsCapsule() throws Exception {
        ann = logIn("ann@example.com", "secret1", "Ann");
        server.addAccount("bob@example.com", "secret2", "Bob");
        bob = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "");
        follow(open(LoadAppActivity.class, new Intent()));
        return bury(bob, "1", "Hello from Bob");
    }

    /** Ann's own capsule, opened from the map, and the menu of its header. */
    private DetailCapsuleActivity ownCapsuleMenu() throws Exception {
        bobsCapsule();
        mine = bury(ann, "1", "Mine");
        DetailCapsuleActivity detail = openFromMap(mine);
        row(detail, 0).findViewById(R.id.imgAction).performClick();
        return detail;
    }

    private String ownCapsules() {
        StringBuilder all = new StringBuilder();
        ApiCapsule.getListCapsuleMyOwn(ann.getAccess_token(), "", "").getList_capsule()
                .forEach(capsule -> all.append(capsule.getMessage()).append(';'));
        return all.toString();
    }

    /** A capsule as the bury screen makes it, with the first icon of the first style. */
    private CapsuleItem bury(Account owner, String mapId, String message) {
        String icon = ApiCapsule.getListStyle(owner.getAccess_token(), false).get(0).getList_icon().get(0).getId();
        return ApiCapsule.postCapsuleWithoutImage(owner.getAccess_token(), HERE, "Namba", message, icon, mapId, "", 0, "", 0);
    }

    /** What the map tab does on a tap on the capsule's marker: its capsules listed, the detail opened by index. */
    private DetailCapsuleActivity openFromMap(CapsuleItem capsule) throws Exception {
        String mapId = capsule.getCategory_capsule().getID();
        CommonClass.capsuleListGlobal.clear();
        CommonClass.capsuleListGlobal.addAll(ApiCapsule.getListCapsule(ann.getAccess_token(), HERE, "1", mapId, "0", "50").getList_capsule());
        int position = 0;
        while (!CommonClass.capsuleListGlobal.get(position).getID().equals(capsule.getID())) {
            position++;
        }
        return open(DetailCapsuleActivity.class, new Intent()
                .putExtra("selectedPosition", position).putExtra("isFromAccountPage", false));
    }

    /** The list's row at the position (0 the capsule, then its comments), laid out. */
    private static View row(Activity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.listViewComment);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void comment(Activity detail, String text) throws Exception {
        ((EditText) detail.findViewById(R.id.linearLayoutComment).findViewById(R.id.textViewMessage)).setText(text);
        detail.findViewById(R.id.buttonPost).performClick();
        AsyncTasks.flush();
    }

    private String serverComments(CapsuleItem capsule) {
        StringBuilder all = new StringBuilder();
        ApiCapsuleComment.getListComment(ann.getAccess_token(), capsule.getID(), "", "10").getList_comment()
                .forEach(comment -> all.append(comment.getMessage()).append(';'));
        return all.toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aCommentIsPostedAndShownUnderTheCapsule() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        comment(detail, "Nice one\n");

        assertEquals("Nice one", text(row(detail, 1), R.id.textViewComment));
        assertEquals("1", text(row(detail, 0), R.id.textViewComments));
        assertEquals("Nice one;", serverComments(capsule));
    }

    @Test
    public void aBlankCommentIsRefusedAndOneOnAGoneCapsuleIsNotFound() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        comment(detail, "  \n ");
        assertEquals(string(R.string.comment_input_text), ShadowToast.getTextOfLatestToast());

        ApiCapsule.deleteCapsule(bob.getAccess_token(), capsule.getID(), "1", "");
        comment(detail, "Still there?");
        assertEquals(string(R.string.comment_post_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorEditsThenDeletesOwnComment() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);
        comment(detail, "Nice one");

        row(detail, 1).findViewById(R.id.menuComment).performClick();
        PopupMenus.choose(string(R.string.menu_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.textViewMessage)).setText("Very nice one");
        edit.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals("Very nice one", text(row(detail, 1), R.id.textViewComment));
        assertEquals("Very nice one;", serverComments(capsule));

        row(detail, 1).findViewById(R.id.menuComment).performClick();
        PopupMenus.choose(string(R.string.button_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_description_delete_comment), text(confirm.getWindow().getDecorView(), R.id.textViewMessage));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals("", serverComments(capsule));
    }

    @Test
    public void anotherUsersCapsuleIsLikedOnceAndOnesOwnNot() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        row(detail, 0).findViewById(R.id.linearLike).performClick();
        AsyncTasks.flush();

        assertEquals("1", text(row(detail, 0), R.id.textViewLikes));
        assertFalse(row(detail, 0).findViewById(R.id.linearLike).hasOnClickListeners());
        assertEquals(capsule.getID(), ApiCapsule.getListCapsuleFavorite(ann.getAccess_token(), "", "").getList_capsule().get(0).getID());

        DetailCapsuleActivity own = openFromMap(bury(ann, "1", "Mine"));
        row(own, 0).findViewById(R.id.linearLike).performClick();
        AsyncTasks.flush();
        assertEquals(string(R.string.dialog_like_my_capsule),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void aCapsuleOfAPublicMapIsSharedAndOneOfAPrivateMapIsNot() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        row(detail, 0).findViewById(R.id.linearShare).performClick();
        AsyncTasks.flush();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutTwitter).performClick();
        assertEquals("App Not Installed", ShadowToast.getTextOfLatestToast());

        row(detail, 0).findViewById(R.id.linearShare).performClick();
        AsyncTasks.flush();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutFace).performClick();
        Intent facebook = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity share = open(com.facebook.FacebookActivity.class, facebook);
        shadowOf(detail).receiveResult(facebook, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        AsyncTasks.flush();
        assertEquals("Share Capsule Succeed", ShadowToast.getTextOfLatestToast());

        DetailCapsuleActivity own = openFromMap(bury(ann, CommonClass.defaultCategoryGlobal.getID(), "Mine"));
        row(own, 0).findViewById(R.id.linearShare).performClick();
        AsyncTasks.flush();
        assertEquals(string(R.string.map_private),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void theOwnerEditsTheCapsuleAndAFailedSaveIsToldSo() throws Exception {
        DetailCapsuleActivity detail = ownCapsuleMenu();
        PopupMenus.choose(string(R.string.menu_edit));
        Intent editing = shadowOf(detail).getNextStartedActivityForResult().intent;
        UpdateCapsuleActivity update = open(UpdateCapsuleActivity.class, editing);
        Pictures.flush();

        ((EditText) update.findViewById(R.id.editTextMessage)).setText("Mine, edited");
        shadowOf(update).clickMenuItem(R.id.action_bury);
        AsyncTasks.flush();

        assertTrue(update.isFinishing());
        assertEquals("Mine, edited", text(row(detail, 0), R.id.textViewMessage));
        assertEquals("Mine, edited;", ownCapsules());

        UpdateCapsuleActivity again = open(UpdateCapsuleActivity.class, editing);
        Pictures.flush();
        ApiCapsule.deleteCapsule(ann.getAccess_token(), mine.getID(), "1", "");
        shadowOf(again).clickMenuItem(R.id.action_bury);
        AsyncTasks.flush();
        assertFalse(again.isFinishing());
        assertEquals(string(R.string.burycapsule_bury_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerDeletesTheCapsuleAfterConfirming() throws Exception {
        DetailCapsuleActivity detail = ownCapsuleMenu();
        PopupMenus.choose(string(R.string.button_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_description_delete_capsule), text(confirm.getWindow().getDecorView(), R.id.textViewMessage));

        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals(string(R.string.done), text(confirm.getWindow().getDecorView(), R.id.textViewMessage));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();

        assertTrue(detail.isFinishing());
        assertEquals("", ownCapsules());
    }

    @Test
    public void theNearPushSwitchTurnsTheCapsulesPushOff() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);
        assertEquals(1, ApiCapsule.getNearCapsule(ann.getAccess_token(), HERE, "0.3").getList_capsule().size());

        SwitchCompat push = detail.findViewById(R.id.switchForActionBar);
        assertTrue(push.isChecked());
        push.performClick();
        AsyncTasks.flush();

        assertEquals(string(R.string.update_noti_success_off), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ApiCapsule.getNearCapsule(ann.getAccess_token(), HERE, "0.3").getList_capsule().size());
    }

    @Test
    public void anExpiredLoginLeadsToTheLoginAgain() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true)
                .put("user_token", "expired");

        DetailCapsuleActivity detail = openFromMap(capsule);

        assertEquals(RelogActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
