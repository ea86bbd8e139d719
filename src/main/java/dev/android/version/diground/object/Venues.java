package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * A nearby place (venue): its name and location.
 */
public class Venues implements Serializable {
    private String name;
    private VenueLocation location;

    public String getName() {
        return name;
    }

    public VenueLocation getLocation() {
        return location;
    }

    public static class VenueLocation implements Serializable {
        private String address;
        private double latitude;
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
