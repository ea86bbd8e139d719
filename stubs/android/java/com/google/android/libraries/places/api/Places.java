/*
 * Stand-in for Places of the Places SDK (com.google.android.libraries.places), whose servers can't be
 * had. It is a small working replacement: the client it makes (LocalPlacesClient) searches the named
 * places of the data file places.tsv on the class path (stubs/android/resources/places.tsv) by the
 * typed text, and needs no API key.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean sInitialized;

    private Places() {
    }

    /** The key is not needed: the places are local. */
    public static void initialize(Context context, String apiKey) {
        sInitialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!sInitialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new LocalPlacesClient();
    }
}
