package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the contact and friend lists, filled by Gson: {code, data: [friend, ...]}. A reply
 * without data (401, a failure) leaves the list empty: the user search filters it before reading
 * the code.
 */
public class FriendList implements Serializable {
    private String code;
    private ArrayList<Friend> data = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Friend> getData() {
        return data;
    }
}
