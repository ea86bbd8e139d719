/*
 * Works as a splash screen that picks the next screen. When the user is logged in, onCreate sends
 * an open-app log call with the stored token, and every onResume runs an update check. The check
 * either shows an update dialog or moves on to MainFragment or RegisterOrLoginActivity. When the
 * user is logged out, onResume opens RegisterOrLoginActivity after two seconds. Login state comes
 * from the "user_save_state" value in SecurePreferences.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiApplication;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.UpdateApp;

import java.util.Locale;

public class LoadAppActivity extends Activity implements Constant{

    /**
     * Kept as a field so a later showDialog call can dismiss the dialog already on screen before
     * building a new one.
     */
    private Dialog dialog;
    private Button buttonOK, buttonCancel;
    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs each time the screen comes back, for example on return from the store
        // page, so the update check and its dialog can repeat.
        if(isLogin()){
            new updateApplicationAsyncTask().execute();
        }else {
            // Delay is 2 × 1000 = 2000 ms; finish() removes the splash so Back does not return to
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent =
                            new Intent(getApplicationContext(),
                                    RegisterOrLoginActivity.class);

                    startActivity(intent);
                    finish();
                }
            }, 2*1000);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_app);
        // Sets the app-wide default, so every later activity uses the day theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // request to log open the app
        // only call the api when the user is logged in
        if(isLogin()){
            // get secure pref
            SecurePreferences pref  = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
            // execute the async task which makes the api call
            new logOpenAsyncTask().execute(pref.getString("user_token"));
        }

    }

    /**
     * Checks if the user is logged in into the application
     * by checking the [user_save_state] property
     * if the user_save_state is [yes]
     * then the user is logged in into the application
     * @return boolean :  true | false depending on the result
     */

    public boolean isLogin(){
        try {
            // Any exception while opening or reading the preference counts as logged out.
            return new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true).getString("user_save_state").equals("yes");
        }catch (Exception ex){
        }
        return false;
    }


    /**
     * shows a dialog asking to update the app
     * @param forceUpdate boolean : true or false depending on the update purpose
     */
    private void showDialog(final boolean forceUpdate){
            // Dismissed first so repeated calls, one per resume, do not stack dialogs.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_update);

            dialog.show();

            buttonOK = (Button) dialog.findViewById(R.id.buttonUpdate);
            buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);

            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonOK.startAnimation(CommonClass.setAnimation());

                    // A forced update leaves the dialog open after opening the store, so the user
                    // cannot continue without updating.
                    if (!forceUpdate) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

                    try {
                        // Appends the device display language as the hl parameter, for example
                        // "ja", so the store page opens in that language.
                        String strLanguage = Locale.getDefault(Locale.Category.DISPLAY).getLanguage();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dev.android.version.diground&hl=" + strLanguage ));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(LoadAppActivity.this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonCancel.startAnimation(CommonClass.setAnimation());

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Cancelling a forced update finishes the activity and ends the whole process.
                    if (forceUpdate) {
                        finish();
                        System.exit(0);
                    }
                }
            });
        }


    /**
     * Fire-and-forget: there is no onPostExecute, so the returned string is never read.
     */
    private class logOpenAsyncTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... strings) {
            // call the api that logs that the user has now opened the app
            return ApiApplication.logOpenApp(strings[0]);
        }
    }

    /**
     * this asynchronous call checks for any updates to the application
     *
     */
    private class updateApplicationAsyncTask extends AsyncTask<String, Void, UpdateApp>  {
        @Override
        protected UpdateApp doInBackground(String... params) {
            return ApiApplication.updateApplicationNew();
        }

        @Override
        protected void onPostExecute(UpdateApp update) {

            // Status is compared as a string: "1" means update data is present, "401" sends the
            // user to log in, and any other value goes straight to MainFragment.
            if (update.getStatus().equals("1")) {
                // status code 1: compare the latest version with the installed one
                String version = "";
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Exact string comparison: "1.2" and "1.2.0" count as different, and if the
                // package lookup failed, version stays "" and the dialog is always shown.
                if (!update.getData().getVersion_number().equals(version)) {
                    // if the latest update is different from the update in use
                    showDialog(update.getData().isForce_update());
                } else {
                    Intent intent =
                            new Intent(getApplicationContext(),
                                    MainFragment.class);

                    startActivity(intent);
                    finish();
                }

            }else if(update.getStatus().equals("401")){

                Intent intent =
                        new Intent(getApplicationContext(),
                                RegisterOrLoginActivity.class);

                startActivity(intent);
                finish();

            }else {

                Intent intent =
                        new Intent(getApplicationContext(),
                                MainFragment.class);

                startActivity(intent);
                finish();
            }
        }
    }
}
