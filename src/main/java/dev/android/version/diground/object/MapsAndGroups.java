package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The maps and groups a capsule can be put in, filled by Gson: {code, data: [{id, name, type}, ...]}.
 */
public class MapsAndGroups implements Serializable {
    private String code;
    private ArrayList<Item> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Item> getData() {
        return data;
    }

    public static class Item implements Serializable {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
