/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * The LINE login: the app starts the intent of getLoginIntent for a result and reads that result
 * with getLoginResultFromIntent.
 */
public final class LineLoginApi {

    private LineLoginApi() {
    }

    /** The login screen, LineLoginActivity. */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineLoginActivity.class)
                .putExtra(LineLoginActivity.EXTRA_CHANNEL_ID, channelId)
                .putExtra(LineLoginActivity.EXTRA_SCOPES, params.getScopes().toString());
    }

    /** SUCCESS with the user's profile and token, or CANCEL when the login screen gave none. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String userId = data != null ? data.getStringExtra(LineLoginActivity.EXTRA_USER_ID) : null;
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(userId, data.getStringExtra(LineLoginActivity.EXTRA_DISPLAY_NAME)),
                new LineCredential(new LineAccessToken(data.getStringExtra(LineLoginActivity.EXTRA_TOKEN))));
    }
}
