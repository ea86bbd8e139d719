/*
 * Stand-in for LocationCallback of Google Play services location (play-services-location).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
