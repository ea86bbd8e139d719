/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.login;

/**
 * How a login is shown. The stand-in has one login screen for every behaviour.
 */
public enum LoginBehavior {
    WEB_ONLY
}
