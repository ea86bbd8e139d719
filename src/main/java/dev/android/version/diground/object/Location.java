package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * A map's position (not android.location.Location). Both values may be null when the map has
 * none.
 */
public class Location implements Serializable {
    private Double latitude;
    private Double longitude;

    public Location() {
    }

    /**
     * Longitude comes first, in the order of the server's location arrays [lng, lat].
     */
    public Location(Double longitude, Double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
