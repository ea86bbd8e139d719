/*
 * Stand-in for Projection of the Google Maps SDK (play-services-maps), part of the plain map stand-in
 * in this package: between a LatLng and a pixel of the map view, for the camera at the time
 * GoogleMap.getProjection() was called. Web Mercator, with a world 256 dp wide at zoom 0, the camera
 * target at the centre of the view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        mWorldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        mCenterX = worldX(camera.target);
        mCenterY = worldY(camera.target);
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location) - mCenterX;
        // the shorter way round the world
        if (dx > mWorldSize / 2) {
            dx -= mWorldSize;
        } else if (dx < -mWorldSize / 2) {
            dx += mWorldSize;
        }
        return new Point((int) Math.round(mWidth / 2.0 + dx),
                (int) Math.round(mHeight / 2.0 + worldY(location) - mCenterY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mCenterX + point.x - mWidth / 2.0;
        double y = mCenterY + point.y - mHeight / 2.0;
        double n = Math.PI * (1 - 2 * y / mWorldSize);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / mWorldSize * 360.0 - 180.0);
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180.0) / 360.0 * mWorldSize;
    }

    private double worldY(LatLng location) {
        double sin = Math.sin(Math.toRadians(location.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
    }
}
