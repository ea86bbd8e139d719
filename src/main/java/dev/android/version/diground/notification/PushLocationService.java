/*
 * Started service that sends the device position to the server every 60 seconds while a user is
 * logged in. onCreate creates the GPS tracker and a single-thread scheduler. Each scheduled run
 * checks isLogin and launches pushLocationToServerAsyncTask with a "longitude,latitude" string.
 * onDestroy shuts the scheduler down before stopping GPS. The capsule collection returned by the
 * server is received, but nothing is done with it.
 */
package dev.android.version.diground.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.GPSTracker;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleCollection;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushLocationService extends Service implements Constant
{

    private GPSTracker mGPS;
    private NotificationManager mNotificationManager;
    private ArrayList<String> mListNearCapsuleID = new ArrayList<String>();
    private ScheduledExecutorService mScheduler;
    @Override
    public void onCreate() {
        super.onCreate();
        mGPS = new GPSTracker(PushLocationService.this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mScheduler = Executors.newSingleThreadScheduledExecutor();

        // Runs first with no delay, then at a fixed 60-second rate on the scheduler thread.
        mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                //get location server if user's login
                if(isLogin()){
                    // Longitude comes before latitude in the string sent to the server.
                    new pushLocationToServerAsyncTask().execute(mGPS.getLongitude()+","+mGPS.getLatitude());
                }
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        if (mScheduler != null) {
            // shutdownNow cancels pending runs before GPS is stopped.
            mScheduler.shutdownNow();
        }
        mGPS.stopUsingGPS();
        super.onDestroy();
    }

    private class pushLocationToServerAsyncTask extends AsyncTask<String, Void, CapsuleCollection> {

        @Override
        protected CapsuleCollection doInBackground(String... params) {
            SecurePreferences prefs=new SecurePreferences(getApplicationContext(),"user_info","diground_key_ref", true);
            return ApiCapsule.getNearCapsule(prefs.getString("user_token"),params[0],"0.3");
        }

        @Override
        protected void onPostExecute(CapsuleCollection collection) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
    /**
     * Returns false when the saved state is not "yes" or when reading preferences throws.
     */
    public boolean isLogin(){
        try {
            SecurePreferences prefs=new SecurePreferences(getApplicationContext(),"user_info","diground_key_ref", true);
            if(prefs.getString("user_save_state").equals("yes")){
                return true;
            }
        }catch (Exception e){

        }

        return false;
    }
}
