/*
 * Tests PushLocationService, which the app starts when it opens. The first test stubs a GPS fix
 * near a capsule that Bob has buried, opens LoadAppActivity and checks that it starts the service.
 * It then runs the service's reporting task on a real thread and reads Ann's notifications for the
 * nearby-capsule entry. The second test checks that creating the service registers one location
 * listener and that destroying it removes the listener.
 */
package dev.android.version.diground.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.object.NotificationItem;

/** Job 29: the main screen's background service reports the device's position for nearby capsules. */
public class PushLocationServiceTest extends ServerTest {

    @Test
    public void theServiceTheMainScreenStartsReportsThePositionAndTheServerFindsTheCapsuleNear() throws Exception {
        String ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        server.addAccount("bob@example.com", "secret2", "Bob");
        Screens.bury(ApiAccount.loginWithNormalAccount("bob@example.com", "secret2", "").getAccess_token(), "1", "Near you");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled and the permission granted, or the service has no fix to
        // read or report.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.7001);
        here.setLongitude(135.5001);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Opening LoadAppActivity and following what it starts reaches the main screen, which
        // starts the service.
        follow(open(LoadAppActivity.class, new Intent()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushLocationService.class.getName(), started.getComponent().getClassName());

        // the service reports from its own timer thread at once, then every 60 s
        CountDownLatch reported = new CountDownLatch(1);
        // Runs each AsyncTask on a thread of its own and counts the latch down once the task has
        // run, so the test can wait for the first report instead of flushing.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            task.run();
            reported.countDown();
        }).start());
        Robolectric.buildService(PushLocationService.class, started).create();
        // Waits up to 20 seconds for the first report; the test fails if none finishes in time.
        assertTrue(reported.await(20, TimeUnit.SECONDS));

        // Ann's first notification is the server's answer to the reported position: type "5",
        // carrying Bob's capsule.
        NotificationItem near = ApiNotification.getListNotification(ann, "", "", false).getListNotification().get(0);
        assertEquals("5", near.getTypePush());
        assertEquals("Near you", near.getCapsule().getMessage());
    }

    @Test
    public void aStoppedServiceNoLongerListensForThePosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<PushLocationService> service = Robolectric.buildService(PushLocationService.class).create();
        // Creation alone registers exactly one listener; no start intent is needed.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

        service.destroy();

        // After destroy the location manager holds no listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
