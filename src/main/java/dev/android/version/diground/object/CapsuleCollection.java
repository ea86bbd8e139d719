/*
 * Carries one page of capsules together with its paging data: last_id and offset mark where the
 * page ended, and the two ints are counts. list_capsule is null until setList_capsule is called,
 * so readers check status first.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of capsules, filled by the api code. status: "1" ok, "0" failure, "401" log in again,
 * "999"/"666" not found/private.
 */
public class CapsuleCollection implements Serializable {
    private String status;
    private ArrayList<CapsuleItem> list_capsule;
    private String last_id;
    private String offset;
    /**
     * Primitive ints default to 0 when never set, so a missing count reads as zero rather than
     * null.
     */
    private int total;
    private int total_cap_on_cate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<CapsuleItem> getList_capsule() {
        return list_capsule;
    }

    public void setList_capsule(ArrayList<CapsuleItem> list_capsule) {
        this.list_capsule = list_capsule;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal_cap_on_cate() {
        return total_cap_on_cate;
    }

    public void setTotal_cap_on_cate(int total_cap_on_cate) {
        this.total_cap_on_cate = total_cap_on_cate;
    }
}
