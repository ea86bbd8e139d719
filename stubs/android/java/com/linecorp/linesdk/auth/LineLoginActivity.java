/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The LINE login screen, which answers at once without any UI: the login succeeds with the user
 * whose id and display name are the Java system properties stub.line.id and stub.line.name, and is
 * cancelled when stub.line.id is not set.
 */
public class LineLoginActivity extends Activity {

    static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.CHANNEL_ID";
    static final String EXTRA_SCOPES = "com.linecorp.linesdk.SCOPES";
    static final String EXTRA_USER_ID = "com.linecorp.linesdk.USER_ID";
    static final String EXTRA_DISPLAY_NAME = "com.linecorp.linesdk.DISPLAY_NAME";
    static final String EXTRA_TOKEN = "com.linecorp.linesdk.TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("stub.line.id");
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_DISPLAY_NAME, System.getProperty("stub.line.name", ""))
                    .putExtra(EXTRA_TOKEN, "stub-line-token-" + userId));
        }
        finish();
    }
}
