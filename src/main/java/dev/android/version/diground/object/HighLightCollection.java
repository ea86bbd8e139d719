/*
 * Holds a string code and a list of DATA groups; each DATA names a category and holds a list of
 * DATA1 entries, each pairing an id with a sending UserDetail. Reading walks data, then each
 * group's list_log.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class HighLightCollection implements Serializable {
    private String code;
    private ArrayList<DATA> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<DATA> getData() {
        return data;
    }

    public void setData(ArrayList<DATA> data) {
        this.data = data;
    }

    /**
     * Inner, non-static: instances need an enclosing HighLightCollection and keep a hidden
     * reference to it.
     */
    public class DATA {
        private String category_name;
        private ArrayList<DATA1> list_log;

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public ArrayList<DATA1> getList_log() {
            return list_log;
        }

        public void setList_log(ArrayList<DATA1> list_log) {
            this.list_log = list_log;
        }
    }

    /**
     * Also inner; one entry pairing an id with the sender's UserDetail.
     */
    public class DATA1 {
        private String id;
        private UserDetail sender;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public UserDetail getSender() {
            return sender;
        }

        public void setSender(UserDetail sender) {
            this.sender = sender;
        }
    }
}
