/*
 * Shows a row of six image buttons that each swap a contact or QR fragment into R.id.content and
 * mark their own icon active, except the Line button, which shares a welcome message without
 * changing the fragment. The flag field records the last chosen tab, and onActivityResult routes
 * results by it. The static fields mContext, mActivity, mCallbackManager and mLoginButton let the
 * static resolveSignInFacebookError and the static mCallBack reach the live instance, so
 * resolveSignInFacebookError needs onCreate to have run first. After a Facebook login succeeds, a
 * Graph "me" request stores the user's id and name in SecurePreferences and asks
 * ContactFacebookFragment to load its people list if that fragment is still shown.
 */
package dev.android.version.diground.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import dev.android.version.diground.R;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.ContactDigroundFragment;
import dev.android.version.diground.fragment.ContactEmptyFragment;
import dev.android.version.diground.fragment.ContactFacebookFragment;
import dev.android.version.diground.fragment.ContactTwitterFragment;
import dev.android.version.diground.fragment.QRCodeFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.FacebookUser;

import org.json.JSONObject;

public class InviteFriendsActivity extends AppCompatActivity implements Constant {

    /**
     * Application context kept static so the Graph callback inside mCallBack, which has no
     * activity reference of its own, can open SecurePreferences.
     */
    private static Context mContext;
    private static AppCompatActivity mActivity;


    FacebookUser user;

    /**
     * Replaced with a new instance on every resolveSignInFacebookError call, and null until the
     * first call; onActivityResult forwards to it while flag is 1.
     */
    private static CallbackManager mCallbackManager;
    private static LoginButton mLoginButton;

    private LinearLayout mContentLayout;
    private ImageButton mCompanyImg, mFacebookImg, mGoogleImg, mTwiterImg, mLineImg, mQRImg;

    /**
     * flag is the tab that onActivityResult routes on; selectItemFragment sets it to the position
     * it is given, and the Line button sets it to 5.
     */
    private int mFragmentPosition, flag = 0;

    private ContactTwitterFragment twitterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();
        mActivity = this;

        // initialize the widgets
        init();

