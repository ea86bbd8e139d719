package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * One request parameter. A list of them can repeat a key, as in member_list[].
 */
public class KeyValue implements Serializable {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
