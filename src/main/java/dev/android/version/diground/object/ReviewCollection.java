/*
 * Holds one page of a map's reviews, set by the api code: the status, the page's reviews in
 * list_comment, the offset as text and the total count.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a map's reviews, filled by the api code. status as in CapsuleCollection.
 */
public class ReviewCollection implements Serializable {
    private String status;
    /**
     * list_comment has no initializer, so getList_comment returns null until setList_comment runs.
     */
    private ArrayList<ReviewItem> list_comment;
    private String offset;
    private int total;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ReviewItem> getList_comment() {
        return list_comment;
    }

    public void setList_comment(ArrayList<ReviewItem> list_comment) {
        this.list_comment = list_comment;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
