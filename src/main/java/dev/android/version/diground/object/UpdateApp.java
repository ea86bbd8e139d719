/*
 * Gson fills the outer status and the nested Data from the update check reply. Both getters return
 * null when the reply omits that key.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Reply of the update check, mapped by Gson: {"status":"1","data":{"version_number":"1.0","force_update":0}}.
 */
public class UpdateApp implements Serializable {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * version_number stays the text the server sent, such as "1.0", with no parsing into
         * numbers.
         */
        private String version_number;
        private boolean force_update;

        public String getVersion_number() {
            return version_number;
        }

        public boolean isForce_update() {
            return force_update;
        }
    }
}
