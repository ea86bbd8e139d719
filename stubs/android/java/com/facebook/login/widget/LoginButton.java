/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;

/**
 * A click starts the login screen (FacebookActivity) for a result from the button's activity. The
 * callback registered here gets the outcome when the activity forwards onActivityResult to the
 * CallbackManager; on success the new token is also the current one.
 */
public class LoginButton extends Button {

    public static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";
    public static final String EXTRA_LOGIN_BEHAVIOR = "com.facebook.LOGIN_BEHAVIOR";

    private String[] mPermissions = new String[0];
    private LoginBehavior mLoginBehavior = LoginBehavior.WEB_ONLY;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click always starts a new login, even while a token is current; the Facebook
                // SDK's button shows a log-out confirmation at that point instead.
                logIn();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        mPermissions = permissions;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        mLoginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                                    data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
                            AccessToken.setCurrentAccessToken(accessToken);
                            callback.onSuccess(new LoginResult(accessToken));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("Login failed"));
                        }
                    }
                });
    }

    private void logIn() {
        Context context = getContext();
        // Only an Activity reached by unwrapping the button's context can host the login here,
        // while the SDK's button can also start it from a fragment set with setFragment.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Intent intent = new Intent(context, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_LOGIN)
                .putExtra(EXTRA_PERMISSIONS, mPermissions)
                .putExtra(EXTRA_LOGIN_BEHAVIOR, mLoginBehavior.name());
        ((Activity) context).startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
