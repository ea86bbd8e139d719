package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * A user as it appears inside other records (capsule owner, likers, comment author, map creator):
 * {id, nickname, image_url, email}. Set by the hand parsers, or filled by Gson inside the
 * Gson-built holders.
 */
public class UserDetail implements Serializable {
    private String id;
    private String nickname;
    private String image_url;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
