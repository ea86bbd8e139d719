/*
 * Robolectric tests that drive a store map's page against the test server that ServerTest
 * provides. The app acts as Ann, while Bob's and Cy's tokens and the Api classes set up and check
 * server state directly. Setup finds the server's existing "Quiz walk", gives it Cy's single
 * review and lets Ann get it and Bob's walk. Only then does it open the store tab, so the lists it
 * shows already include all of this. Each test reaches a page through mapPage and acts through
 * review or like, and each of those flushes AsyncTasks so the page and the server are settled
 * before assertions read them.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.api.ApiReview;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.StoreFragmentTest;

/** A store map's page, free or paid: its reviews and sample capsules (job 32), reviewing it (job 34). */
@Config(qualifiers = "h1600dp")
public class DetailStoreActivityTest extends ServerTest {

    /**
     * The main screen opened on its store tab; mapPage taps rows on its pages and follows the
     * activity it starts, so every map page in a test comes from this one controller.
     */
    private ActivityController<MainFragment> main;
    private String annToken;
    private String bobToken;
    /**
     * Map IDs: quiz is found by search, while walk and annWalk are the IDs addMap returns; the
     * tests read reviews and capsules on the server by them.
     */
    private String quiz;
    private String walk;
    private String annWalk;

    @Before
    public void openStore() throws Exception {
        // Only Ann logs in through ServerTest, so the app itself acts as Ann; Bob and Cy are only
        // added on the server and get their tokens straight from the API.
        annToken = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        server.addAccount("bob@example.com", "secret2", "Bob");
        server.addAccount("cy@example.com", "secret3", "Cy");
        bobToken = ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "").getAccess_token();
        String cyToken = ApiAccount.loginWithNormalAccount("cy@example.com", "secret3", "").getAccess_token();
        walk = server.addMap("bob@example.com", "Bob's walk", 0, "");
        annWalk = server.addMap("ann@example.com", "Ann's walk", 0, "");
        // The quiz map already exists on the server; the first search hit supplies its ID.
        quiz = ApiMap.searchMapAll(cyToken, "Quiz walk", "", "").getList_maps().get(0).getID();
        // Cy's 4-star review is the map's one review, which is why the page first shows a count of
        // "1" and Ann's own review later makes it "2".
        ApiReview.postReview(cyToken, quiz, "Lovely", 4);
        // Ann gets the quiz map and Bob's walk, but not "Stamp rally", which the review tests use
        // for a map she has not got.
        ApiMap.downloadMap(annToken, quiz, null);
        ApiMap.downloadMap(annToken, walk, null);
        main = StoreFragmentTest.openStoreTab();
    }

    @Test
    public void theMapPageShowsItsReviewsAndItsThreeSampleCapsules() throws Exception {
        Activity page = mapPage(0, "Quiz walk");

        assertEquals("Quiz walk", text(page, R.id.textViewNameType));
        // "1" counts Cy's review; row 0 of the review list is the map's header, so Cy's review
        // sits in row 1.
        assertEquals("1", text(page, R.id.textViewCommentValue));
        assertEquals("Cy", text(page, R.id.textViewName, 1));
        assertEquals("Lovely", text(page, R.id.textViewReview, 1));

        // The sample link opens ShowThreeCapsuleIsDownloadActivity, which lists three capsules for
        // the quiz map but only one for the paid "Best views" map.
        page.findViewById(R.id.textView3Capsule).performClick();
        Activity samples = follow(page);
        assertTrue(samples instanceof ShowThreeCapsuleIsDownloadActivity);
        assertEquals(3, ((RecyclerView) samples.findViewById(R.id.listViewTimelinequiz)).getAdapter().getItemCount());

        Activity paid = mapPage(0, "Best views");
        paid.findViewById(R.id.textView3Capsule).performClick();
        RecyclerView paidSamples = follow(paid).findViewById(R.id.listViewTimelinequiz);
        assertEquals(1, paidSamples.getAdapter().getItemCount());
    }

    @Test
    public void aSampleCapsuleOfAnotherIsLikedButOnesOwnIsNot() throws Exception {
        // Each posts an imageless capsule at the same spot into their own walk, so each walk's
        // sample list has one capsule to like.
        ApiCapsule.postCapsuleWithoutImage(annToken, "139.70,35.66", "Park", "Ann was here", "", annWalk, "", 0, "", 0);
        ApiCapsule.postCapsuleWithoutImage(bobToken, "139.70,35.66", "Park", "Bob was here", "", walk, "", 0, "", 0);

        // Liking one's own capsule brings up a dialog with the dialog_like_my_capsule message and
        // leaves its like count at "0" on the server.
        like(mapPage(1, "Ann's walk"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.dialog_like_my_capsule),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("0", ApiCapsule.getListCapsuleTreeCategory(annToken, annWalk).getData().get(0).getLike_count());

        // Bob's capsule, liked by Ann, goes from no likes to "1".
        like(mapPage(1, "Bob's walk"));
        assertEquals("1", ApiCapsule.getListCapsuleTreeCategory(annToken, walk).getData().get(0).getLike_count());
    }

    @Test
    public void aReviewWithStarsAndTextIsPostedOnceAndCounted() throws Exception {
        Activity page = mapPage(0, "Quiz walk");

        // Five stars and text post the review; the count goes from Cy's one review to two, and the
        // new text reads back from the server.
        review(page, 5, "Clever questions");
        assertEquals("2", text(page, R.id.textViewCommentValue));
        assertEquals("Clever questions", ApiReview.getReviewListofMap(annToken, quiz, "5", "").getList_comment().get(0).getText_comment());

        // A second review by Ann is refused with a toast, and the server still holds two comments.
        review(page, 3, "Again");
        assertEquals("You have already reviewed this map.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ApiReview.getReviewListofMap(annToken, quiz, "5", "").getList_comment().size());
    }

    @Test
    public void noReviewOfOnesOwnMapOrAMapNotGotOrWithoutStarsOrText() throws Exception {
        // Ann's own walk is refused, and "Stamp rally", which the setup never downloads for her,
        // asks her to download it first.
        review(mapPage(1, "Ann's walk"), 5, "Mine");
        assertEquals("You cannot review your own map.", ShadowToast.getTextOfLatestToast());

        review(mapPage(0, "Stamp rally"), 5, "Not got");
        assertEquals(main.get().getString(R.string.pleaseDownloadMap), ShadowToast.getTextOfLatestToast());

        Activity page = mapPage(0, "Quiz walk");
        // Zero stars and empty text get the same enterReview toast, and Cy's review stays the only
        // one on the server.
        review(page, 0, "No stars");
        assertEquals(page.getString(R.string.enterReview), ShadowToast.getTextOfLatestToast());
        review(page, 4, "");
        assertEquals(page.getString(R.string.enterReview), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApiReview.getReviewListofMap(annToken, quiz, "5", "").getList_comment().size());
    }

    @Test
    public void aMapDeletedWhileItsPageIsOpenIsNotFound() throws Exception {
        Activity page = mapPage(1, "Bob's walk");
        // Bob deletes his walk while Ann's page on it is open, so her post finds no map.
        ApiMap.removeMyMap(bobToken, walk);

        review(page, 4, "Gone?");
        assertTrue(ShadowToast.showedToast(page.getString(R.string.post_review_not_found)));
        // The one post shows two toasts; showedToast checks each, since the latest toast alone
        // would show only the last.
        assertTrue(ShadowToast.showedToast(page.getString(R.string.Map_not_found)));
    }

    /** The page of the map that the store's page at that position lists under that name, opened by a tap on its row. */
    private Activity mapPage(int storePage, String name) throws Exception {
        // StoreFragmentTest.page picks the store's page by position, and row finds the row on it
        // by name.
        StoreFragmentTest.row(StoreFragmentTest.page(main, storePage), name).performClick();
        return follow(main.get());
    }

    /** Opens the map page's three sample capsules and likes the first. */
    private void like(Activity page) throws Exception {
        // Same sample screen as in the first test; getChildAt(0) is the first row laid out.
        page.findViewById(R.id.textView3Capsule).performClick();
        RecyclerView samples = follow(page).findViewById(R.id.listViewTimelinequiz);
        samples.getChildAt(0).findViewById(R.id.linearLike).performClick();
        // Flush so the like request and its result finish before the caller checks the server or a
        // dialog.
        AsyncTasks.flush();
    }

    /** Gives that many stars, types the text and posts it. */
    private static void review(Activity page, int stars, String text) throws InterruptedException {
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) page.findViewById(R.id.editTextWriteComment)).setText(text);
        // Post, then flush the background work so the toast, the count and the server all reflect
        // it.
        page.findViewById(R.id.textViewPostComment).performClick();
        AsyncTasks.flush();
    }

    /**
     * Reads a single view of the page outside the review list.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text of that view in that row of the review list (0 is the map's header). */
    private static String text(Activity page, int id, int row) {
        RecyclerView list = page.findViewById(R.id.listViewReview);
        // getChildAt counts only rows the list has laid out, so the row asked for must fit on
        // screen; the class's tall-screen qualifier gives it room.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
