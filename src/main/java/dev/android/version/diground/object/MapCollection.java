/*
 * Holds one page of maps that the api code builds through the setters: a status, the page's map
 * items, the offset and a total count.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of maps, filled by the api code. status as in CapsuleCollection.
 */
public class MapCollection implements Serializable {
    private String status;
    /**
     * list_maps has no initializer, so getList_maps returns null until setList_maps runs.
     */
    private ArrayList<MapItem> list_maps;
    private String offset;
    /**
     * total is an int, so it reads 0 until setTotal runs.
     */
    private int total;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<MapItem> getList_maps() {
        return list_maps;
    }

    public void setList_maps(ArrayList<MapItem> list_maps) {
        this.list_maps = list_maps;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
