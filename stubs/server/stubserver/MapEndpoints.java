package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps ("categories"): the user's collection, creating, editing and deleting own maps, taking maps
 * out of the collection, the map kinds, sharing, the open count, and where a capsule may go.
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

        // a new map of the user (multipart, with a cover image part)
        server.route("/api/v1/api10", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.addMap(user, request.param("name", ""), "private");
            return reply("1", edit(store, request, map));
        });

        // the owner edits a map; what is not sent stays
        server.route("/api/v1/api7", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request.param("category_id", ""));
            if (map == null || map.owner != user) {
                return reply("0");
            }
            return reply("1", edit(store, request, map));
        });

        // the owner deletes a map (not the default one) with its capsules
        server.route("/api/v1/api8", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request.param("category_id", ""));
            if (map == null) {
                return reply("999");
            }
            if (map.owner != user || map == store.defaultMap(user)) {
                return reply("0");
            }
            store.maps.remove(map);
            for (Store.Capsule capsule : store.capsulesOf(map)) {
                store.capsules.remove(capsule);
                capsule.deleted = true;
            }
            return reply("1");
        });

        // take a got map (api43) or a bought one (v2/api20) out of the user's collection
        for (String path : new String[]{"/api/v1/api43", "/api/v2/api20"}) {
            server.route(path, request -> {
                Store.User user = store.caller(request);
                Store.MapRec map = store.map(request.param("category_id", ""));
                if (map == null) {
                    return reply("999");
                }
                map.downloadedBy.remove(user);
                return reply("1");
            });
        }

        // a link to share the map with
        server.route("/api/v1/api53", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.map(request, user);
            return reply("1", obj("url", store.baseUrl + "/share/map/" + map.id));
        });

        // the map was shared
        server.route("/api/v2/api25", request -> {
            Store.User user = store.caller(request);
            store.map(request, user).shareCount++;
            return reply("1");
        });

        // where the user may bury a capsule: the map "1", the user's own maps and groups
        server.route("/api/v2/api29", request -> {
            Store.User user = store.caller(request);
            List<Object> places = new ArrayList<>();
            for (Store.MapRec map : store.maps) {
                if (map.id.equals("1") || map.owner == user) {
                    places.add(obj("id", map.id, "name", map.name, "type", "category"));
                }
            }
            for (Store.Group group : store.groups) {
                if (group.members.contains(user)) {
                    places.add(obj("id", group.id, "name", group.name, "type", "group"));
                }
            }
            return reply("1", places);
        });
    }

    /** A map's fields from the request (name, description, kind_id, accessibility, image part), as MAPROW. */
    private static Object edit(Store store, Request request, Store.MapRec map) {
        map.name = request.param("name", map.name);
        map.description = request.param("description") == null ? map.description : request.param("description");
        map.kindId = request.param("kind_id", map.kindId);
        map.accessibility = request.param("accessibility", map.accessibility).equals("public") ? "public" : "private";
        String image = BuryEndpoints.upload(store, request, "image");
        map.imageId = image.isEmpty() ? map.imageId : image;
        return Rows.map(store, map, map.owner);
    }
}
