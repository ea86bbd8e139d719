/*
 * Registers a user through Facebook or LINE, or hands off to the email sign-up screen. A Facebook
 * click shows a progress dialog and triggers a hidden Facebook login button. The result comes back
 * through onActivityResult and the callback manager to mCallBack, which fetches the profile and
 * starts loginFacebookAsyncTask. A LINE click opens the LINE login screen, and onActivityResult
 * turns its result into loginLineAsyncTask. Both tasks send nickname, id, token, network name and
 * the push device token to ApiAccount. On status "1" they save the account with saveUserInfoToPref
 * and open TutorialActivity, while the device token field is filled in asynchronously from
 * Firebase or a local broadcast.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;

import java.util.List;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener, Constant {
    private static final String TAG = "Diground";
    /**
     * Request code for the Play services error dialog in checkPlayServices; onActivityResult
     * passes it on to the Facebook callback manager like any code other than LINE_LOGIN_REQUEST.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Button mButtonRegister;
    /**
     * Handler on the looper of the thread that ran onCreate, which is the main thread; LINE
     * results and failure toasts are posted through it.
     */
    private Handler mainThread;
    /**
     * Recreated on every onResume; onClick registers mCallBack against it and onActivityResult
     * forwards non-LINE results to it, so both must see the same instance.
     */
    private CallbackManager mCallbackManager;
    private Button mButtonRegisterFacebook;
    private TextView mTextViewStatus;
    private ProgressBar mProgressbar;
    /**
     * Push device token sent with every social login and saved as user_device_token. It stays null
     * until the Firebase token fetch or the registration broadcast sets it, and the broadcast sets
     * it to an empty string when the token is not marked as sent.
     */
    private String mRegIDDevice;
    private LinearLayout mButtonBack;
    private LoginButton mButtonFacebookLoginHide;
    /**
     * Created only on a Facebook click; all three Facebook callbacks dismiss it, so they rely on
     * that click having happened first.
     */
    private ProgressDialog mProgressDialog;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private Button mButtonRegisterLine;

    /**
     * Request code that tells onActivityResult a result comes from the LINE login screen rather
     * than from Facebook.
     */
    private static final int LINE_LOGIN_REQUEST = 1000;


    // Facebook call back
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Dismissed before the profile request; the AsyncTask's progress bar takes over once
            // the profile arrives.
            mProgressDialog.dismiss();
            // The profile request runs only after Facebook login succeeds. The callback reads
            // name, id and picture with getString, which throws if a key is absent. The catch logs
            // and shows the failure status message.
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                // Only nickname, id and token from this Account reach the task, in
                                // the order doInBackground expects: nickname, id, token, network
                                // name, device token.
                                Account account = new Account();
                                account.setNickname(object.getString("name").toString());
                                account.setID(object.getString("id").toString());
                                // Include Access Token
                                account.setAccess_token(AccessToken.getCurrentAccessToken().getToken());
                                // Include Image url
                                account.setImage_url(object.getString("picture").toString());
                                // Using Facebook login
                                new loginFacebookAsyncTask().execute(new String[]{account.getNickname(), account.getID(), account.getAccess_token(), "facebook", mRegIDDevice});
                            } catch (Exception e) {
                                e.printStackTrace();
                                mTextViewStatus.setVisibility(View.VISIBLE);
                                mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_fail));
                            }
                        }
                    });
            // Asks the Graph API for id, name, email and picture; the callback above reads only
            // name, id and picture, and executeAsync delivers the response to it later.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancel and error end the same way: the dialog closes and the failure message shows,
            // with no task started.
            mProgressDialog.dismiss();
            mTextViewStatus.setVisibility(View.VISIBLE);
            mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_fail));
        }

        @Override
        public void onError(FacebookException exception) {
            mProgressDialog.dismiss();
            mTextViewStatus.setVisibility(View.VISIBLE);
            mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_fail));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Fetches the current Firebase messaging token asynchronously; on failure it only logs, so
        // mRegIDDevice keeps whatever value it had.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        mRegIDDevice = token;
                    }
                });


        // Receives the local registrationComplete broadcast while resumed and copies the stored
        // gcmToken into mRegIDDevice only when sentTokenToServer is true.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                String token = sharedPreferences.getString("gcmToken", "");
                if (sentToken) {
                    mRegIDDevice = token;
                } else {
                    mRegIDDevice = "";
                }
            }
        };

        // Views must be bound before the listeners below are attached, since each
        // setOnClickListener dereferences a field that getAllViews fills.
        getAllViews();
        mainThread = new Handler(Looper.myLooper());
        mButtonRegister.setOnClickListener(this);
        mButtonRegisterFacebook.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);
        mButtonRegisterLine.setOnClickListener(this);

    }

    /**
     * Get all views
     */
    private void getAllViews() {
        mButtonRegister = (Button) findViewById(R.id.buttonRegister);
        mButtonRegisterFacebook = (Button) findViewById(R.id.buttonRegisterFacebook);
        mButtonBack = (LinearLayout) findViewById(R.id.buttonBack);
        mButtonFacebookLoginHide = (LoginButton) findViewById(R.id.buttonLoginFacebookHide);
        mTextViewStatus = (TextView) findViewById(R.id.textViewStatus);
        mProgressbar = (ProgressBar) findViewById(R.id.progressBarSignup);
        mButtonRegisterLine = (Button) findViewById(R.id.buttonLoginLine);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: LINE login, email sign-up, back to the chooser, or Facebook
        // login. Each branch that navigates to another screen also finishes this activity.
        switch (v.getId()) {
            case R.id.buttonLoginLine:
                try {
                    // Requests only the profile scope; the result arrives in onActivityResult
                    // under LINE_LOGIN_REQUEST.
                    LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                            .scopes(List.of(Scope.PROFILE))
                            .build();

                    // Launch the LINE login screen.
                    Intent loginIntent = LineLoginApi.getLoginIntent(v.getContext(), "YOUR_LINE_CHANNEL_ID", params);
                    startActivityForResult(loginIntent, LINE_LOGIN_REQUEST);
                } catch (Exception e) {
                    // Any exception while building or launching the login intent only shows the
                    // login failure toast.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;

            case R.id.buttonRegister:
                Intent intentreg = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(intentreg);
                finish();
                break;
            case R.id.buttonBack:
                // Plays the shared button animation, then returns to RegisterOrLoginActivity.
                mButtonBack.startAnimation(CommonClass.setAnimation());
                Intent intentFinish = new Intent(getApplicationContext(), RegisterOrLoginActivity.class);
                startActivity(intentFinish);
                finish();
                break;
            case R.id.buttonRegisterFacebook:
                // A new dialog is made per click so the Facebook callbacks dismiss the one just
                // shown.
                mProgressDialog = new ProgressDialog(RegisterActivity.this);
                mProgressDialog.setMessage(getResources().getString(R.string.login_loading));
                mProgressDialog.show();
                // Triggers the hidden Facebook LoginButton programmatically; the pressed-state
                // toggles and invalidates only redraw it. The callback is registered on each click
                // with the manager created in onResume.
                mButtonFacebookLoginHide.performClick();
                mButtonFacebookLoginHide.setPressed(true);
                mButtonFacebookLoginHide.invalidate();
                mButtonFacebookLoginHide.registerCallback(mCallbackManager, mCallBack);
                mButtonFacebookLoginHide.setPressed(false);
                mButtonFacebookLoginHide.invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; RegisterOrLoginActivity is then opened so
        // back leads to the chooser screen.
        super.onBackPressed();

        Intent intentFinish = new Intent(getApplicationContext(), RegisterOrLoginActivity.class);
        startActivity(intentFinish);

        finish();
    }

    // Instance AsyncTask Login By Facebook
    private class loginFacebookAsyncTask extends AsyncTask<String, Void, Account> {

        /**
         * Disables the Facebook button while the request runs so another click cannot start a
         * second task; onPostExecute re-enables it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonRegisterFacebook.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewStatus.setVisibility(View.GONE);
        }

        @Override
        protected Account doInBackground(String... params) {
            // Runs on a background thread; params must hold five strings in the order nickname,
            // id, token, network name, device token.
            ApiAccount mApi = new ApiAccount();

            // nickname, id, token, social, reg
            return mApi.loginWithSocialNetwork(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(Account result) {
            mProgressbar.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);
            mButtonRegisterFacebook.setClickable(true);

            // Status "1" saves the account and moves on, "2" shows the text the result carries in
            // its access token field, and anything else shows the generic failure message.
            if (result.getStatus().equals("1")) {
                mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_success));
                saveUserInfoToPref(result.getID(), result.getNickname(), result.getAccess_token(), result.getImage_url(),result.getGold(),
                        result.getNotification().isReview(), result.getNotification().isComment(),
                        result.getNotification().isLike(), result.getNotification().isRanking(),
                        result.getNotification().isNear(), result.getNotification().isNewCapsule());
                // Logs out of Facebook after the account is stored locally, so the Facebook
                // session is not kept; the token saved is the one the server returned.
                LoginManager.getInstance().logOut();
                Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                startActivity(intent);
                finish();
            } else if (result.getStatus().equals("2")) {
                mTextViewStatus.setText(result.getAccess_token());

            } else {
                mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_fail));
            }


        }

    }

    /**
     * Same flow as loginFacebookAsyncTask for LINE results, except it does not toggle the Facebook
     * button and does not log out of Facebook.
     */
    private class loginLineAsyncTask extends AsyncTask<String, Void, Account> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewStatus.setVisibility(View.GONE);
        }

        @Override
        protected Account doInBackground(String... params) {
            ApiAccount mApi = new ApiAccount();

            // nickname, id, token, social, reg
            return mApi.loginWithSocialNetwork(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(Account result) {
            mProgressbar.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);

            // Uses the same status codes and the same register_by_facebook messages as the
            // Facebook task.
            if (result.getStatus().equals("1")) {
                mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_success));
                saveUserInfoToPref(result.getID(), result.getNickname(), result.getAccess_token(), result.getImage_url(),result.getGold(),
                        result.getNotification().isReview(), result.getNotification().isComment(),
                        result.getNotification().isLike(), result.getNotification().isRanking(),
                        result.getNotification().isNear(), result.getNotification().isNewCapsule());
                Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
                startActivity(i);
                finish();
            } else if (result.getStatus().equals("2")) {
                mTextViewStatus.setText(result.getAccess_token());

            } else {
                mTextViewStatus.setText(getResources().getString(R.string.register_by_facebook_fail));
            }


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CallbackManager replaces the previous one on each resume; mCallBack is registered
        // later in onClick against this instance.
        mCallbackManager = CallbackManager.Factory.create();
        // Read permissions the hidden Facebook button asks for when it is triggered.
        mButtonFacebookLoginHide.setReadPermissions("public_profile", "email", "user_friends", "read_custom_friendlists");
        mButtonRegisterFacebook.setOnClickListener(this);

        // Registered here and unregistered in onPause, so the receiver updates mRegIDDevice only
        // while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LINE_LOGIN_REQUEST) {
            // Reads the LINE result from the returned intent and branches on its response code.
            final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {

                // On success, posts to the main thread a success toast and a loginLineAsyncTask
                // carrying display name, user id, access token string, the fixed network name
                // line, and mRegIDDevice.
                case SUCCESS:
                    // Login successful
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                            new loginLineAsyncTask().execute(new String[]{result.getLineProfile().getDisplayName(), result.getLineProfile().getUserId(),
                                    result.getLineCredential().getAccessToken().getTokenString(), "line", mRegIDDevice});
                        }
                    });

                    break;
                case CANCEL:
                    // Login canceled by user
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    });

                    break;

                // Every other response code shows the same failure toast as a cancel.
                default:
                    // Login canceled due to other error
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    });

            }
        } else {
            // Any other request code, including the Facebook login's, goes to the Facebook
            // callback manager, which routes it to mCallBack.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Returns true only when Play services reports SUCCESS; otherwise it shows the resolution
     * dialog if the error is user-resolvable, and returns false either way.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Function save user info when user login success
     *
     * @param id
     * @param nickname
     */
    private void saveUserInfoToPref(String id, String nickname, String tokendiground, String image, String gold,
                                    boolean isReview, boolean isComment,
                                    boolean isLike, boolean isRanking,
                                    boolean isNear, boolean isNewCapsule) {
        // Opens the user_info store that RelogActivity also writes; the user_save_state yes
        // written here is what RelogActivity later resets to no.
        SecurePreferences pref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        pref.put("user_id", id);
        pref.put("user_nickname", nickname);
        pref.put("user_token", tokendiground);
        pref.put("user_image", image);
        pref.put("user_save_state", "yes");
        pref.put("user_device_token", mRegIDDevice);
        pref.put("user_gold", gold);

        // Each notification flag is stored as the string yes or no, for example isLike false
        // writes ISLIKE = no; the ranking flag uses the key RANKING.
        if (isReview) {
            pref.put("ISREVIEW", "yes");
        } else {
            pref.put("ISREVIEW", "no");
        }
        if (isComment) {
            pref.put("ISCOMMENT", "yes");
        } else {
            pref.put("ISCOMMENT", "no");
        }

        if (isLike) {
            pref.put("ISLIKE", "yes");
        } else {
            pref.put("ISLIKE", "no");
        }

        if (isRanking) {
            pref.put("RANKING", "yes");
        } else {
            pref.put("RANKING", "no");
        }

        if (isNear) {
            pref.put("ISNEAR", "yes");
        } else {
            pref.put("ISNEAR", "no");
        }

        if (isNewCapsule) {
            pref.put("ISNEWCAPSULE", "yes");
        } else {
            pref.put("ISNEWCAPSULE", "no");
        }


    }

}
