/*
 * Holds one account record as plain fields with getters and setters and no logic, so whichever
 * code builds it decides which fields are set. Being Serializable, it can be passed whole between
 * components. Every field except notification is a String, so values such as gold and point stay
 * text until a caller parses them.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * The logged-in user as the account calls return it, or the author of a review. status is the
 * call's result: "1" ok, "0" failure, other codes as each call passes them through.
 */
public class Account implements Serializable {
    private String status;
    private String ID;
    private String nickname;
    private String image_url;
    private String access_token;
    private String gold;
    private String point;
    /**
     * An object reference, so it stays null until a setter or a deserializer fills it, and readers
     * must check for that.
     */
    private NotificationItem notification;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public NotificationItem getNotification() {
        return notification;
    }

    public void setNotification(NotificationItem notification) {
        this.notification = notification;
    }
}
