/*
 * Gson maps a venue's name and its nested location object, renaming the JSON keys lat and lng onto
 * latitude and longitude.
 */
package dev.android.version.diground.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A nearby place (venue): its name and location, as Foursquare's venue search gives them.
 */
public class Venues implements Serializable {
    private String name;
    /**
     * location is null when the venue carries none.
     */
    private VenueLocation location;

    public String getName() {
        return name;
    }

    public VenueLocation getLocation() {
        return location;
    }

    public static class VenueLocation implements Serializable {
        private String address;
        /**
         * The coordinates are primitive doubles, so a location without lat or lng reads 0.0 rather
         * than null.
         */
        @SerializedName("lat")
        private double latitude;
        @SerializedName("lng")
        private double longitude;

        /**
         * May be null.
         */
        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
