/*
 * Holds one page of notifications that the api code fills through the setters: the status, this
 * page's items and the total count of notifications.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of notifications, filled by the api code. status as in CapsuleCollection.
 */
public class NotificationCollection implements Serializable {
    private String status;
    /**
     * No initializer: getListNotification returns null until setListNotification runs.
     */
    private ArrayList<NotificationItem> listNotification;
    /**
     * As an int, total reads 0 until setTotal runs.
     */
    private int total;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<NotificationItem> getListNotification() {
        return listNotification;
    }

    public void setListNotification(ArrayList<NotificationItem> listNotification) {
        this.listNotification = listNotification;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
