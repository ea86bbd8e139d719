/*
 * Signs a user in by email and password, by the Facebook SDK or by the LINE SDK. Each route hands
 * a set of strings to an AsyncTask that calls ApiAccount off the main thread. On status "1" the
 * task stores the account with saveUserInfoToPref and opens either TutorialActivity or
 * MainFragment. The device push token mRegIDDevice comes from the FCM token fetch or from a local
 * "registrationComplete" broadcast, whichever arrives last, and is passed to every login call.
 * Facebook results return through onActivityResult to the CallbackManager, which is created in
 * onResume, and LINE results return under LINE_LOGIN_REQUEST.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.validate.InputRequirement;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, Constant {

    private EditText mEditextEmail;
    private EditText mEditTextPassword;

    private TextView mTextViewStatus;
    private Button mButtonLogin;
    private ProgressBar mProgressbar;
    private TextView mTextViewForgetPassword;
    /**
     * Visible Facebook button; its click listener is attached in onResume rather than in onCreate.
     */
    private Button mButtonFacebookLogin;
    /**
     * Bound to R.id.buttonLoginLine; clicking it starts the LINE login intent in onClick.
     */
    private Button mButtonFacebookLine;

    /**
     * Created and shown only in the Facebook branch of onClick, so the callbacks below expect it
     * to exist before they dismiss it.
     */
    private ProgressDialog mProgressDialog;

    private static final String TAG = "Diground";
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Push token sent with each login and saved as user_device_token. It stays null until the FCM
     * task completes or the broadcast receiver sets it, so an early login sends null.
     */
    private String mRegIDDevice;


    // Facebook SDK integration
    private CallbackManager mCallbackManager;
    /**
     * SDK LoginButton that actually runs the Facebook flow; the visible button only calls
     * performClick on it.
     */
    private LoginButton mButtonFacebookLoginHide;
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            mProgressDialog.dismiss();
            // Once Facebook login succeeds, a Graph "me" request fetches the profile and builds an
            // Account from name, id, picture and the current access token.
            GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        Account account = new Account();
                        account.setNickname(object.getString("name").toString());
                        account.setID(object.getString("id").toString());
                        account.setAccess_token(AccessToken.getCurrentAccessToken().getToken());
                        account.setImage_url(object.getString("picture").toString());

                        // The order must match doInBackground, which reads strings[0..4] as
                        // nickname, id, token, provider name and device token.
                        new loginFacebookAsyncTask().execute(
                                account.getNickname(),
                                account.getID(),
                                account.getAccess_token(),
                                "facebook",
                                mRegIDDevice
                        );
                    } catch (Exception ex) {
                        // A missing field or a null response object ends here. It is logged,
                        // no login task starts and the generic failure text is shown.
                        ex.printStackTrace();
                        mTextViewStatus.setVisibility(View.VISIBLE);
                        mTextViewStatus.setText(getResources().getString(R.string.login_fail));
                    }
                }
            });

            Bundle params = new Bundle();
            // Limits the Graph response to these four fields; email is requested but the callback
            // above does not read it.
            params.putString("fields", "id,name,email,picture");
            graphRequest.setParameters(params);
            graphRequest.executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancel and error give the same generic failure text as a bad Graph response.
            mProgressDialog.dismiss();

            mTextViewStatus.setVisibility(View.VISIBLE);
            mTextViewStatus.setText(getResources().getString(R.string.login_fail));
        }

        @Override
        public void onError(FacebookException error) {
            mProgressDialog.dismiss();

            mTextViewStatus.setVisibility(View.VISIBLE);
            mTextViewStatus.setText(getResources().getString(R.string.login_fail));
        }
    };

    // InputRequirement
    private InputRequirement mInputRequirement;

    private String mUserTracking;

    // Handler used to post toasts and the Line login task
    private Handler mainThread;

    /**
     * Request code that separates the LINE result from Facebook results in onActivityResult.
     */
    private final static int LINE_LOGIN_REQUEST = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The token arrives asynchronously. On failure it is only logged and mRegIDDevice keeps
        // its previous value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    mRegIDDevice = task.getResult();
                });

        // Sets mRegIDDevice from default SharedPreferences: "gcmToken" (default "") if
        // "sentTokenToServer" is true, otherwise the empty string.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                String device_token = sharedPreferences.getString("gcmToken", "");
                if (sentToken) {
                    mRegIDDevice = device_token;
                } else {
                    mRegIDDevice = "";
                }
            }
        };

        // View
        getAllView();

        // Case : user login account.
        try {
            // Pre-fills the form from "username" and "password" extras. Without extras getExtras()
            // returns null, the exception is caught and the fields stay empty.
            Bundle extras = getIntent().getExtras();
            mEditextEmail.setText(extras.getString("username"));
            mEditTextPassword.setText(extras.getString("password"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // init Handler
        mainThread = new Handler(Looper.myLooper());

        // Set click listeners
        mButtonLogin.setOnClickListener(this);
        // The Facebook button is not set here; onResume attaches its listener.
        mButtonFacebookLine.setOnClickListener(this);
        mTextViewForgetPassword.setOnClickListener(this);

    }

    /**
     * Returns true only when the secure "user_info" store holds "yes" under user_save_state, which
     * saveUserInfoToPref writes. A missing value or any exception gives false.
     */
    public boolean isLogin() {
        boolean isLogin = false;
        try {
            SecurePreferences savePref = new SecurePreferences(getApplicationContext(), "user_info", "YOUR_SECURE_PREFERENCES_KEY", true);
            String user_save_state = savePref.getString("user_save_state");
            if (user_save_state.equals("yes")) {
                isLogin = true;
            } else {
                isLogin = false;
            }
        } catch (Exception ex) {
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Binds the views and builds the validation rules that onClick checks through
     * acceptRequirements before a normal login.
     */
    private void getAllView() {
        mEditextEmail = (EditText) findViewById(R.id.editTextEmail);
        mEditTextPassword = (EditText) findViewById(R.id.editTextPassword);
        mTextViewStatus = (TextView) findViewById(R.id.textViewStatus);
        mButtonLogin = (Button) findViewById(R.id.buttonLogin);
        mProgressbar = (ProgressBar) findViewById(R.id.progressBarSignup);
        mTextViewForgetPassword = (TextView) findViewById(R.id.textViewForgetPassword);
        mButtonFacebookLogin = (Button) findViewById(R.id.buttonLoginFacebook);
        mButtonFacebookLine = (Button) findViewById(R.id.buttonLoginLine);
        mButtonFacebookLoginHide = (com.facebook.login.widget.LoginButton) findViewById(R.id.buttonLoginFacebookHide);

        mInputRequirement = new InputRequirement();
        // Both fields must be non-blank, the email must be a valid address, and the password has a
        // further rule whose message is error_atleast.
        mInputRequirement.addBlank(mEditextEmail, mEditTextPassword).setBlankErrorMsg(getResources().getString(R.string.error_blank));
        mInputRequirement.addMail(mEditextEmail).setMailErrorMsg(getResources().getString(R.string.error_email));
        mInputRequirement.addAtLeast(getResources().getString(R.string.error_atleast), mEditTextPassword);
    }

    private String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                // If any rule fails, no task starts.
                if (!mInputRequirement.acceptRequirements())
                    return;

                // Passes email, password and device token as strings[0..2] of
                // loginNormalAsyncTask.
                new loginNormalAsyncTask().execute(
                        getEditTextString(mEditextEmail),
                        getEditTextString(mEditTextPassword),
                        mRegIDDevice
                );
                break;
            case R.id.buttonLoginFacebook:
                mProgressDialog = new ProgressDialog(LoginActivity.this);
                mProgressDialog.setMessage(getResources().getString(R.string.login_loading));
                mProgressDialog.show();

                // Ends any current Facebook session first, so each click runs a fresh login.
                com.facebook.login.LoginManager.getInstance().logOut();
                mButtonFacebookLoginHide.setReadPermissions("public_profile", "email", "user_friends");
                mButtonFacebookLoginHide.setLoginBehavior(com.facebook.login.LoginBehavior.WEB_ONLY);
                // performClick starts the SDK login with the permissions and WEB_ONLY behaviour
                // set just before.
                mButtonFacebookLoginHide.performClick();

                mButtonFacebookLoginHide.setPressed(true);
                mButtonFacebookLoginHide.invalidate();
                // The callback is registered after performClick but before the result comes back,
                // because that result only arrives later through onActivityResult.
                mButtonFacebookLoginHide.registerCallback(mCallbackManager, mCallBack);
                mButtonFacebookLoginHide.setPressed(false);
                mButtonFacebookLoginHide.invalidate();
                break;
            case R.id.buttonLoginLine:
                try {
                    // Requests only the PROFILE scope. The result comes back in onActivityResult
                    // under LINE_LOGIN_REQUEST.
                    Intent loginIntent = LineLoginApi.getLoginIntent(v.getContext(), "YOUR_LINE_CHANNEL_ID", new LineAuthenticationParams.Builder()
                            .scopes(List.of(Scope.PROFILE))
                            .build());
                    startActivityForResult(loginIntent, LINE_LOGIN_REQUEST);
                } catch (Exception e) {
                    // Any failure while building or starting the intent shows a failure toast
                    // through mainThread.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.textViewForgetPassword:
                mTextViewForgetPassword.startAnimation(CommonClass.setAnimation());
                Intent mIntent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(mIntent);
                // Finishing removes the login screen, so back from ResetPasswordActivity does not
                // return here.
                finish();
                break;
        }
    }


    /**
     * Email/password login. onPreExecute blocks the login button and shows the spinner;
     * onPostExecute restores them and branches on the status string.
     */
    private class loginNormalAsyncTask extends AsyncTask<String, Void, Account> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonLogin.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewStatus.setVisibility(View.GONE);
        }

        @Override
        protected Account doInBackground(String... strings) {
            // Calls the static loginWithNormalAccount with email, password and device token.
            return ApiAccount.loginWithNormalAccount(strings[0], strings[1], strings[2]);
        }

        @Override
        protected void onPostExecute(Account account) {
            mProgressbar.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);
            mButtonLogin.setClickable(true);

            // Status "1" is success, "5" shows the wrong email/password message, and any other
            // value shows the generic failure text.
            if (account.getStatus().equals("1")) {
                mTextViewStatus.setText(getResources().getString(R.string.login_success));
                mUserTracking = "RELEASE_" + getEditTextString(mEditextEmail) + "_" + account.getID();

                saveUserInfoToPref(
                        account.getID(),
                        account.getNickname(),
                        account.getAccess_token(),
                        account.getImage_url(),
                        account.getGold(),
                        account.getNotification().isReview(),
                        account.getNotification().isComment(),
                        account.getNotification().isLike(),
                        account.getNotification().isRanking(),
                        account.getNotification().isNear(),
                        account.getNotification().isNewCapsule()
                );

                // A nickname not yet recorded on this device resets the tutorial and is then
                // recorded. The reset must come before canDisplayFirstTutorial so a new user on a
                // shared device gets the tutorial.
                if (!TutorialPreferences
                        .getInstance(LoginActivity.this)
                        .isUserLoggedOnThisDevice(account.getNickname())) {
                    TutorialPreferences.getInstance(LoginActivity.this).resetTutorial();
                    TutorialPreferences.getInstance(LoginActivity.this).addUserLogged(account.getNickname());
                }

                if (TutorialPreferences.getInstance(LoginActivity.this).canDisplayFirstTutorial()) {
                    // C'est la premier fois, le tutoriel s'affiche
                    Intent mtintent = new Intent(LoginActivity.this, TutorialActivity.class);
                    startActivity(mtintent);
                    // The tutorial is marked done once it is launched, so the next login of this
                    // user goes straight to MainFragment.
                    TutorialPreferences.getInstance(LoginActivity.this).setDoneFirstTutorial();
                    finish();
                } else {
                    // Ce n'est pas la premier fois, donc l'activité "MainFragment" s'affiche
                    Intent mainIntent = new Intent(LoginActivity.this, MainFragment.class);
                    startActivity(mainIntent);
                    finish();
                }
            } else if (account.getStatus().equals("5")) {
                mTextViewStatus.setText(getResources().getString(R.string.login_error_email_password));
            } else {
                mTextViewStatus.setText(getResources().getString(R.string.login_fail));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads explicitly to RegisterOrLoginActivity and finishes this screen.
        Intent mIntent = new Intent(LoginActivity.this, RegisterOrLoginActivity.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Facebook SDK integration
        mCallbackManager = CallbackManager.Factory.create();
        mButtonFacebookLoginHide.setReadPermissions("public_profile", "email", "user_friends");
        mButtonFacebookLogin.setOnClickListener(this);

        // Push Notification
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * LINE login task. It sends the five strings from onActivityResult to loginWithSocialNetwork
     * and handles the result like the Facebook task, but without setting mUserTracking.
     */
    private class loginLineAsyncTask extends AsyncTask<String, Void, Account> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonLogin.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewStatus.setVisibility(View.GONE);
        }

        @Override
        protected Account doInBackground(String... strings) {
            ApiAccount apiAccount = new ApiAccount();
            return apiAccount.loginWithSocialNetwork(strings[0], strings[1], strings[2], strings[3], strings[4]);
        }

        @Override
        protected void onPostExecute(Account account) {
            mProgressbar.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);
            mButtonLogin.setClickable(true);

            // Status "1" runs the same save and tutorial path as the other logins. Status "2"
            // shows the account's access-token field as the message; anything else shows the
            // generic failure.
            if (account.getStatus().equals("1")) {
                mTextViewStatus.setText(getResources().getString(R.string.login_success));

                saveUserInfoToPref(
                        account.getID(),
                        account.getNickname(),
                        account.getAccess_token(),
                        account.getImage_url(),
                        account.getGold(),
                        account.getNotification().isReview(),
                        account.getNotification().isComment(),
                        account.getNotification().isLike(),
                        account.getNotification().isRanking(),
                        account.getNotification().isNear(),
                        account.getNotification().isNewCapsule()
                );

                if (!TutorialPreferences.getInstance(LoginActivity.this).isUserLoggedOnThisDevice(account.getNickname())) {
                    TutorialPreferences.getInstance(LoginActivity.this).resetTutorial();
                    TutorialPreferences.getInstance(LoginActivity.this).addUserLogged(account.getNickname());
                }

                if (TutorialPreferences.getInstance(LoginActivity.this).canDisplayFirstTutorial()) {
                    // C'est la premier fois, le tutoriel s'affiche
                    Intent mIntent = new Intent(LoginActivity.this, TutorialActivity.class);
                    startActivity(mIntent);
                    TutorialPreferences.getInstance(LoginActivity.this).setDoneFirstTutorial();
                    finish();
                } else {
                    // Ce n'est pas la premier fois, donc l'activité "MainFragment" s'affiche
                    Intent mIntent = new Intent(LoginActivity.this, MainFragment.class);
                    startActivity(mIntent);
                    finish();
                }
            } else if (account.getStatus().equals("2")) {
                mTextViewStatus.setText(account.getAccess_token());
            } else {
                mTextViewStatus.setText(getResources().getString(R.string.login_fail));
            }
        }
    }

    /**
     * Facebook login task, started from the Graph callback in mCallBack, with the same status
     * handling as the LINE task.
     */
    private class loginFacebookAsyncTask extends AsyncTask<String, Void, Account> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonLogin.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewStatus.setVisibility(View.GONE);
        }

        @Override
        protected Account doInBackground(String... strings) {
            ApiAccount apiAccount = new ApiAccount();
            return apiAccount.loginWithSocialNetwork(strings[0], strings[1], strings[2], strings[3], strings[4]);
        }

        @Override
        protected void onPostExecute(Account account) {
            mProgressbar.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);
            mButtonLogin.setClickable(true);

            if (account.getStatus().equals("1")) {
                mTextViewStatus.setText(getResources().getString(R.string.login_success));
                // For example, id 42 gives "RELEASE_FACEBOOK_42".
                mUserTracking = "RELEASE_FACEBOOK_" + account.getID();

                saveUserInfoToPref(
                        account.getID(),
                        account.getNickname(),
                        account.getAccess_token(),
                        account.getImage_url(),
                        account.getGold(),
                        account.getNotification().isReview(),
                        account.getNotification().isComment(),
                        account.getNotification().isLike(),
                        account.getNotification().isRanking(),
                        account.getNotification().isNear(),
                        account.getNotification().isNewCapsule()
                );

                if (!TutorialPreferences
                        .getInstance(LoginActivity.this)
                        .isUserLoggedOnThisDevice(account.getNickname())) {
                    TutorialPreferences.getInstance(LoginActivity.this).resetTutorial();
                    TutorialPreferences.getInstance(LoginActivity.this).addUserLogged(account.getNickname());
                }

                if (TutorialPreferences.getInstance(LoginActivity.this).canDisplayFirstTutorial()) {
                    // C'est la premier fois, le tutoriel s'affiche
                    Intent mtintent = new Intent(LoginActivity.this, TutorialActivity.class);
                    startActivity(mtintent);
                    TutorialPreferences.getInstance(LoginActivity.this).setDoneFirstTutorial();
                    finish();
                } else {
                    // Ce n'est pas la premier fois, donc l'activité "MainFragment" s'affiche
                    Intent mainIntent = new Intent(LoginActivity.this, MainFragment.class);
                    startActivity(mainIntent);
                    finish();
                }
            } else if (account.getStatus().equals("2")) {
                mTextViewStatus.setText(account.getAccess_token());
            } else {
                mTextViewStatus.setText(getResources().getString(R.string.login_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only LINE_LOGIN_REQUEST is handled here; every other request code goes to the Facebook
        // CallbackManager.
        if (requestCode == LINE_LOGIN_REQUEST) {
            final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            switch (result.getResponseCode()) {
                case SUCCESS:
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                            // Sends display name, user id, token string, "line" and device token
                            // as strings[0..4] of loginLineAsyncTask.
                            new loginLineAsyncTask().execute(
                                    result.getLineProfile().getDisplayName(),
                                    result.getLineProfile().getUserId(),
                                    result.getLineCredential().getAccessToken().getTokenString(),
                                    "line",
                                    mRegIDDevice
                            );
                        }
                    });
                    break;

                // Cancel and every other non-success code show the same failure toast.
                case CANCEL:
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;

                default:
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when Play services reports SUCCESS. Otherwise it shows the resolution
     * dialog if the error is user-resolvable, and returns false in either case.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            }
            return false;
        }
        return true;
    }

    /**
     * Writes the logged-in account to the secure "user_info" store. user_save_state "yes" is the
     * flag isLogin reads, and the device token saved is the current mRegIDDevice.
     */
    private void saveUserInfoToPref(String ID, String accountName, String access_token, String image_url, String gold,
                                    boolean isReview, boolean isComment, boolean isLike, boolean isRanking, boolean isNear, boolean isNewCapsule) {
        SecurePreferences userPref = new SecurePreferences(
                getApplicationContext(),
                "user_info",
                "YOUR_SECURE_PREFERENCES_KEY",
                true
        );
        userPref.put("user_id", ID);
        userPref.put("user_nickname", accountName);
        userPref.put("user_token", access_token);
        userPref.put("user_image", image_url);
        userPref.put("user_save_state", "yes");
        userPref.put("user_device_token", mRegIDDevice);
        userPref.put("user_gold", gold);

        // Each notification flag is stored as the string "yes" or "no", e.g. isLike true gives
        // ISLIKE "yes".
        if (isReview) {
            userPref.put("ISREVIEW", "yes");
        } else {
            userPref.put("ISREVIEW", "no");
        }

        if (isComment) {
            userPref.put("ISCOMMENT", "yes");
        } else {
            userPref.put("ISCOMMENT", "no");
        }

        if (isLike) {
            userPref.put("ISLIKE", "yes");
        } else {
            userPref.put("ISLIKE", "no");
        }

        // This key is RANKING without the IS prefix the others use, so readers must use each key
        // exactly as written here.
        if (isRanking) {
            userPref.put("RANKING", "yes");
        } else {
            userPref.put("RANKING", "no");
        }

        if (isNear) {
            userPref.put("ISNEAR", "yes");
        } else {
            userPref.put("ISNEAR", "no");
        }

        if (isNewCapsule) {
            userPref.put("ISNEWCAPSULE", "yes");
        } else {
            userPref.put("ISNEWCAPSULE", "no");
        }
    }
}
