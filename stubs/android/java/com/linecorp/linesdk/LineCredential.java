/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken mAccessToken;

    public LineCredential(LineAccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return mAccessToken;
    }
}
