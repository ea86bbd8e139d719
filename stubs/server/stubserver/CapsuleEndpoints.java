package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Capsules: those of a map around a point, of a map, near the user, the user's own and favourite
 * ones, the keyword search, the capsule styles, and the counters and switches of one capsule.
 */
final class CapsuleEndpoints {

    private CapsuleEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // capsules of a map within radius km of "lng,lat"; "666" = a private map of another user, or a paid one not bought
        server.route("/api/v1/api5", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            Store.MapRec map = store.map(request.param("category_id", "1"));
            if (map == null) {
                return reply("999");
            }
            if (!Store.opens(map, user)) {
                return reply("666");
            }
            String[] point = request.param("location", "0,0").split(",");
            double lng = Double.parseDouble(point[0]);
            double lat = Double.parseDouble(point[1]);
            double radius = Double.parseDouble(request.param("radius", "1"));
            int limit = Integer.parseInt(request.param("limit", "50"));
            List<Store.Capsule> ofMap = store.capsulesOf(map);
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

        // the capsules the user liked, newest first; the next cursor is data.last_id
        server.route("/api/v1/api51_v2", request -> {
            Store.User user = store.caller(request);
            return page(store, request, user, 50, capsule -> capsule.likes.contains(user) && Store.visible(capsule, user));
        });

        // the user opened the capsule: counted once as an opener, and as a view
        server.route("/api/v1/api52", request -> {
            Store.User user = store.caller(request);
            Store.Capsule capsule = store.capsule(request, user);
            capsule.openers.add(user);
            capsule.viewCount++;
            return reply("1");
        });

        // capsules of every map within radius km of the user, whose "near" push is on; each one
        // found for the first time becomes a "near" notification
        server.route("/api/v1/api56", request -> {
            Store.User user = store.caller(request);
            user.location = Rows.point(request.param("location", "0,0"));
            double radius = Double.parseDouble(request.param("radius", "0.3"));
            List<Store.Capsule> near = store.capsules(capsule -> capsule.owner != user && Store.visible(capsule, user)
                    && !capsule.nearOff.contains(user) && Rows.within(capsule, user.location, radius));
            for (Store.Capsule capsule : near) {
                boolean told = false;
                for (Store.Notification notification : store.notifications) {
                    told |= notification.user == user && notification.capsule == capsule && notification.type.equals("5");
                }
                if (!told) {
                    store.notify(user, null, "5", "A capsule is near you: " + capsule.address,
                            capsule, capsule.category, capsule.group);
                }
            }
            return reply("1", obj("total", near.size(), "offset", "", "rows", rows(store, near, user)));
        });

        // the capsules of a map, newest first
        server.route("/api/v1/api59", request -> {
            Store.User user = store.caller(request);
            Store.MapRec map = store.openMap(request, user);
            return page(store, request, user, 50, capsule -> capsule.category == map);
        });

        // keyword search in the capsules of a group, of a user or of a map, whichever id is sent
        server.route("/api/v1/api74_v2", request -> {
            Store.User user = store.caller(request);
            String key = request.param("key_word", "").toLowerCase();
            Predicate<Store.Capsule> of;
            if (request.param("group_id") != null) {
                Store.Group group = store.group(request, user);
                of = capsule -> capsule.group == group;
            } else if (request.param("user_id") != null) {
                of = capsule -> capsule.owner.id.equals(request.param("user_id"));
            } else {
                Store.MapRec map = store.openMap(request, user);
                of = capsule -> capsule.category == map;
            }
            return page(store, request, user, 10, capsule -> of.test(capsule) && Store.visible(capsule, user)
                    && (capsule.message + "\n" + capsule.address).toLowerCase().contains(key));
        });

        // whether a capsule may be shared: only a public one
        server.route("/api/v1/api75", request -> {
            Store.User user = store.caller(request);
            Store.Capsule capsule = Store.find(store.capsules, request.param("capsule_id", ""));
            if (capsule == null) {
                return reply("999");
            }
            return reply("1", obj("accessibility", Rows.capsule(store, capsule, user).get("accessibility")));
        });

        // the user switches the "near" push of one capsule on ("1") or off ("0")
        server.route("/api/v1/api62", request -> {
            Store.User user = store.caller(request);
            Store.switchOff(store.capsule(request, user).nearOff, user, request.param("push_near", "1").equals("1"));
            return reply("1");
        });

        // the user tapped the capsule's marker at "lng,lat"; tapping a stamp collects it
        server.route("/api/v2/api28", request -> {
            Store.User user = store.caller(request);
            Store.Capsule capsule = store.capsule(request, user);
            user.location = Rows.point(request.param("location", "0,0"));
            capsule.trackCount++;
            if (!capsule.stampFile.isEmpty()) {
                capsule.openers.add(user);
            }
            return reply("1");
        });

        // the capsule was shared
        server.route("/api/v2/api34", request -> {
            Store.User user = store.caller(request);
            store.capsule(request, user).shareCount++;
            return reply("1");
        });
    }

    /** A page of the matching capsules, newest first, before the cursor last_id: {total, offset, last_id, rows}. */
    static Object page(Store store, Request request, Store.User user, int limit, Predicate<Store.Capsule> test) {
        String lastId = request.param("last_id", "");
        List<Store.Capsule> all = store.capsules(test);
        List<Store.Capsule> page = Rows.before(all, lastId, request.integer("limit", limit));
        return reply("1", obj("total", all.size(), "offset", lastId,
                "last_id", page.isEmpty() ? lastId : page.get(page.size() - 1).numberId, "rows", rows(store, page, user)));
    }

    /** The matching capsules within radius km of "lng,lat": {rows, total}. */
    static Object around(Store store, Request request, Store.User user, Predicate<Store.Capsule> test) {
        double[] point = Rows.point(request.param("location", "0,0"));
        double radius = Double.parseDouble(request.param("radius", "1"));
        List<Store.Capsule> capsules = store.capsules(capsule -> test.test(capsule) && Rows.within(capsule, point, radius));
        return reply("1", obj("rows", rows(store, capsules, user), "total", capsules.size()));
    }

    static List<Object> rows(Store store, List<Store.Capsule> capsules, Store.User user) {
        return Rows.rows(capsules, capsule -> Rows.capsule(store, capsule, user));
    }
}
