/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.share;

public interface Sharer {

    /** A finished share. */
    final class Result {

        public Result() {
        }
    }
}
