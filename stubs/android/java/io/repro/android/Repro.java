/* Stand-in for the Repro analytics SDK (stubs/android/java, README "What stubs/ stands in for"). */
package io.repro.android;

/**
 * Analytics events; the stand-in records nothing.
 */
public final class Repro {

    private Repro() {
    }

    public static void track(String eventName) {
    }
}
