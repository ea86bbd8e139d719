package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The map store: its lists (company, creators', newest, most popular, special, searches), the
 * reviews of a map, and getting a free map into the user's collection.
 */
final class StoreEndpoints {

    private StoreEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // company maps, of one business type if asked
        server.route("/api/v2/api17", request -> newest(store, request, map -> map.owner.company));
        // the maps of users
        server.route("/api/v2/api18", request -> newest(store, request, map -> !map.owner.company));
        // company maps by name
        server.route("/api/v2/api2", request -> newest(store, request, map -> map.owner.company));
        // every map of the store, by name or description
        server.route("/api/v2/api26", request -> newest(store, request, map -> true));
        // the newest maps
        server.route("/api/v1/api31", request -> newest(store, request, map -> true));
        // maps by name
        server.route("/api/v1/api33", request -> newest(store, request, map -> true));
        // special maps
        server.route("/api/v1/api72", request -> newest(store, request, map -> map.special));

        // the most popular maps, from offset on (no cursor)
        server.route("/api/v1/api30", request -> {
            Store.User user = store.caller(request);
            List<Store.MapRec> maps = popular(store, request);
            int offset = Math.min(maps.size(), request.integer("offset", 0));
            List<Store.MapRec> page = maps.subList(offset, Math.min(maps.size(), offset + request.integer("limit", 50)));
            return reply("1", obj("total", maps.size(), "offset", String.valueOf(offset), "rows", rows(store, page, user)));
        });

        // the ranking: the most popular maps, after the cursor last_id
        server.route("/api/v2/api19", request -> {
            Store.User user = store.caller(request);
            List<Store.MapRec> maps = popular(store, request);
            String lastId = request.param("last_id", "");
            return reply("1", obj("total", maps.size(), "offset", lastId,
                    "rows", rows(store, Rows.after(maps, lastId, request.integer("limit", 50)), user)));
        });

        // the reviews of a map, newest first, before the cursor last_id
        server.route("/api/v1/api34", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request, user);
            String lastId = request.param("last_id", "");
            List<Store.Review> page = Rows.before(Rows.newestFirst(map.reviews), lastId, request.integer("limit", 5));
            return reply("1", obj("total", map.reviews.size(), "offset", lastId,
                    "rows", Rows.rows(page, review -> Rows.review(store, review))));
        });

        // the user reviews a map once, with a vote of 1 to 5; its owner is told
        server.route("/api/v1/api35", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request, user);
            int vote = request.integer("vote", 0);
            for (Store.Review review : map.reviews) {
                vote = review.user == user ? 0 : vote;
            }
            if (vote < 1 || vote > 5) {
                return reply("0");
            }
            Store.Review review = store.add(map.reviews, new Store.Review());
            review.user = user;
            review.rate = vote;
            review.text = request.param("message", "");
            store.notify(map.owner, user, "1", "<b>" + user.nickname + "</b> reviewed your map <b>" + map.name + "</b>",
                    null, map, null);
            return reply("1");
        });

        // get a free map into the collection: "2" already there, "4" wrong password
        server.route("/api/v1/api41", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request, user);
            if (map.owner == user || map.downloadedBy.contains(user)) {
                return reply("2");
            }
            if (map.price > 0) {
                return reply("0");
            }
            if (!map.password.isEmpty() && !map.password.equals(request.param("password"))) {
                return reply("4");
            }
            map.downloadedBy.add(user);
            return reply("1");
        });
    }

    /** The store's maps (public ones but the map "1") that pass the test and the request's filters, newest first. */
    private static List<Store.MapRec> maps(Store store, Request request, Predicate<Store.MapRec> test) {
        String kind = request.param("kind_id", "");
        String type = request.param("business_type", "");
        String key = request.param("key_word", request.param("name", "")).toLowerCase();
        List<Store.MapRec> maps = new ArrayList<>();
        for (Store.MapRec map : Rows.newestFirst(store.maps)) {
            if (map.accessibility.equals("public") && !map.id.equals("1") && test.test(map)
                    && (kind.isEmpty() || kind.equals(map.kindId)) && (type.isEmpty() || type.equals(map.businessType))
                    && (map.name + "\n" + map.description).toLowerCase().contains(key)) {
                maps.add(map);
            }
        }
        return maps;
    }

    /** A page of the store's maps that pass the test, newest first, before the cursor last_id. */
    private static Object newest(Store store, Request request, Predicate<Store.MapRec> test) {
        Store.User user = store.caller(request);
        List<Store.MapRec> maps = maps(store, request, test);
        String lastId = request.param("last_id", "");
        return reply("1", obj("total", maps.size(), "offset", lastId,
                "rows", rows(store, Rows.before(maps, lastId, request.integer("limit", 50)), user)));
    }

    /** The store's maps, the most got and bought first. */
    private static List<Store.MapRec> popular(Store store, Request request) {
        List<Store.MapRec> maps = maps(store, request, map -> true);
        maps.sort(Comparator.comparingInt((Store.MapRec map) -> -map.downloadedBy.size() - Rows.buyers(store, map).size()));
        return maps;
    }

    private static List<Object> rows(Store store, List<Store.MapRec> maps, Store.User user) {
        return Rows.rows(maps, map -> Rows.map(store, map, user));
    }
}
