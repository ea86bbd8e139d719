/*
 * Stand-in for FindAutocompletePredictionsRequest of the Places SDK
 * (com.google.android.libraries.places), part of the working Places replacement in
 * com.google.android.libraries.places.api (Places.java).
 */
package com.google.android.libraries.places.api.net;

public final class FindAutocompletePredictionsRequest {

    private final String mQuery;
    private final String mRegionCode;

    private FindAutocompletePredictionsRequest(String query, String regionCode) {
        mQuery = query;
        mRegionCode = regionCode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    /** A two-letter country code, or null for places anywhere. */
    public String getRegionCode() {
        return mRegionCode;
    }

    public static final class Builder {
        private String mQuery;
        private String mRegionCode;

        private Builder() {
        }

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public Builder setRegionCode(String regionCode) {
            mRegionCode = regionCode;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(mQuery, mRegionCode);
        }
    }
}
