package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the group and friend capsule lists, filled by Gson: {code, data: {rows, total}}.
 */
public class CapsuleGroupCollection implements Serializable {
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

    public static class Data implements Serializable {
        private ArrayList<CapsuleGroupItem> rows;
        private int total;

        public ArrayList<CapsuleGroupItem> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }
    }
}
