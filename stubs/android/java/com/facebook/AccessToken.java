/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook;

/**
 * The token of a finished Facebook login. The current one is set by a successful login and
 * cleared by LoginManager.logOut.
 */
public class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    /** The token of the last successful login, or null when logged out. */
    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
