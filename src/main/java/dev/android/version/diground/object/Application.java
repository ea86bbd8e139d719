/*
 * Holds the version record for one device type as six String fields. Only status has a getter; the
 * other fields are set by whatever parses the reply. forceUpdate is kept as text, not as a
 * boolean.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * The app version the server registers for a device type (v1/api48).
 */
public class Application implements Serializable {
    private String status;
    private String id;
    private String version;
    private String link;
    private String forceUpdate;
    private String deviceType;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
