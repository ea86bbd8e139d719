/*
 * Exercises the capsule detail screen against the test server: each test has Ann open a capsule as
 * the map tab does, acts on the screen's views or dialogs, and flushes the queued background
 * tasks. It then checks both what the screen shows and what the server now holds. bobsCapsule must
 * run first, because it logs Ann in, fills the two token fields and brings up the main screen;
 * ownCapsuleMenu builds on it and also sets mine. Server state is read back through the API with
 * Ann's token, as messages each ended by a semicolon.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static dev.android.version.diground.Screens.bury;
import static dev.android.version.diground.Screens.choose;
import static dev.android.version.diground.Screens.string;
import static dev.android.version.diground.Screens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Pictures;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;

/**
 * A capsule's detail screen, opened as a tap on its marker opens it: comments (job 19), like (20),
 * share (21), the owner's edit (22), the "near" push switch (24).
 */
public class DetailCapsuleActivityTest extends ServerTest {

    /**
     * Position passed to the list and near-capsule calls, longitude first, as the other map tests
     * build it from a LatLng.
     */
    private static final String HERE = "135.5,34.7";

    /**
     * Access tokens of Ann and Bob, both set only by bobsCapsule.
     */
    private String ann;
    private String bob;
    /**
     * Ann's own capsule, set by ownCapsuleMenu and read again by the edit test after its first
     * save.
     */
    private CapsuleItem mine;

