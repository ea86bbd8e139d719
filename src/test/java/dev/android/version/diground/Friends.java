package dev.android.version.diground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.Group;
import stubserver.StubServer;

/** The friends and groups jobs' helpers: other users, their friendships and groups (made through the app's Api calls), and taps. */
public final class Friends {

    /** Where the device is, and the capsules. */
    public static final LatLng HERE = new LatLng(35.6812, 139.7671);

    private Friends() {
    }

    /** An account on the server, logged in on another device. */
    public static Account account(StubServer server, String nickname) {
        String email = nickname.toLowerCase() + "@example.com";
        server.addAccount(email, "secret1", nickname);
        return ApiAccount.loginWithNormalAccount(email, "secret1", "");
    }

    /** {@code from} asks {@code to} to be friends; {@code to} accepts. */
    public static void befriend(Account from, Account to) {
        ApiSocial.sendRequest(from.getAccess_token(), to.getID());
        ApiSocial.decideRequest(to.getAccess_token(), from.getID(), "accept");
    }

    public static Group group(Account owner, String name, Account... members) {
        ArrayList<String> ids = new ArrayList<>();
        for (Account member : members) {
            ids.add(member.getID());
        }
        return ApiSocial.createGroup(owner.getAccess_token(), name, ids).getData();
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The row of a list that shows the text. */
    public static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** The confirmation dialog asks the question; OK, it tells it is done, and OK closes it. */
    public static void confirm(String question) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, Screens.text(dialog.getWindow().getDecorView(), R.id.textViewMessage));
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals("Done.", Screens.text(dialog.getWindow().getDecorView(), R.id.textViewMessage));
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Taps the main screen's Friends tab, then the page of its own tab bar (0 groups, 1 requests). */
    public static void friendsTab(Activity main, int page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(2).performClick();
        ((ViewGroup) main.findViewById(R.id.ntb_horizontal)).getChildAt(page).performClick();
        AsyncTasks.flush();
    }

    /** The device is HERE, and the app may know it. */
    public static void here() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE.latitude);
        fix.setLongitude(HERE.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Lets a map screen's camera moves end, the tasks they start finish and the markers' pictures arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AsyncTasks.flush();
        }
        Pictures.flush();
    }

    /** A tap on a map screen's map (its MapFragment) where HERE is shown. */
    public static void tapMap(Activity screen) throws Exception {
        settle();
        MapFragment fragment = (MapFragment) screen.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        Point at = map[0].getProjection().toScreenLocation(HERE);
        long now = SystemClock.uptimeMillis();
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
