/*
 * Holds one style's ID, its name, its primary icon URL and the list of icons it offers. ID and
 * name can only be set, while the icon URL and the list can also be read.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A capsule style and the icons it offers, filled by the api code.
 */
public class CapsuleStyle implements Serializable {
    private String ID;
    private String name;
    private String primary_icon_url;
    private ArrayList<DigroundImage> list_icon;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimary_icon_url() {
        return primary_icon_url;
    }

    public void setPrimary_icon_url(String primary_icon_url) {
        this.primary_icon_url = primary_icon_url;
    }

    /**
     * Returns the stored list itself, so edits made by a caller change this style.
     */
    public ArrayList<DigroundImage> getList_icon() {
        return list_icon;
    }

    public void setList_icon(ArrayList<DigroundImage> list_icon) {
        this.list_icon = list_icon;
    }
}
