package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Capsules: those of a map around a point, the user's own, and the capsule styles.
 */
final class CapsuleEndpoints {

    private CapsuleEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // capsules of a map within radius km of "lng,lat"; "666" = a private map of another user
        server.route("/api/v1/api5", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            Store.MapRec map = store.map(request.param("category_id", "1"));
            if (map == null) {
                return reply("999");
            }
            if (!visible(map, user)) {
                return reply("666");
            }
            String[] point = request.param("location", "0,0").split(",");
            double lng = Double.parseDouble(point[0]);
            double lat = Double.parseDouble(point[1]);
            double radius = Double.parseDouble(request.param("radius", "1"));
            int limit = Integer.parseInt(request.param("limit", "50"));
            List<Store.Capsule> ofMap = Rows.capsulesOf(store, map);
            List<Object> rows = new ArrayList<>();
            for (Store.Capsule capsule : ofMap) {
                if (rows.size() < limit && Rows.distanceKm(lat, lng, capsule.lat, capsule.lng) <= radius) {
                    rows.add(Rows.capsule(store, capsule, user));
                }
            }
            return reply("1", obj("total", rows.size(), "total_cap_on_cate", ofMap.size(),
                    "offset", request.param("last_id", "0"), "rows", rows));
        });

        // the user's own capsules, newest first, those before the cursor last_id
        server.route("/api/v1/api38_v2", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            long before = Long.parseLong(request.param("last_id", String.valueOf(Long.MAX_VALUE)));
            int limit = Integer.parseInt(request.param("limit", "50"));
            List<Object> rows = new ArrayList<>();
            for (int i = store.capsules.size() - 1; i >= 0 && rows.size() < limit; i--) {
                Store.Capsule capsule = store.capsules.get(i);
                if (capsule.owner == user && Long.parseLong(capsule.numberId) < before) {
                    rows.add(Rows.capsule(store, capsule, user));
                }
            }
            return reply("1", obj("total", rows.size(), "offset", request.param("last_id", ""), "list_capsule", rows));
        });

        // capsule styles; kind=pokemon gives the special ones
        server.route("/api/v1/api14", request -> {
            if (store.user(request) == null) {
                return reply("401");
            }
            String kind = request.param("kind");
            List<Object> styles = new ArrayList<>();
            for (Store.Style style : store.styles) {
                if (kind == null ? style.kind == null : kind.equals(style.kind)) {
                    List<Object> icons = new ArrayList<>();
                    for (String[] icon : style.icons) {
                        icons.add(obj("id", icon[0], "url", store.fileUrl(icon[1])));
                    }
                    styles.add(obj("id", style.id, "name", style.name,
                            "primary_icon_url", store.fileUrl(style.icons.get(0)[1]), "get_icons", icons));
                }
            }
            return reply("1", styles);
        });
    }

    /** A map's capsules are visible to its owner, and to everyone when the map is public. */
    static boolean visible(Store.MapRec map, Store.User user) {
        return map.owner == user || map.accessibility.equals("public") || map.downloadedBy.contains(user);
    }
}
