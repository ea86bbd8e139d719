package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * A capsule's position, kept as the text the server sent in its location array [lng, lat]. Callers
 * parse the values themselves.
 */
public class CapsuleLocation implements Serializable {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
