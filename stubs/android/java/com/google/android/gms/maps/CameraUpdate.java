/*
 * Stand-in for CameraUpdate of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in this package: a change of the camera, made by CameraUpdateFactory and applied by
 * GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;
    private final float mZoomBy;

    /**
     * target null keeps the camera's target; zoom NaN keeps the camera's zoom, changed by zoomBy.
     */
    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition.Builder()
                .target(mTarget != null ? mTarget : camera.target)
                .zoom(Float.isNaN(mZoom) ? camera.zoom + mZoomBy : mZoom)
                .build();
    }
}
