package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.Group;

/** Job 44: a group's map, burying a capsule in the group, the group's timeline. */
public class GroupMapActivityTest extends ServerTest {

    private static final LatLng HERE = new LatLng(35.6812, 139.7671);

    private Account ann;
    private Group hikers;

    @Before
    public void aGroupOfAnnAndBob() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.diground),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE.latitude);
        fix.setLongitude(HERE.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        hikers = Friends.group(ann, "Hikers", bob);
        ApiCapsule.postCapsuleWithoutImage(bob.getAccess_token(), "139.7671,35.6812", "Tokyo", "Hello hikers", "", "", hikers.getId(), 0, "", 0);
    }

    @Test
    public void aCapsuleBuriedOnTheGroupMapJoinsTheGroupsCapsules() throws Exception {
        Activity map = groupMap();
        assertEquals("Timeline (1)", ((TextView) map.findViewById(R.id.textViewtemline)).getText().toString());
        Friends.tapMap(map, HERE);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(hikers.getId(), detail.getStringExtra("groupID"));
        assertEquals("Hello hikers", ((CapsuleGroupItem) detail.getSerializableExtra("capsuleItem")).getMessage());

        map.findViewById(R.id.imageButtonAddCapsule).performClick();
        Activity bury = follow(map);
        Friends.settle();
        ((EditText) bury.findViewById(R.id.editTextMessage)).setText("Ann was here");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        Friends.settle();

        assertTrue(bury.isFinishing());
        assertEquals("Timeline (2)", ((TextView) map.findViewById(R.id.textViewtemline)).getText().toString());
        assertEquals("Ann was here", ApiGroup.getListCapsuleTimeline(ann.getAccess_token(), hikers.getId(), "")
                .getData().getRows().get(0).getMessage());
    }

    @Test
    public void withoutTheStylesTheBuryButtonWaitsForThem() throws Exception {
        Activity map = groupMap();
        CommonClass.capsuleStyleListGlobal.clear();

        map.findViewById(R.id.imageButtonAddCapsule).performClick();
        assertFalse(map.findViewById(R.id.imageButtonAddCapsule).isClickable());
        assertNull(shadowOf(map).getNextStartedActivity());
        AsyncTasks.flush();

        assertTrue(map.findViewById(R.id.imageButtonAddCapsule).isClickable());
        map.findViewById(R.id.imageButtonAddCapsule).performClick();
        assertEquals(BuryCapsuleActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLikeInTheGroupsTimelineReachesTheServer() throws Exception {
        Activity map = groupMap();
        map.findViewById(R.id.timelineButton).performClick();
        Activity timeline = follow(map);

        View row = Friends.row(timeline.findViewById(R.id.listViewTimeline), "Hello hikers");
        row.findViewById(R.id.linearLike).performClick();
        AsyncTasks.flush();

        assertEquals("1", ((TextView) row.findViewById(R.id.textViewLikes)).getText().toString());
        assertTrue(ApiGroup.getListCapsuleTimeline(ann.getAccess_token(), hikers.getId(), "").getData().getRows().get(0).is_like());
    }

    /** The friends tab's group row opens the group's map. */
    private Activity groupMap() throws Exception {
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 0);
        Friends.row(main.findViewById(R.id.listViewGroup), "Hikers").findViewById(R.id.textViewCategoryChild).performClick();
        Activity map = follow(main);
        Friends.settle();
        return map;
    }
}
