/*
 * Pairs a string code with a single Friend held as data; both start null and are filled only
 * through the setters.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

public class FriendCollection implements Serializable {
    private String code;
    private Friend data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Friend getData() {
        return data;
    }

    public void setData(Friend data) {
        this.data = data;
    }
}
