package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Reply to a comment edit, filled by Gson: {code}.
 */
public class EditComment implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
