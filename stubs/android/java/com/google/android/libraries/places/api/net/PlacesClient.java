/*
 * Stand-in for PlacesClient of the Places SDK (com.google.android.libraries.places), part of the
 * working Places replacement in com.google.android.libraries.places.api (Places.java), which makes
 * the client.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
