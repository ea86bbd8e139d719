package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Reply to a coin purchase receipt, filled by Gson: {code}.
 */
public class Receipt implements Serializable {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
