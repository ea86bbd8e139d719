/*
 * Stand-in for LocationRequest of Google Play services location (play-services-location): how often
 * FusedLocationProviderClient asks LocationManager for a fix.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    private long mInterval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The least time between two fixes, in milliseconds; 0 (the default) takes every fix. */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
