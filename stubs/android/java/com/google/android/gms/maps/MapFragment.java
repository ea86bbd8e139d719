/*
 * Stand-in for MapFragment of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in this package: a framework fragment whose view is a MapSurface. getMapAsync hands the
 * view's GoogleMap to the callback once the view exists (at once when it already does).
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();
    private MapSurface mSurface;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSurface = new MapSurface(inflater.getContext());
        for (OnMapReadyCallback callback : mWaiting) {
            handOver(callback);
        }
        mWaiting.clear();
        return mSurface;
    }

    @Override
    public void onDestroyView() {
        mSurface.getMap().release();
        mSurface = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mSurface == null) {
            mWaiting.add(callback);
        } else {
            handOver(callback);
        }
    }

    /** The map is ready as soon as the fragment's view exists: no renderer has to load. */
    private void handOver(final OnMapReadyCallback callback) {
        callback.onMapReady(mSurface.getMap());
    }
}
