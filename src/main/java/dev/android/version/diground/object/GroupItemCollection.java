package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Reply of the group create/update/member calls, filled by Gson: {code, data: group}.
 */
public class GroupItemCollection implements Serializable {
    private String code;
    private Group data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Group getData() {
        return data;
    }
}
