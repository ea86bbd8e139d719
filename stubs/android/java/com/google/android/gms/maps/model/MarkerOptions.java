/*
 * Stand-in for MarkerOptions of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in com.google.android.gms.maps. The stand-in draws no markers, so only the position is
 * kept; title and icon are taken and dropped.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
