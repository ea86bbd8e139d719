/*
 * Part of the plain map stand-in in this package: what MapFragment and SupportMapFragment share.
 * It makes the MapSurface that is the fragment's view, and hands its GoogleMap to each
 * getMapAsync callback once the view exists (at once when it already does): no renderer has to
 * load.
 */
package com.google.android.gms.maps;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class MapViewHolder {

    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();
    private MapSurface mSurface;

    MapSurface create(Context context) {
        mSurface = new MapSurface(context);
        for (OnMapReadyCallback callback : mWaiting) {
            callback.onMapReady(mSurface.getMap());
        }
        mWaiting.clear();
        return mSurface;
    }

    void destroy() {
        mSurface.getMap().release();
        mSurface = null;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (mSurface == null) {
            mWaiting.add(callback);
        } else {
            callback.onMapReady(mSurface.getMap());
        }
    }
}
