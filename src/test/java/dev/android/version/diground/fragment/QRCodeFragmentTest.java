/*
 * Checks adding a friend from a QR code read out of a picture on the invite screen's QR tab.
 * Pictures are built as PNG bytes: a QR code encoded with ZXing, a blank bitmap, or bytes that are
 * no image. pick serves each one through a content URI as the result of the library pick. Native
 * graphics mode makes Robolectric draw and compress bitmaps for real, so decoding sees actual
 * pixels. Outcomes are read from toasts, the confirm dialog, and the other account's
 * notifications.
 */
package dev.android.version.diground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.object.Account;

/** Job 39: adding a friend by the QR code in a picture of the library (the camera is a device, its frames can't be had). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeFragmentTest extends ServerTest {

    @Test
    public void aPictureOfAnAccountsCodeOffersToAddThatUser() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Activity invite = qrTab();

        // The code text is the account-code prefix followed by the account's ID; the dialog must
        // show that account's nickname.
        pick(invite, qrCode("diground.cinqsmile_" + bob.getID()));
        assertEquals("Bob", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Confirming sends the request, and the flush runs the call before the toast is read.
        AsyncTasks.flush();

        assertEquals("Friend request sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", ApiNotification.getListNotification(bob.getAccess_token(), "", "", true)
                .getListNotification().get(0).getSenderDetail().getNickname());
    }

    @Test
    public void aRefusedCameraAndCodesOfNoOtherUserOrOfAFriendAreTold() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        Activity invite = qrTab();

        ShadowActivity.PermissionsRequest asked = shadowOf(invite).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denied results are returned for every permission the tab asked for, with the same
        // request code, as the system would answer a refusal.
        invite.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Idling runs the toast that the screen posts in reply to the refusal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera permission denied", ShadowToast.getTextOfLatestToast());

        pick(invite, qrCode("diground.cinqsmile_" + ann.getID()));
        assertEquals("This is your account", ShadowToast.getTextOfLatestToast());
        // A QR code that is not an account code; the message is matched by a pattern around the
        // name in its middle.
        pick(invite, qrCode("https://example.com/"));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("This is not a .* account"));
        // The prefix holds, but the ID belongs to no account.
        pick(invite, qrCode("diground.cinqsmile_999"));
        assertEquals("No account matches this QR code.", ShadowToast.getTextOfLatestToast());
        // A blank bitmap holds no QR code at all.
        pick(invite, png(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(invite.getString(R.string.qrcode_not_match), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts first, because the next pick expects the same text, which would
        // otherwise pass on the previous toast.
        ShadowToast.reset();
        // Bytes that cannot be decoded as an image.
        pick(invite, "not a picture".getBytes());
        assertEquals(invite.getString(R.string.qrcode_not_match), ShadowToast.getTextOfLatestToast());
        pick(invite, qrCode("diground.cinqsmile_" + bob.getID()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AsyncTasks.flush();
        // Reading a code of an existing friend shows the dialog, but confirming meets a refusal
        // from the server.
        assertEquals("You are already friends.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUsersOwnQRCodeReadsAsTheirAccount() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        Activity invite = qrTab();

        ((Toolbar) invite.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.action_my_qrcode, 0);
        Activity mine = follow(invite);

        // The bitmap drawn on that screen is fed back as a picture; reading it must give the
        // user's own account.
        pick(invite, png(((BitmapDrawable) ((ImageView) mine.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap()));
        assertEquals("This is your account", ShadowToast.getTextOfLatestToast());
    }

    /** The invite screen on its QR tab, reached from the friends tab. */
    private Activity qrTab() throws Exception {
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        main.findViewById(R.id.imageButtonAddFriends).performClick();
        Activity invite = follow(main);
        // Tapping this view switches the invite screen to its QR tab, and the flush completes the
        // tab's loading.
        invite.findViewById(R.id.imageView6).performClick();
        AsyncTasks.flush();
        return invite;
    }

    /** Picks the picture through the menu's library item, as the gallery returns it. */
    private static void pick(Activity invite, byte[] png) throws Exception {
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // Each call registers the new bytes for the same fixed URI just before the pick, so
        // successive picks read their own pictures.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        ((Toolbar) invite.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.action_library, 0);
        Intent gallery = shadowOf(invite).getNextStartedActivityForResult().intent;
        // Answering the library's pick with RESULT_OK and the URI as data is what a gallery
        // returns, and the flush runs the decode and its toast or dialog.
        shadowOf(invite).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        AsyncTasks.flush();
    }

    private static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each of the 300 by 300 matrix cells is painted black when set and white when
                // not, with x as the column.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return png(bitmap);
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
