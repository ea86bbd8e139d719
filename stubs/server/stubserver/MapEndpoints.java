package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps ("categories"): the user's collection, the map kinds, the open count and the store lists.
 */
final class MapEndpoints {

    private MapEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // the user's maps: own private and public ones (the default private map first), and the
        // maps got from others
        server.route("/api/v1/api9", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            List<Object> own = new ArrayList<>();
            List<Object> shared = new ArrayList<>();
            List<Object> global = new ArrayList<>();
            Store.MapRec defaultMap = store.defaultMap(user);
            if (defaultMap != null) {
                own.add(Rows.map(store, defaultMap, user));
            }
            for (Store.MapRec map : store.maps) {
                if (map == defaultMap) {
                    continue;
                }
                if (map.owner == user) {
                    (map.accessibility.equals("public") ? shared : own).add(Rows.map(store, map, user));
                } else if (map.downloadedBy.contains(user)) {
                    global.add(Rows.map(store, map, user));
                }
            }
            return reply("1", obj("public", shared, "private", own, "global", global));
        });

        // map kinds
        server.route("/api/v1/api47", request -> {
            if (store.user(request) == null) {
                return reply("401");
            }
            List<Object> kinds = new ArrayList<>();
            for (String[] kind : store.kinds) {
                kinds.add(obj("id", kind[0], "name", kind[1]));
            }
            return reply("1", kinds);
        });

        // count a map open; never "0", the app retries that at once
        server.route("/api/v2/api6", request -> {
            if (store.user(request) == null) {
                return reply("401");
            }
            Store.MapRec map = store.map(request.param("category_id", ""));
            if (map == null) {
                return reply("999");
            }
            map.openCount++;
            return reply("1");
        });

        // the store's company maps: public maps of business type other than "normal"
        server.route("/api/v2/api17", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            String type = request.param("business_type", "");
            List<Object> rows = new ArrayList<>();
            for (Store.MapRec map : store.maps) {
                if (map.accessibility.equals("public") && !map.businessType.equals("normal")
                        && (type.isEmpty() || type.equals(map.businessType))) {
                    rows.add(Rows.map(store, map, user));
                }
            }
            return reply("1", obj("total", rows.size(), "rows", rows));
        });
    }
}
