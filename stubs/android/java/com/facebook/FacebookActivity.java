/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.StubAccount;

/**
 * The Facebook login and share screens, which answer at once without any UI: a login succeeds
 * with the user of internal.StubAccount (the stub.facebook.* system properties) and is cancelled
 * without one; a share is reported as done.
 */
public class FacebookActivity extends Activity {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_USER_ID = "com.facebook.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ACTION_LOGIN.equals(getIntent().getAction())) {
            String id = StubAccount.id();
            if (id == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_USER_ID, id)
                        .putExtra(EXTRA_TOKEN, StubAccount.token(id)));
            }
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
