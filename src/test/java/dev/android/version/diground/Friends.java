package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.Group;
import stubserver.StubServer;

/** Other users of the stub server, made friends and groups through the app's own Api calls. */
public final class Friends {

    private Friends() {
    }

    /** An account on the server, logged in elsewhere (not on this device). */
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

    /** A group of {@code owner} and the members. */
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
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of a list that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** Taps the main screen's Friends tab, then the page of its own tab bar (0 groups, 1 requests). */
    public static void friendsTab(Activity main, int page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(2).performClick();
        ((ViewGroup) main.findViewById(R.id.ntb_horizontal)).getChildAt(page).performClick();
        AsyncTasks.flush();
    }

    /** Lets a map screen's camera moves end and the tasks they start finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AsyncTasks.flush();
        }
    }

    /**
     * Taps a map screen's map (its MapFragment) where the point is shown, again until the tap
     * starts a screen or shows a toast: a marker is drawn once its picture has loaded.
     */
    public static void tapMap(Activity screen, LatLng point) throws Exception {
        MapFragment fragment = (MapFragment) screen.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (shadowOf(screen).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("the tap on the map does nothing");
            }
            settle();
            Point at = map[0].getProjection().toScreenLocation(point);
            long now = SystemClock.uptimeMillis();
            fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
