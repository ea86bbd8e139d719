/*
 * Stand-in for SupportMapFragment of the Google Maps SDK (play-services-maps), part of the plain map
 * stand-in in this package: an AndroidX fragment whose view and getMapAsync come from a
 * MapViewHolder.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final MapViewHolder mMap = new MapViewHolder();

    public SupportMapFragment() {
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
