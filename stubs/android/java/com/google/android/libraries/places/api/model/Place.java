/*
 * Stand-in for Place of the Places SDK (com.google.android.libraries.places), part of the working
 * Places replacement in com.google.android.libraries.places.api (Places.java). A fetched place
 * carries the fields the request asked for; the app reads the coordinates only.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng mLatLng;

    private Place(LatLng latLng) {
        mLatLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** null when the request did not ask for Field.LAT_LNG. */
    public LatLng getLatLng() {
        return mLatLng;
    }

    public enum Field {
        ADDRESS,
        LAT_LNG,
        NAME
    }

    public static final class Builder {
        private LatLng mLatLng;

        private Builder() {
        }

        public Builder setLatLng(LatLng latLng) {
            mLatLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(mLatLng);
        }
    }
}
