/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
