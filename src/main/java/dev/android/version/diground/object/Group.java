package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of users. getInfoGroup also reads its whole reply {code, data} into a Group, so code and
 * data are the reply's and data is the group itself. Read by plain Gson, so is_receive_push stays
 * text ("0"/"1").
 */
public class Group implements Serializable {
    private String code;
    private Group data;
    private String id;
    private String name;
    private String image_url;
    private String is_receive_push;
    private ArrayList<UserDetail> members;
    private String[] location;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Group getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIs_receive_push() {
        return is_receive_push;
    }

    public ArrayList<UserDetail> getMembers() {
        return members;
    }

    /**
     * [longitude, latitude], as the server sends it.
     */
    public String[] getLocation() {
        return location;
    }

    public void setLocation(String[] location) {
        this.location = location;
    }
}
