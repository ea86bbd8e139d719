package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Type of an unused field in ApiMap; it holds nothing.
 */
public class PlaceId implements Serializable {
}
