/*
 * Handles incoming Firebase data messages: onMessageReceived reads the message text, push type and
 * vibrate/sound flags, then uses process importance and keyguard state to decide whether to post a
 * system notification for a logged-in user. Whether or not a notification is posted, the
 * getNumberPush task fetches counts from the server. On the main thread it then updates tab badges
 * through static fragment members, or reloads the list already on screen, and broadcasts the
 * counts as "my-event". Vibration and sound are handled apart from the notification and do not
 * depend on login state. The push type of a posted notification is stored in the static
 * CommonClass.isFromPushNotification.
 */
package dev.android.version.diground.notification;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.FriendsFragment;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MyAccountFragment;
import dev.android.version.diground.fragment.RequestFragment;
import dev.android.version.diground.fragment.TabNotificationFragment;
import dev.android.version.diground.helper.SecurePreferences;

import java.util.ArrayList;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService implements Constant
{
    /**
     * Used both for the channel created on Android O and above and for the builder, so posted
     * notifications land in that channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Fetched on every message and used only to detect a locked screen.
     */
    private KeyguardManager mKeyguardManager;

    @Override
    public void onNewToken(String s)
    {
        super.onNewToken(s);

    }

    /**
     * Stores the token and a sent flag in default shared preferences. If storing throws, it resets
     * the flag to false and the token to empty. In either case it then sends the
     * REGISTRATION_COMPLETE action as a local broadcast.
     */
    private void sendRegistrationToServer(String token)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try
        {
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            sharedPreferences.edit().putString("gcmToken",  token).apply();
        }
        catch (Exception e)
        {
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
            sharedPreferences.edit().putString("gcmToken", "").apply();
        }

        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // All four keys are expected in the data payload, because each value is dereferenced with
        // toString.
        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message").toString();
        String pushVibrate = data.get("push_vibrate").toString();
        String pushSound = data.get("push_sound").toString();
        String pushType = data.get("push_type").toString();

        SecurePreferences prefs = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        // Only a user whose saved state is "yes" gets a notification or a count refresh from this
        // method.
        String saveState = prefs.getString("user_save_state");
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks this process's importance to decide whether the app is in the foreground.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        boolean isAppForeground = appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

        // Foreground and locked posts a notification; foreground and unlocked posts none and only
        // refreshes counts; background posts a notification.
        if(saveState.equals("yes")){
            if(isAppForeground){
                if(mKeyguardManager.inKeyguardRestrictedInputMode()){//isScreenLocked
                    createNotificationWithPush(message, pushType, true, true);
                }else{
                    createNotificationWithPush(message, pushType, true, false);
                }
            }else{
                createNotificationWithPush(message, pushType, false, false);
            }
        }
        if(pushVibrate.equals("1")){
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 100 ms, vibrates 500 ms, pauses 100 ms, vibrates 500 ms; the repeat index -1
            // plays the pattern once.
            v.vibrate(new long[]{100, 500, 100, 500}, -1);
        }
        if(pushSound.equals("1")){
            MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.notification);
            // Each sound gets its own player, released when playback ends.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }

    /**
     * The condition reduces to !isAppForeground || screenLocked. Both branches start
     * getNumberPush, so badges update even when no notification is shown.
     */
    private void createNotificationWithPush(String message, String pushType, boolean isAppForeground, boolean screenLocked) {
        if(!isAppForeground || (isAppForeground && screenLocked)){
            //get notification number
            new getNumberPush().execute();

            Intent intent = new Intent(this, MainFragment.class);
            // Type 7 maps to 0, type 5 to 2, and any other number to 1; a non-numeric push_type
            // makes parseInt throw before anything is posted.
            if(Integer.parseInt(pushType) == 7){
                CommonClass.isFromPushNotification = 0;
            }else if(Integer.parseInt(pushType) == 5){
                CommonClass.isFromPushNotification = 2;
            }else{
                CommonClass.isFromPushNotification = 1;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The time-based request code gives each push its own PendingIntent instead of
            // updating the one left by an earlier push.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.digiround_icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            NotificationManager mNOtificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels are required from Android O. Registering the same id again leaves the
            // existing channel in place.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel=new NotificationChannel(NOTIFICATION_CHANNEL_ID,"NOTIFICATION_CHANNEL_DIGROUND",NotificationManager.IMPORTANCE_HIGH);
                noBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNOtificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            mNOtificationManager.notify(0, noBuilder.build());
        }else{
            //get notification number
            new getNumberPush().execute();
        }
    }

    private void createNotificationWithoutPush() {
        //get notification number
        new getNumberPush().execute();
    }

    /**
     * Calls the server with the stored user token. onPostExecute reads the result as index 0 =
     * success flag "1", index 1 = total count, index 2 = friend invite count.
     */
    private class getNumberPush extends AsyncTask<Void, Void, ArrayList<String>>{
        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            SecurePreferences prefs = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
            return ApiNotification.getNumberPush(prefs.getString("user_token"));
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Runs on the main thread, which the badge and list calls on the fragments need.
            if(result.get(0).equals("1")){
                try{
                    Intent intent = new Intent("my-event");
                    //FRIEND INVITE
                    if(!result.get(2).equals("0")){
                        FriendsFragment.hideBadge(1);
                        MainFragment.hideBadge(2);

                        // When the user is already on the request page (MainFragment page 2,
                        // FriendsFragment page 1), that list is reloaded instead of showing a
                        // badge.
                        if(MainFragment.mViewPager.getCurrentItem() == 2 && FriendsFragment.mViewPager.getCurrentItem() == 1){
                            RequestFragment.getListNotification();
                        }else{
                            FriendsFragment.showBadge(1, result.get(2));
                            MainFragment.showBadge(2, result.get(2));
                        }
                    }

                    //NOTIFICATION
                    String numberMessage = "0";
                    try{
                        // The notification count is the total minus invites, e.g. "5" and "2" give
                        // "3". A parse failure leaves "0", so the notification badges are left
                        // untouched.
                        numberMessage = String.valueOf(Integer.parseInt(result.get(1)) - Integer.parseInt(result.get(2)));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(!numberMessage.equals("0")){
                        MainFragment.hideBadge(3);
                        MyAccountFragment.hideBadge(0);

                        if(MainFragment.mViewPager.getCurrentItem() == 3 && MyAccountFragment.mViewPager.getCurrentItem() == 0){
                            TabNotificationFragment.getListNotification();
                        }else{
                            MyAccountFragment.showBadge(0, numberMessage);
                            MainFragment.showBadge(3, numberMessage);
                        }
                    }
                    try{
                        // If parsing fails here, both extras are skipped but the broadcast is
                        // still sent.
                        intent.putExtra("numberPush", String.valueOf(Integer.parseInt(result.get(1)) - Integer.parseInt(result.get(2))));
                        intent.putExtra("numberPushInvite", result.get(2));
                    }catch (Exception e){

                    }
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
