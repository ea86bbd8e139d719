/*
 * Holds one review as plain getters and setters, with its author kept as an Account rather than a
 * UserDetail.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * One review of a map: rating, text, time and author. numberId is the paging cursor.
 */
public class ReviewItem implements Serializable {
    private String numberId;
    /**
     * number_rate is an int, so it reads 0 until setNumber_rate runs.
     */
    private int number_rate;
    private String text_comment;
    /**
     * time_comment stays the text given to setTime_comment, and nothing here parses it as a date.
     */
    private String time_comment;
    /**
     * user_create_comment is null until setUser_create_comment runs, so readers of the author's
     * fields must first check that it was set.
     */
    private Account user_create_comment;

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public int getNumber_rate() {
        return number_rate;
    }

    public void setNumber_rate(int number_rate) {
        this.number_rate = number_rate;
    }

    public String getText_comment() {
        return text_comment;
    }

    public void setText_comment(String text_comment) {
        this.text_comment = text_comment;
    }

    public String getTime_comment() {
        return time_comment;
    }

    public void setTime_comment(String time_comment) {
        this.time_comment = time_comment;
    }

    public Account getUser_create_comment() {
        return user_create_comment;
    }

    public void setUser_create_comment(Account user_create_comment) {
        this.user_create_comment = user_create_comment;
    }
}
