package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.adapter.MyNotificationAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleItem;

/**
 * Base of the tests of the Map tab: a device at Tokyo station with the location permission, the
 * app's static state as a fresh start leaves it, and the main screen opened from the launcher.
 */
public abstract class MapTabTest extends ServerTest {

    /** Where the device is. */
    protected static final LatLng HERE = Friends.HERE;

    private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";

    protected MainFragment main;

    @Before
    public void freshDevice() {
        // a spinner reports a selection made in code once laid out, as on a device, not at once
        System.setProperty(REAL_SPINNERS, "true");
        Friends.here();
        freshStart();
    }

    @After
    public void asANewStartLeavesIt() {
        System.clearProperty(REAL_SPINNERS);
        freshStart();
    }

    /** What a new start of the app holds (the app keeps the map shown and its capsules in statics). */
    private static void freshStart() {
        MainFragment.instance = null;
        CommonClass.categoryGlobal = null;
        CommonClass.defaultCategoryGlobal = null;
        CommonClass.capsuleListGlobal.clear();
        CommonClass.capsuleStyleListGlobal.clear();
        CommonClass.mapListGlobal.clear();
        CommonClass.mapListAll.clear();
        CommonClass.MapType = "null";
        CommonClass.IdCategoryUpdateCount = "null";
        CommonClass.isNewCapsule = false;
        CommonClass.MyLatitude = 0;
        CommonClass.MyLongitude = 0;
        MapsFragment.capsuleToFocus = null;
        MyNotificationAdapter.messgeNotifi = "null";
    }

    /** From the launcher to the main screen on its Map tab, the user's default map loaded. */
    protected MainFragment openMapTab() throws Exception {
        main = (MainFragment) follow(open(LoadAppActivity.class, new Intent()));
        settle();
        return main;
    }

    /** Lets the map's camera moves end and the tasks they start finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AsyncTasks.flush();
        }
    }

    /** Idles until the condition holds, for work done on threads of the app's own (in real time). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.call()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("still waiting after 20 s");
            }
            settle();
        }
    }

    /** A capsule of the user on a map, buried through the app's own call. */
    protected CapsuleItem bury(Account user, String mapId, LatLng at, String message) {
        return ApiCapsule.postCapsuleWithoutImage(user.getAccess_token(), at.longitude + "," + at.latitude,
                "Tokyo", message, "", mapId, "", 0, "", 0);
    }

    /** The user's default map, the first of the collection. */
    protected String defaultMapId(Account user) {
        return ApiMap.getMapCollection(user.getAccess_token()).getList_private().get(0).getID();
    }

    /** Taps the capsule's marker, once its picture has loaded (the marker goes on the map then). */
    protected void tapCapsule(LatLng at) throws Exception {
        Pictures.flush();
        touchMap(at, false);
    }

    /** The message of the dialog on screen. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The texts the view shows, its children's included. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Opens the drawer (the home icon) and taps the map, or header, of that name. */
    protected void pickMap(String name) throws Exception {
        View row = drawerRow(name);
        View child = row.findViewById(R.id.linearLayoutChild);
        (child != null ? child : row.findViewById(R.id.textViewCategoryParent)).performClick();
        settle();
    }

    /** Opens the drawer and finds the row of the map, or header, of that name. */
    protected View drawerRow(String name) throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle();
        ViewGroup list = main.findViewById(R.id.expandableListViewCategory);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no map " + name + " in the drawer");
    }

    /** The messages of the capsules the map holds. */
    protected static List<String> held() {
        List<String> messages = new ArrayList<>();
        for (CapsuleItem capsule : CommonClass.capsuleListGlobal) {
            messages.add(capsule.getMessage());
        }
        return messages;
    }

    protected String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    /** The map of the main screen's Map tab. */
    public static GoogleMap map(MainFragment main) {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(main).getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    /** A tap (or, long, a long press) on the map where the point is shown. */
    protected void touchMap(LatLng point, boolean longPress) throws Exception {
        View view = mapFragment(main).getView();
        android.graphics.Point at = map(main).getProjection().toScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SupportMapFragment mapFragment(MainFragment main) {
        MapsFragment maps = null;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapsFragment) {
                maps = (MapsFragment) fragment;
            }
        }
        return (SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map);
    }
}
