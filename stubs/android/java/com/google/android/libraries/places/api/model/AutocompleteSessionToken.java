/*
 * Stand-in for AutocompleteSessionToken of the Places SDK (com.google.android.libraries.places), part
 * of the working Places replacement in com.google.android.libraries.places.api (Places.java). The
 * local search bills nothing, so a token only marks a session.
 */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
