/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package dev.android.version.diground.activity;

public final class LoginActivity$$ExternalSyntheticBackport0 {
}
