/*
 * Stand-in for BitmapDescriptorFactory of the Google Maps SDK (play-services-maps), part of the plain
 * map stand-in in com.google.android.gms.maps. fromBitmap is for the own MapAction.setCustomMarker,
 * which sets a downloaded picture as a marker icon (GAPS.md).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(0, image);
    }
}
