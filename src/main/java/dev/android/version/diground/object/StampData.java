/*
 * Pairs a code string with a CapsuleStampItem payload in a Serializable wrapper; both stay null
 * until set and neither getter checks them.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

public class StampData  implements Serializable {

    private String code;
    private CapsuleStampItem data ;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CapsuleStampItem getData() {
        return data;
    }

    public void setData(CapsuleStampItem data) {
        this.data = data;
    }
}