        // Runs on every creation, including recreation after a configuration change, so tab 0 is
        // selected again and its fragment replaces any restored one.
        selectItemFragment(0); // default company contacts

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only while they still point at this instance, so a newer instance
        // created before this one is destroyed keeps its references.
        if (mActivity == this) {
            mActivity = null;
            mLoginButton = null;
        }
    }

    private void init() {
        mCompanyImg = (ImageButton) findViewById(R.id.ImageView1);
        mFacebookImg = (ImageButton) findViewById(R.id.imageView2);
        mGoogleImg = (ImageButton) findViewById(R.id.imageView3);
        mTwiterImg = (ImageButton) findViewById(R.id.imageView4);
        mLineImg = (ImageButton) findViewById(R.id.imageView5);
        mQRImg = (ImageButton) findViewById(R.id.imageView6);

        mContentLayout = (LinearLayout) findViewById(R.id.content);

        // Each tab button passes a fixed position to selectItemFragment: company 0, Facebook 1,
        // Google 2, Twitter 3, QR 4.
        mCompanyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemFragment(0);
            }
        });

        mFacebookImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemFragment(1);
            }
        });

        mGoogleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemFragment(2);
            }
        });

        mTwiterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemFragment(3);
            }
        });

        mQRImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemFragment(4);
            }
        });

        mLineImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the icons and flag change here; the previous tab's fragment stays in
                // R.id.content, and with flag at 5 onActivityResult drops every result.
                highlightTab(5);
                flag = 5;
                CommonClass.shareLine(mActivity, "Digroundへようこそ\n" +
                        "https://www.welcome-site.example/lp/user?line", null);
            }
        });
    }

    /* item on selected */

    private void selectItemFragment(int position) {

        mFragmentPosition = position;

        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = null;

        // default is listed before case 0, so any position outside 0–5 builds the company
        // fragment, yet flag keeps the raw value and highlightTab leaves the icons unchanged; for
        // example 7 shows ContactDigroundFragment with flag 7.
        switch (position) {

            default:
            case 0:
                fragment = new ContactDigroundFragment();
                break;

            case 1:
                fragment = new ContactFacebookFragment();
                break;

            case 2:
                fragment = new ContactEmptyFragment();
                break;

            case 3:
                fragment = new ContactTwitterFragment("1");
                break;

            case 4:
                fragment = new QRCodeFragment();
                break;

            case 5:
                fragment = new ContactEmptyFragment();
                break;

        }

        // Set before the transaction, so a result that arrives after a tab change is routed by the
        // new tab.
        flag = mFragmentPosition;

        highlightTab(position);

        // commit() only schedules the replace; the fragment is attached later on the main thread,
        // after this method returns.
        fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each branch sets all six icons, so exactly one shows its active drawable; a position outside
     * 0–5 matches no branch and changes nothing.
     */
    private void highlightTab(int position) {

        if (position == 0) {

            mCompanyImg.setImageResource(R.drawable.ico_diground_active);
            mFacebookImg.setImageResource(R.drawable.ico_facebook);
            mGoogleImg.setImageResource(R.drawable.ico_google);
            mTwiterImg.setImageResource(R.drawable.ico_twitter);
            mLineImg.setImageResource(R.drawable.ico_line_2);
            mQRImg.setImageResource(R.drawable.ico_qr);

        } else if (position == 1) {

            mCompanyImg.setImageResource(R.drawable.ico_diground);
            mFacebookImg.setImageResource(R.drawable.ico_facebook_active);
            mGoogleImg.setImageResource(R.drawable.ico_google);
            mTwiterImg.setImageResource(R.drawable.ico_twitter);
            mLineImg.setImageResource(R.drawable.ico_line_2);
            mQRImg.setImageResource(R.drawable.ico_qr);

        } else if (position == 2) {

            mCompanyImg.setImageResource(R.drawable.ico_diground);
            mFacebookImg.setImageResource(R.drawable.ico_facebook);
            mGoogleImg.setImageResource(R.drawable.ico_google_active);
            mTwiterImg.setImageResource(R.drawable.ico_twitter);
            mLineImg.setImageResource(R.drawable.ico_line_2);
            mQRImg.setImageResource(R.drawable.ico_qr);

        } else if (position == 3) {

            mCompanyImg.setImageResource(R.drawable.ico_diground);
            mFacebookImg.setImageResource(R.drawable.ico_facebook);
            mGoogleImg.setImageResource(R.drawable.ico_google);
            mTwiterImg.setImageResource(R.drawable.ico_twitter_active);
            mLineImg.setImageResource(R.drawable.ico_line_2);
            mQRImg.setImageResource(R.drawable.ico_qr);

        } else if (position == 4) {

            mCompanyImg.setImageResource(R.drawable.ico_diground);
            mFacebookImg.setImageResource(R.drawable.ico_facebook);
            mGoogleImg.setImageResource(R.drawable.ico_google);
            mTwiterImg.setImageResource(R.drawable.ico_twitter);
            mLineImg.setImageResource(R.drawable.ico_line_2);
            mQRImg.setImageResource(R.drawable.ico_qr_active);

        } else if (position == 5) {

            mCompanyImg.setImageResource(R.drawable.ico_diground);
            mFacebookImg.setImageResource(R.drawable.ico_facebook);
            mGoogleImg.setImageResource(R.drawable.ico_google);
            mTwiterImg.setImageResource(R.drawable.ico_twitter);
            mLineImg.setImageResource(R.drawable.ico_line_active);
            mQRImg.setImageResource(R.drawable.ico_qr);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go to the Facebook callback managers (login and invite) on tab 1, or to the
        // first attached fragment on tab 4. On any other tab they are dropped.
        switch (flag) {

            case 1:

                if (CommonClass.inviteCallbackManager != null)
                    CommonClass.inviteCallbackManager.onActivityResult(requestCode, resultCode, data);

                // mCallbackManager is null until resolveSignInFacebookError has run, so the call
                // is wrapped and a failure is only printed.
                try {

                    mCallbackManager.onActivityResult(requestCode, resultCode, data);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

            case 4:

                try {

                    // get(0) throws when no fragment is attached; the catch prints the exception
                    // and the result is lost.
                    Fragment frg = getSupportFragmentManager().getFragments().get(0);
                    frg.onActivityResult(requestCode, resultCode, data);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Tests only whether the SDK holds a current token; this code does not look at its expiry or
     * permissions.
     */
    public static boolean isLoggedIn() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Static so resolveSignInFacebookError can register it; it runs once a login result has been
     * handed to mCallbackManager from onActivityResult.
     */
    private static FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            AccessToken accessToken = loginResult.getAccessToken();

            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {

                    Log.e("response: ", response + "");
                    try {

                        // If the request failed and object is null, getString throws, the catch
                        // prints it and nothing is stored, but the list load below still runs.
                        SecurePreferences pref = new SecurePreferences(mContext,
                                 "user_info", "diground_key_ref", true);

                        // Get the ( id, user nickname) of the currently logged in facebook user.
                        pref.put("facebook_user_id", object.getString("id").toString());
                        pref.put("facebook_user_nickname", object.getString("name").toString()); // nick name

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list loads only if the Facebook tab's fragment is still in R.id.content
                    // when this response arrives.
                    Fragment current = mActivity == null ? null : mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
                    // The instanceof check also covers a null result, so nothing happens when the
                    // activity is gone or another tab's fragment is shown.
                    if (current instanceof ContactFacebookFragment) {
                        ((ContactFacebookFragment) current).getPeopleList();
                    }
                }
            });

            Bundle parameters = new Bundle();
            // Asks the Graph API for these fields; only id and name are read in onCompleted.
            parameters.putString("fields", "id,name,email, birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancel and error both just close the progress dialog that ContactFacebookFragment
            // keeps in its static mDialog.
            ContactFacebookFragment.mDialog.dismiss();
        }

        @Override
        public void onError(FacebookException exception) {
            ContactFacebookFragment.mDialog.dismiss();
        }
    };

    /**
     * Requires mActivity to be set and its layout to contain R.id.login_button. Logging out first
     * makes the button start a new web-only login instead of reusing the current session.
     */
    public static void resolveSignInFacebookError() {

        LoginManager.getInstance().logOut();

        mCallbackManager = CallbackManager.Factory.create();

        mLoginButton = (LoginButton) mActivity.findViewById(R.id.login_button);
        mLoginButton.setReadPermissions("public_profile","email","user_friends");
        mLoginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);
        // The click launches the login flow, whose result only comes back through onActivityResult
        // after this method returns, so the callback registered below still receives it.
        mLoginButton.performClick();
        // Pressing and releasing with invalidate calls only updates how the button looks.
        mLoginButton.setPressed(true);
        mLoginButton.invalidate();
        mLoginButton.registerCallback(mCallbackManager, mCallBack);
        mLoginButton.setPressed(false);
        mLoginButton.invalidate();
    }
}
