/*
 * Stand-in for BitmapDescriptor of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in com.google.android.gms.maps: a marker icon, made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }
}
