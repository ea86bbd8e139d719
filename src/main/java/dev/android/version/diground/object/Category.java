package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * The category object of a quiz capsule, filled by Gson. Only its name is shown.
 */
public class Category implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
