package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * An image the server stores: {id, url}. Used for capsule media, icons, map covers and quiz answers.
 */
public class DigroundImage implements Serializable {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
