package stubserver;

import static stubserver.StubServer.obj;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for Foursquare's venue search (GET /v2/venues/search), a third-party server the app
 * calls for the places near a point (NearAddressActivity), which can't be had. It answers in
 * Foursquare's form, {"meta":{"code":200},"response":{"venues":[...]}}, not with the app server's
 * "code". The places are those of stubs/android/resources/places.tsv (read from that path, relative
 * to the working directory: the project root), nearest first.
 */
final class VenueEndpoints {

    static final String PLACES = "stubs/android/resources/places.tsv";

    private VenueEndpoints() {
    }

    static void register(StubServer server) {

        // places within radius metres (default and at most 100 km, as Foursquare) of ll "lat,lng",
        // at most limit (default 30, at most 50) of them
        server.route("/v2/venues/search", request -> {
            String ll = request.param("ll");
            if (ll == null || ll.split(",").length != 2) {
                return obj("meta", obj("code", 400, "errorType", "param_error",
                        "errorDetail", "Must provide parameter ll"), "response", obj());
            }
            double lat = Double.parseDouble(ll.split(",")[0].trim());
            double lng = Double.parseDouble(ll.split(",")[1].trim());
            double radius = Math.min(Double.parseDouble(request.param("radius", "100000")), 100000);
            int limit = Math.min(Integer.parseInt(request.param("limit", "30")), 50);
            List<String[]> places = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(PLACES), StandardCharsets.UTF_8)) {
                // id, name, address, latitude, longitude, region code
                String[] place = line.split("\t");
                if (!line.startsWith("#") && place.length >= 6) {
                    places.add(place);
                }
            }
            places.sort(Comparator.comparingLong(place -> distance(lat, lng, place)));
            List<Object> venues = new ArrayList<>();
            for (String[] place : places) {
                long distance = distance(lat, lng, place);
                if (distance > radius || venues.size() >= limit) {
                    break;
                }
                venues.add(obj("id", place[0], "name", place[1], "location", obj("address", place[2],
                        "lat", Double.parseDouble(place[3]), "lng", Double.parseDouble(place[4]),
                        "distance", distance, "cc", place[5])));
            }
            return obj("meta", obj("code", 200), "response", obj("venues", venues));
        });
    }

    /** Metres from lat, lng to a place of the list. */
    private static long distance(double lat, double lng, String[] place) {
        return Math.round(Rows.distanceKm(lat, lng, Double.parseDouble(place[3]), Double.parseDouble(place[4])) * 1000);
    }
}
