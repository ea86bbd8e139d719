/* Stand-in for Twitter Kit (stubs/android/java, README "What stubs/ stands in for"). */
package com.twitter.sdk.android.core;

/**
 * The app's Twitter consumer key and secret. The tweet composer needs no sign-in, so nothing
 * reads them.
 */
public class TwitterAuthConfig {

    private final String mConsumerKey;
    private final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }
}
