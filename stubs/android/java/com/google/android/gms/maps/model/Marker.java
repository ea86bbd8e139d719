/*
 * Stand-in for Marker of the Google Maps SDK (play-services-maps), part of the plain map stand-in in
 * com.google.android.gms.maps: a marker GoogleMap.addMarker placed on the map. Two markers are equal
 * only when they are the same marker.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng mPosition;
    private final Collection<Marker> mMarkers;

    /**
     * Made by GoogleMap.addMarker; markers is that map's list of markers, which holds this one
     * until it is removed.
     */
    public Marker(MarkerOptions options, Collection<Marker> markers) {
        mPosition = options.getPosition();
        mMarkers = markers;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void remove() {
        mMarkers.remove(this);
    }

    /** Nothing is drawn, so there is no info window to show. */
    public void showInfoWindow() {
    }
}
