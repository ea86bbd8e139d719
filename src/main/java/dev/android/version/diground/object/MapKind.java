package dev.android.version.diground.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The kind of a map: {id, name}. The accessors say ID, so Gson (MapItemApi.kind) needs the JSON
 * name on that field.
 */
public class MapKind implements Serializable {
    @SerializedName("id")
    private String ID;
    private String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
