/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk;

public class LineProfile {

    private final String mUserId;
    private final String mDisplayName;

    public LineProfile(String userId, String displayName) {
        mUserId = userId;
        mDisplayName = displayName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
