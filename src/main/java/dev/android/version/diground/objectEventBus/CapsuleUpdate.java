/*
 * Wraps a single CapsuleItem so it travels as one Serializable object; the item is null until set.
 */
package dev.android.version.diground.objectEventBus;

import dev.android.version.diground.object.CapsuleItem;

import java.io.Serializable;

public class CapsuleUpdate implements Serializable{
    private CapsuleItem capsuleItem;

    public CapsuleItem getCapsuleItem() {
        return capsuleItem;
    }

    public void setCapsuleItem(CapsuleItem capsuleItem) {
        this.capsuleItem = capsuleItem;
    }
}
