/*
 * Stand-in for MapFragment of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in this package: a framework fragment whose view and getMapAsync come from a
 * MapViewHolder.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final MapViewHolder mMap = new MapViewHolder();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mMap.create(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        mMap.destroy();
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mMap.getMapAsync(callback);
    }
}
