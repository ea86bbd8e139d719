/*
 * Drives the Map tab from MapTabTest: capsules are put on the server through the API at one spot,
 * then Ann taps their marker on the public maps and the test follows to the screen that starts.
 * The tests check the opened detail and its comments, the route intent, the dialog shown instead
 * for a locked event capsule, the media viewer, and the owner's delete. Opening is also checked on
 * the server through the is_open flag of the same list call.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static dev.android.version.diground.Screens.choose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.Friends;
import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleItem;

/**
 * Opening a capsule and its media from its marker on the Map tab, and its owner deleting it there
 * (job 23).
 */
public class DetailCapsuleFromMapTest extends MapTabTest {

    /**
     * API calls take this spot as "longitude,latitude", while the navigation URI expects latitude
     * first.
     */
    private static final LatLng THERE = new LatLng(35.6840, 139.7671);

    @Test
    public void aTappedCapsuleOpensWithItsCommentsAndCountsTheOpen() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        CapsuleItem capsule = bury(bob, "1", THERE, "Look up at the station roof");
        ApiCapsuleComment.postComment(bob.getAccess_token(), capsule.getID(), "Best at sunset");
        // Ann logs in last, so she is the one who opens Bob's capsule.
        Account ann = logIn("ann@example.com", "secret1", "Ann");

        DetailCapsuleActivity detail = openTheCapsuleThere();
        RecyclerView list = detail.findViewById(R.id.listViewComment);
        // The comment list is a RecyclerView that binds only the rows in view, so texts from
        // before and after scrolling to row 1 are gathered together.
        List<String> shown = texts(list);
        list.scrollToPosition(1);
        settle();
        shown.addAll(texts(list));
        // The route button starts Google navigation to the capsule's spot.
        detail.findViewById(R.id.buttonRute).performClick();

        assertTrue(shown.contains("Look up at the station roof"));
        assertTrue(shown.contains("Best at sunset"));
        // Opening the capsule is counted on the server, so the list now reports it open.
        assertTrue(ApiCapsule.getListCapsule(ann.getAccess_token(), THERE.longitude + "," + THERE.latitude, "1", "1", "0", "50")
                .getList_capsule().get(0).is_open());
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals("google.navigation:q=" + THERE.latitude + "," + THERE.longitude, route.getDataString());
    }

    @Test
    public void aLockedEventCapsuleShowsWhenItOpensInstead() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        // The open time lies far in the future and the capsule needs 3 people, so it is still
        // locked when tapped.
        CapsuleItem capsule = ApiCapsule.postCapsuleWithoutImage(bob.getAccess_token(), THERE.longitude + "," + THERE.latitude,
                "Tokyo", "Not yet", "", "1", "", 0, "2999/01/01 09:30", 3);
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        openMapTab();
        pickMap("Public maps");

        tapCapsule(THERE);

        assertEquals(main.getString(R.string.event_capsule), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The expected message is built from the same pieces the dialog shows: a space and
        // newline, the time label, the formatted open time, then the people count of 3.
        assertEquals(" \n" + main.getString(R.string.time) + " " + CommonClass.customDateTime(capsule.getTime_open()) + " "
                + main.getString(R.string.time_2) + " \n" + main.getString(R.string.number_people) + " 3 "
                + main.getString(R.string.number_people_2), dialogMessage());
        // A locked capsule starts no detail screen and stays not open on the server.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ApiCapsule.getListCapsule(ann.getAccess_token(), THERE.longitude + "," + THERE.latitude, "1", "1", "0", "50")
                .getList_capsule().get(0).is_open());
    }

    @Test
    public void aCapsulesVideoOpensInTheViewer() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        // A small temporary file stands for the video and is deleted when the JVM exits.
        File video = File.createTempFile("clip", ".mp4");
        video.deleteOnExit();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        // A 320 by 240 bitmap compressed to PNG gives the thumbnail bytes sent with the video.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
        ApiCapsule.postCapsuleWithImage(bob.getAccess_token(), THERE.longitude + "," + THERE.latitude, "Tokyo", "Watch this",
                new ArrayList<>(), video, thumb.toByteArray(), "", new byte[0], "1", "", 0, "", 0);
        DetailCapsuleActivity detail = openTheCapsuleThere();

        // Tapping the header's media opens ShowImageActivity, which stays open.
        Screens.row(detail.findViewById(R.id.listViewComment), 0).findViewById(R.id.linearLayoutOneImage).performClick();
        Activity viewer = follow(detail);

        assertTrue(viewer instanceof ShowImageActivity);
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void theOwnerDeletesTheCapsuleWhileTheDrawersPublicMapsAreChosen() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        bury(ann, "1", THERE, "Mine");
        DetailCapsuleActivity detail = openTheCapsuleThere();

        Screens.row(detail.findViewById(R.id.listViewComment), 0).findViewById(R.id.imgAction).performClick();
        choose(main.getString(R.string.button_delete));
        // Confirms the dialog with this text; the detail screen then closes, and Ann has no
        // capsules left on the server.
        Friends.confirm(main.getString(R.string.dialog_description_delete_capsule));

        assertTrue(detail.isFinishing());
        assertTrue(ApiCapsule.getListCapsuleMyOwn(ann.getAccess_token(), "", "").getList_capsule().isEmpty());
    }

    /** The capsule THERE, opened with a tap on its marker on the public maps. */
    private DetailCapsuleActivity openTheCapsuleThere() throws Exception {
        openMapTab();
        pickMap("Public maps");
        tapCapsule(THERE);
        // The marker tap starts the detail screen from main, and settle lets it load before the
        // caller looks at it.
        DetailCapsuleActivity detail = (DetailCapsuleActivity) follow(main);
        settle();
        return detail;
    }
}
