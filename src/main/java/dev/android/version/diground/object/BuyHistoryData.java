package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * One purchase in the history: id, time (created_at), coins paid (gold) and the bought map.
 */
public class BuyHistoryData implements Serializable {
    private String id;
    private String created_at;
    private String gold;
    private Category category;

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getGold() {
        return gold;
    }

    public Category getCategory() {
        return category;
    }
}
