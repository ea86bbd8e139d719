/*
 * Declares a class with no fields or methods; its instances carry no data.
 */
package dev.android.version.diground.objectEventBus;

public class MapFromGroup {
}
