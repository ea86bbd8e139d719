/* Stand-in for the LINE SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.linecorp.linesdk;

/**
 * A permission a LINE login asks for.
 */
public enum Scope {
    PROFILE
}
