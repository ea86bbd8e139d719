/*
 * Checks changing the avatar on the Account tab. Before each test, one PNG is put in the device's
 * media store and the location and storage permissions are granted. Tapping the avatar starts the
 * gallery screen for a result. The helper answer then runs that screen, and the crop screen after
 * it, by hand and hands their results back. The outcome is checked by toast and by the account's
 * image URL on the server.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.GallaryActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.object.Account;

/** The Account tab's avatar: a picture picked in the gallery and cropped is uploaded. */
public class MyAccountFragmentTest extends ServerTest {

    private Application app;

    @Before
    public void aPhoneWithAPhoto() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as allowed at an earlier start: a request left unanswered would take the screens' results
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The storage permissions the gallery screen needs are granted up front, so it lists media
        // at once instead of asking.
        shadowOf(app).grantPermissions(GallaryActivity.getStorePermissions());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            // The 300 by 200 PNG is written into the new media entry.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        values.clear();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The entry is then given the image media type, so it counts as an image for queries that
        // filter by that column.
        app.getContentResolver().update(photo, values, null, null);
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        Account pia = logIn("pia@example.com", "secret1", "Pia");
        Activity main = accountTab();

        main.findViewById(R.id.imageViewAvatar).performClick();
        // The first grid cell is the single photo added before the test.
        answer(main, gallery -> ((GridView) gallery.findViewById(R.id.galleryGridView)).getChildAt(0).performClick());
        // The crop screen is confirmed through its menu item; its result returns to the main
        // screen, which uploads the picture.
        answer(main, crop -> shadowOf(crop).clickMenuItem(R.id.action_bury));

        assertEquals(main.getString(R.string.update_user_info_success), ShadowToast.getTextOfLatestToast());
        // The server must now report an image URL for the account, not the empty one that the
        // other test expects without an upload.
        assertNotEquals("", ApiAccount.getInfoAccount(pia.getAccess_token(), "").getImage_url());
    }

    @Test
    public void confirmingTheGalleryWithNoPictureSaysItCannotBeRetrieved() throws Exception {
        Account quinn = logIn("quinn@example.com", "secret1", "Quinn");
        Activity main = accountTab();

        main.findViewById(R.id.imageViewAvatar).performClick();
        // The gallery is confirmed with nothing selected.
        answer(main, gallery -> shadowOf(gallery).clickMenuItem(R.id.action_bury));

        assertEquals(main.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
        // No crop screen is started after the failed pick.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("", ApiAccount.getInfoAccount(quinn.getAccess_token(), "").getImage_url());
    }

    private Activity accountTab() throws Exception {
        Activity main = open(MainFragment.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(3).performClick();
        AsyncTasks.flush();
        return main;
    }

    /**
     * A callback that may throw checked exceptions, which the screens' view and menu calls need.
     */
    interface Use {
        void on(Activity screen) throws Exception;
    }

    /** Runs the screen the activity started for a result, uses it as a user, and hands its result back. */
    private static void answer(Activity from, Use use) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The same start is also taken off the plain started-activity queue, so later reads of
        // either queue begin at the next screen.
        shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        // setup runs the screen through create, start and resume, and idling a second lets work it
        // posted, such as loading, run before use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        use.on(screen);
        // The screen's result code and data go back to the starter as its activity result, and the
        // flush runs whatever that result starts.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AsyncTasks.flush();
    }
}
