package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Reply of the purchase history calls, filled by Gson: {code, ...}. Only code is read.
 */
public class BuyHistoryCollection implements Serializable {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
