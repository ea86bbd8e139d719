/*
 * Stand-in for OnMapReadyCallback of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in this package.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
