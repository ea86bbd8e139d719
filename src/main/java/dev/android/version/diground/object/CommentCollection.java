/*
 * Carries one page of comments with its paging data. Readers check status first, then take
 * list_comment and total. offset can be set but not read back, and total, being an int, reads 0
 * until setTotal is called.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a capsule's comments, filled by the api code. status as in CapsuleCollection.
 */
public class CommentCollection implements Serializable {
    private String status;
    private ArrayList<CommentItem> list_comment;
    private String offset;
    private int total;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<CommentItem> getList_comment() {
        return list_comment;
    }

    public void setList_comment(ArrayList<CommentItem> list_comment) {
        this.list_comment = list_comment;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
