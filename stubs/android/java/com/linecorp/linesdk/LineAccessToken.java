/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String mTokenString;

    public LineAccessToken(String tokenString) {
        mTokenString = tokenString;
    }

    public String getTokenString() {
        return mTokenString;
    }
}