    /** Ann logged in, on the main screen; Bob, another user, has buried a capsule on the public map. */
    private CapsuleItem bobsCapsule() throws Exception {
        ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        // Bob exists only on the server; his token comes from the API login, so the app itself
        // stays logged in as Ann.
        server.addAccount("bob@example.com", "secret2", "Bob");
        bob = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "").getAccess_token();
        // Brings up the main screen through the loading screen before anything is buried.
        follow(open(LoadAppActivity.class, new Intent()));
        return bury(bob, "1", "Hello from Bob");
    }

    /** Ann's own capsule, opened from the map, and the menu of its header. */
    private DetailCapsuleActivity ownCapsuleMenu() throws Exception {
        bobsCapsule();
        // Buried in the same category as Bob's capsule, so both come back from the same list call.
        mine = bury(ann, "1", "Mine");
        DetailCapsuleActivity detail = openFromMap(mine);
        // The header row's action icon opens the owner's menu; the caller then chooses an item
        // from it.
        row(detail, 0).findViewById(R.id.imgAction).performClick();
        return detail;
    }

    /** What the map tab does on a tap on the capsule's marker: its capsules listed, the detail opened by index. */
    private DetailCapsuleActivity openFromMap(CapsuleItem capsule) throws Exception {
        // The detail screen finds its capsule by index in this shared list, so the list is rebuilt
        // from the server before each open.
        CommonClass.capsuleListGlobal.clear();
        CommonClass.capsuleListGlobal.addAll(ApiCapsule.getListCapsule(ann, HERE, "1", capsule.getCategory_capsule().getID(), "0", "50").getList_capsule());
        int position = 0;
        // Linear search by ID; for a list [Mine, Bob's] and Bob's capsule it stops at 1. If the
        // capsule is not in the list, get throws once position runs past the end, which fails the
        // test.
        while (!CommonClass.capsuleListGlobal.get(position).getID().equals(capsule.getID())) {
            position++;
        }
        // The index goes in as selectedPosition, and isFromAccountPage false marks the open as
        // coming from the map.
        return open(DetailCapsuleActivity.class, new Intent()
                .putExtra("selectedPosition", position).putExtra("isFromAccountPage", false));
    }

    /** The row at the position: 0 the capsule, then its comments. */
    private static View row(Activity detail, int position) {
        // Row 0 of the comment list is the capsule itself, and comments start at row 1.
        return Screens.row(detail.findViewById(R.id.listViewComment), position);
    }

    /**
     * Fills the comment box and taps Post; the flush runs the queued request, so the server and
     * the list are updated before the caller checks them.
     */
    private static void comment(Activity detail, String text) throws Exception {
        ((EditText) detail.findViewById(R.id.linearLayoutComment).findViewById(R.id.textViewMessage)).setText(text);
        detail.findViewById(R.id.buttonPost).performClick();
        AsyncTasks.flush();
    }

    /**
     * Joins the server's comment messages, each followed by ';', so "" means no comments and
     * "a;b;" means two.
     */
    private String comments(CapsuleItem capsule) {
        StringBuilder all = new StringBuilder();
        ApiCapsuleComment.getListComment(ann, capsule.getID(), "", "10").getList_comment()
                .forEach(comment -> all.append(comment.getMessage()).append(';'));
        return all.toString();
    }

    private String ownCapsules() {
        StringBuilder all = new StringBuilder();
        // Same form for Ann's own capsules, as the server lists them.
        ApiCapsule.getListCapsuleMyOwn(ann, "", "").getList_capsule().forEach(capsule -> all.append(capsule.getMessage()).append(';'));
        return all.toString();
    }

    private static String dialogText(int id) {
        // Looks the id up inside the latest dialog's decor view, since dialog views are not in the
        // activity's own tree.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    @Test
    public void aCommentIsPostedAndShownUnderTheCapsule() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        // The trailing newline is trimmed, so the row shows "Nice one" and the header's comment
        // count becomes 1.
        comment(detail, "Nice one\n");

        assertEquals("Nice one", text(row(detail, 1), R.id.textViewComment));
        assertEquals("1", text(row(detail, 0), R.id.textViewComments));
        assertEquals("Nice one;", comments(capsule));
    }

    @Test
    public void aLinkInTheMessageIsPreviewedWithItsPagesTitleAndDescription() throws Exception {
        // A local HTTP server serves a page with this title and description; stopping it in
        // finally frees it even when an assertion fails.
        HttpServer page = Screens.linkedPage("Spring walks", "Ten paths by the river");
        try {
            bobsCapsule();
            View header = row(openFromMap(bury(bob, "1", "See " + Screens.url(page))), 0);

            assertEquals("Spring walks", text(header, R.id.titleThumb));
            assertEquals("Ten paths by the river", text(header, R.id.descriptionThumb));
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void aBlankCommentIsRefusedAndOneOnAGoneCapsuleIsNotFound() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        // A comment of only spaces and newlines is refused with a toast before any post is made.
        comment(detail, "  \n ");
        assertEquals(string(R.string.comment_input_text), ShadowToast.getTextOfLatestToast());

        // Bob deletes the capsule on the server while Ann's screen is still open, so her next post
        // gets the not-found toast.
        ApiCapsule.deleteCapsule(bob, capsule.getID(), "1", "");
        comment(detail, "Still there?");
        assertEquals(string(R.string.comment_post_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorEditsThenDeletesOwnComment() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);
        comment(detail, "Nice one");

        row(detail, 1).findViewById(R.id.menuComment).performClick();
        // Edit opens a dialog holding the comment text; OK saves it, and both the row and the
        // server show the new text.
        choose(string(R.string.menu_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.textViewMessage)).setText("Very nice one");
        edit.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals("Very nice one", text(row(detail, 1), R.id.textViewComment));
        assertEquals("Very nice one;", comments(capsule));

        row(detail, 1).findViewById(R.id.menuComment).performClick();
        choose(string(R.string.button_delete));
        // Delete first asks for confirmation with this text; only OK removes the comment, which
        // leaves the server list empty.
        assertEquals(string(R.string.dialog_description_delete_comment), dialogText(R.id.textViewMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals("", comments(capsule));
    }

    @Test
    public void anotherUsersCapsuleIsLikedOnceAndOnesOwnNot() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        DetailCapsuleActivity detail = openFromMap(capsule);

        row(detail, 0).findViewById(R.id.linearLike).performClick();
        AsyncTasks.flush();

        assertEquals("1", text(row(detail, 0), R.id.textViewLikes));
        // After one like, the count is 1 and the like view has no click listener left, so a second
        // like cannot be sent.
        assertFalse(row(detail, 0).findViewById(R.id.linearLike).hasOnClickListeners());
        assertEquals(capsule.getID(), ApiCapsule.getListCapsuleFavorite(ann, "", "").getList_capsule().get(0).getID());

        DetailCapsuleActivity own = openFromMap(bury(ann, "1", "Mine"));
        row(own, 0).findViewById(R.id.linearLike).performClick();
        AsyncTasks.flush();
        // Liking one's own capsule is refused with a dialog instead of a request.
        assertEquals(string(R.string.dialog_like_my_capsule), dialogText(android.R.id.message));
    }

    @Test
    public void aCapsuleOfAPublicMapIsSharedAndOneOfAPrivateMapIsNot() throws Exception {
        DetailCapsuleActivity detail = openFromMap(bobsCapsule());

        row(detail, 0).findViewById(R.id.linearShare).performClick();
        AsyncTasks.flush();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutTwitter).performClick();
        // No Twitter app is on the test device, and the app says so in a toast.
        assertEquals("App Not Installed", ShadowToast.getTextOfLatestToast());

        row(detail, 0).findViewById(R.id.linearShare).performClick();
        AsyncTasks.flush();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutFace).performClick();
        // The intent started for result is run in a real FacebookActivity, and its result code and
        // data are handed back to the detail screen as the system would do; the app then toasts
        // success.
        Intent facebook = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity share = open(com.facebook.FacebookActivity.class, facebook);
        shadowOf(detail).receiveResult(facebook, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        AsyncTasks.flush();
        assertEquals("Share Capsule Succeed", ShadowToast.getTextOfLatestToast());

        // Buried in the default category, which this test treats as a private map, so sharing is
        // refused with the private-map message.
        DetailCapsuleActivity own = openFromMap(bury(ann, CommonClass.defaultCategoryGlobal.getID(), "Mine"));
        row(own, 0).findViewById(R.id.linearShare).performClick();
        AsyncTasks.flush();
        assertEquals(string(R.string.map_private), dialogText(android.R.id.message));
    }

    @Test
    public void theOwnerEditsTheCapsuleAndAFailedSaveIsToldSo() throws Exception {
        DetailCapsuleActivity detail = ownCapsuleMenu();
        choose(string(R.string.menu_edit));
        // Edit starts UpdateCapsuleActivity for a result; the test opens it with that same intent,
        // and Pictures.flush finishes its image loading before typing.
        Intent editing = shadowOf(detail).getNextStartedActivityForResult().intent;
        UpdateCapsuleActivity update = open(UpdateCapsuleActivity.class, editing);
        Pictures.flush();

        ((EditText) update.findViewById(R.id.editTextMessage)).setText("Mine, edited");
        shadowOf(update).clickMenuItem(R.id.action_bury);
        AsyncTasks.flush();

        assertTrue(update.isFinishing());
        // A successful save closes the editor and updates the detail header and Ann's own list on
        // the server.
        assertEquals("Mine, edited", text(row(detail, 0), R.id.textViewMessage));
        assertEquals("Mine, edited;", ownCapsules());

        // Reopened with the same intent, but the capsule is deleted on the server first, so the
        // save fails, the editor stays open and the failure toast shows.
        UpdateCapsuleActivity again = open(UpdateCapsuleActivity.class, editing);
        Pictures.flush();
        ApiCapsule.deleteCapsule(ann, mine.getID(), "1", "");
        shadowOf(again).clickMenuItem(R.id.action_bury);
        AsyncTasks.flush();
        assertFalse(again.isFinishing());
        assertEquals(string(R.string.burycapsule_bury_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNearPushSwitchTurnsTheCapsulesPushOff() throws Exception {
        DetailCapsuleActivity detail = openFromMap(bobsCapsule());
        // Before the switch, a 0.3 radius around HERE finds exactly Bob's capsule.
        assertEquals(1, ApiCapsule.getNearCapsule(ann, HERE, "0.3").getList_capsule().size());

        SwitchCompat push = detail.findViewById(R.id.switchForActionBar);
        // The switch starts on; one click turns the capsule's push off, which drops it from Ann's
        // near list.
        assertTrue(push.isChecked());
        push.performClick();
        AsyncTasks.flush();

        assertEquals(string(R.string.update_noti_success_off), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ApiCapsule.getNearCapsule(ann, HERE, "0.3").getList_capsule().size());
    }

    @Test
    public void anExpiredLoginLeadsToTheLoginAgain() throws Exception {
        CapsuleItem capsule = bobsCapsule();
        // Overwrites the stored user token with one the server does not know, so the detail
        // screen's first request is refused.
        new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true).put("user_token", "expired");

        DetailCapsuleActivity detail = openFromMap(capsule);

        // The refused request sends the user to RelogActivity and closes the detail screen.
        assertEquals(RelogActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
