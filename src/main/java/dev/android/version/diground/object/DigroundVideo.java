package dev.android.version.diground.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A capsule video: {id, url}. The server sends the address as video_url, which the hand parsers
 * read into setUrl; Gson takes either key.
 */
public class DigroundVideo implements Serializable {
    private String id;
    @SerializedName(value = "url", alternate = {"video_url"})
    private String url;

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
