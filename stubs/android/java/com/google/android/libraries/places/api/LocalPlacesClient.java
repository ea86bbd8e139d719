/*
 * The PlacesClient of the Places replacement (see Places.java), in place of the Places SDK's client
 * for Google's servers. It reads places.tsv from the class path once: one place a line, tab-separated
 * id, name, address, latitude, longitude and two-letter region code; lines starting with # are
 * comments. Both calls answer at once with a finished Task.
 */
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LocalPlacesClient implements PlacesClient {

    private static List<Entry> sPlaces;

    /**
     * The places whose name or address holds the query (ignoring case) and, if the request names a
     * region, that lie in it; those whose name starts with the query come first. A blank query
     * finds nothing.
     */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> first = new ArrayList<>();
        List<AutocompletePrediction> rest = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Entry place : places()) {
                if (request.getRegionCode() != null && !request.getRegionCode().equalsIgnoreCase(place.region)) {
                    continue;
                }
                String fullText = place.name + ", " + place.address;
                int start = fullText.toLowerCase(Locale.ROOT).indexOf(query);
                if (start < 0) {
                    continue;
                }
                AutocompletePrediction prediction = new AutocompletePrediction(place.id, fullText, start, query.length());
                (start == 0 ? first : rest).add(prediction);
            }
        }
        first.addAll(rest);
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(first));
    }

    /** An unknown id fails the Task with an ApiException. */
    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Entry place : places()) {
            if (place.id.equals(request.getPlaceId())) {
                Place.Builder builder = Place.builder();
                if (request.getPlaceFields().contains(Place.Field.LAT_LNG)) {
                    builder.setLatLng(place.latLng);
                }
                return Tasks.forResult(FetchPlaceResponse.newInstance(builder.build()));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No place " + request.getPlaceId())));
    }

    private static synchronized List<Entry> places() {
        if (sPlaces == null) {
            List<Entry> places = new ArrayList<>();
            try (InputStream in = LocalPlacesClient.class.getResourceAsStream("/places.tsv")) {
                if (in == null) {
                    throw new IllegalStateException("places.tsv is not on the class path");
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] column = line.split("\t");
                    places.add(new Entry(column[0], column[1], column[2],
                            new LatLng(Double.parseDouble(column[3]), Double.parseDouble(column[4])), column[5]));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sPlaces = places;
        }
        return sPlaces;
    }

    private static final class Entry {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;
        final String region;

        Entry(String id, String name, String address, LatLng latLng, String region) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
            this.region = region;
        }
    }
}
