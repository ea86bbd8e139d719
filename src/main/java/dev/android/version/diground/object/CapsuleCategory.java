package dev.android.version.diground.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The map (category) a capsule belongs to: {id, _type, name, is_sell}. The accessors use ID and
 * type, so Gson needs the JSON names on those two fields.
 */
public class CapsuleCategory implements Serializable {
    @SerializedName("id")
    private String ID;
    private String name;
    @SerializedName("_type")
    private String type;
    private boolean is_sell;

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

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIs_sell() {
        return is_sell;
    }

    public void setIs_sell(boolean is_sell) {
        this.is_sell = is_sell;
    }
}
