package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * The still image of a capsule video: {url}.
 */
public class VideoThumb implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
