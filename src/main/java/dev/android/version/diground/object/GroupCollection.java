/*
 * Gson maps the outer reply object onto code and data, and the nested Data onto the two lists, so
 * callers reach them through getData().getFriends() or getData().getGroups().
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the friends-and-groups call, filled by Gson: {code, data: {friends, groups}}.
 */
public class GroupCollection implements Serializable {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Neither list has an initializer, so each stays null when the reply omits its key.
     */
    public static class Data implements Serializable {
        private ArrayList<Friend> friends;
        private ArrayList<Group> groups;

        public ArrayList<Friend> getFriends() {
            return friends;
        }

        public ArrayList<Group> getGroups() {
            return groups;
        }
    }
}
