package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleGroupItem;

/** Job 42: a friend's capsules on the map and in the timeline. */
public class FriendMapActivityTest extends ServerTest {

    private static final LatLng HERE = new LatLng(35.6812, 139.7671);

    @Test
    public void theFriendsMapShowsTheirCapsulesAndTheTimelineTheirCount() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        ApiCapsule.postCapsuleWithoutImage(bob.getAccess_token(), "139.7671,35.6812", "Tokyo", "Hello from Bob", "", "1", "", 0, "", 0);

        Activity map = friendMap();
        assertEquals("Timeline (1)", ((TextView) map.findViewById(R.id.textViewtemline)).getText().toString());
        Friends.tapMap(map, HERE);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(DetailCapsuleGroupActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Hello from Bob", ((CapsuleGroupItem) detail.getSerializableExtra("capsuleItem")).getMessage());

        map.findViewById(R.id.timelineButton).performClick();
        Activity timeline = follow(map);
        assertTrue(Friends.texts(timeline.findViewById(R.id.listViewTimeline)).contains("Hello from Bob"));
    }

    @Test
    public void aLockedEventCapsuleDoesNotOpen() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        ApiCapsule.postCapsuleWithoutImage(bob.getAccess_token(), "139.7671,35.6812", "Tokyo", "Next year", "", "1", "", 0, "2099/01/01 00:00", 0);

        Activity map = friendMap();
        Friends.tapMap(map, HERE);

        assertEquals("Event capsule", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** The friends tab's friend row opens the friend's map, the device being HERE. */
    private Activity friendMap() throws Exception {
        here();
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 0);
        Friends.row(main.findViewById(R.id.listViewGroup), "Bob").findViewById(R.id.textViewCategoryChild).performClick();
        Activity map = follow(main);
        Friends.settle();
        return map;
    }

    /** The device is there, and the app may know it. */
    private static void here() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE.latitude);
        fix.setLongitude(HERE.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
