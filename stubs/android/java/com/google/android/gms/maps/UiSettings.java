/*
 * Stand-in for UiSettings of the Google Maps SDK (play-services-maps), part of the plain map stand-in
 * in this package. The stand-in map draws no toolbar and no my-location button; the settings are
 * only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mMapToolbarEnabled = true;
    private boolean mMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
