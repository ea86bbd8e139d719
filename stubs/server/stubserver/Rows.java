package stubserver;

import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The JSON shapes the app reads: users, map rows (MAPROW) and capsule rows (R), as ../shared/API.md
 * describes them. Flags go as 0/1, counts as integers, locations as [longitude, latitude].
 */
final class Rows {

    private Rows() {
    }

    static Map<String, Object> user(Store store, Store.User user) {
        return obj("id", user.id, "nickname", user.nickname, "image_url", user.imageUrl,
                "email", user.email == null ? "" : user.email);
    }

    static Map<String, Object> map(Store store, Store.MapRec map, Store.User viewer) {
        String[] kind = kind(store, map.kindId);
        boolean own = map.owner == viewer;
        Map<String, Object> row = obj("id", map.id, "number_id", map.numberId, "name", map.name,
                "description", map.description, "accessibility", map.accessibility,
                "capsule_count", capsulesOf(store, map).size(), "download_count", map.downloadedBy.size(),
                "review_count", 0, "vote_average", 0, "buy_count", 0, "gold", map.price,
                "is_get", own || map.downloadedBy.contains(viewer) ? 1 : 0, "is_review", 0,
                "is_special", map.special ? 1 : 0, "is_new", 0, "is_buy", 0, "is_sell", map.price > 0 ? 1 : 0,
                "is_password", "0", "map_buy_open_id", map.id, "business_type", map.businessType,
                "_type", map.type, "created_at", map.createdAt,
                "user", user(store, map.owner), "kind", obj("id", kind[0], "name", kind[1]));
        row.put("image", obj("id", map.imageId, "url", store.fileUrl(map.imageId)));
        List<Object> downloads = new ArrayList<>();
        for (Store.User user : map.downloadedBy) {
            downloads.add(user(store, user));
        }
        row.put("download_by", downloads);
        row.put("location", new ArrayList<>());
        return row;
    }

    static Map<String, Object> capsule(Store store, Store.Capsule capsule, Store.User viewer) {
        Store.MapRec category = capsule.category;
        Map<String, Object> row = obj("id", capsule.id, "number_id", capsule.numberId,
                "_type", category.type, "accessibility", category.accessibility,
                "message", capsule.message, "address", capsule.address, "sent_at", capsule.sentAt,
                "time_open", capsule.timeOpen, "distance_open", capsule.distanceOpen,
                "people_can_open", capsule.peopleCanOpen, "user_opens_count", capsule.openers.size(),
                "like_count", capsule.likes.size(), "comment_count", capsule.comments.size(), "view_count", capsule.openers.size(),
                "create_icon_url", store.fileUrl(capsule.createIconFile),
                "location", List.of(capsule.lng, capsule.lat));
        List<Object> medias = new ArrayList<>();
        for (String file : capsule.mediaFiles) {
            medias.add(obj("id", file, "url", store.fileUrl(file)));
        }
        row.put("medias", medias);
        if (!capsule.iconId.isEmpty()) {
            row.put("icon", obj("id", capsule.iconId, "url", store.fileUrl(capsule.iconFile)));
        }
        row.put("owner", user(store, capsule.owner));
        List<Object> likes = new ArrayList<>();
        for (Store.User user : capsule.likes) {
            likes.add(user(store, user));
        }
        row.put("likes", likes);
        row.put("category", obj("id", category.id, "_type", category.type, "name", category.name,
                "is_sell", category.price > 0 ? 1 : 0));
        row.put("is_like", capsule.likes.contains(viewer) ? 1 : 0);
        row.put("is_open", capsule.openers.contains(viewer) ? 1 : 0);
        row.put("is_event", capsule.event ? 1 : 0);
        row.put("is_push_near", 0);
        row.put("is_special", category.special ? 1 : 0);
        return row;
    }

    static List<Store.Capsule> capsulesOf(Store store, Store.MapRec map) {
        List<Store.Capsule> list = new ArrayList<>();
        for (Store.Capsule capsule : store.capsules) {
            if (capsule.category == map) {
                list.add(capsule);
            }
        }
        return list;
    }

    /** {id, name} of a map kind; the first kind when unknown. */
    static String[] kind(Store store, String id) {
        for (String[] kind : store.kinds) {
            if (kind[0].equals(id)) {
                return kind;
            }
        }
        return store.kinds.get(0);
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
