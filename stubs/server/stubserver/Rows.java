/*
 * Builds the JSON maps the endpoints reply with from Store records, nesting the small rows (user,
 * image, comment) inside the larger ones (map, capsule, company, notification). It also pages
 * lists: newestFirst reverses a copy of a store list, before keeps records whose numeric number_id
 * is below a cursor, and after starts past the record whose number_id equals the cursor. Distances
 * use the haversine formula on a sphere of radius 6371 km. A creation time that cannot be parsed
 * counts as Long.MAX_VALUE days old, so is_new is 0 for it.
 */
package stubserver;

import static stubserver.StubServer.obj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

/**
 * The JSON shapes the app reads: users, map rows (MAPROW), capsule rows (R, with the keys of the
 * Gson rows G, Q and S), comments, groups, friends, reviews and notifications, as
 * ../shared/API.md describes them. Flags go as 0/1, counts as integers, locations as
 * [longitude, latitude].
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
        float votes = 0;
        boolean reviewed = false;
        for (Store.Review review : map.reviews) {
            votes += review.rate;
            reviewed |= review.user == viewer;
        }
        Map<String, Object> row = obj("id", map.id, "number_id", map.numberId, "name", map.name,
                "description", map.description, "accessibility", map.accessibility,
                "capsule_count", store.capsulesOf(map).size(), "download_count", map.downloadedBy.size(),
                "review_count", map.reviews.size(), "vote_average", map.reviews.isEmpty() ? 0 : votes / map.reviews.size(),
                "buy_count", buyers(store, map).size(), "gold", map.price,
                "is_get", own || map.downloadedBy.contains(viewer) ? 1 : 0, "is_review", reviewed ? 1 : 0,
                "is_special", map.special ? 1 : 0, "is_new", daysSince(map.createdAt) < 7 ? 1 : 0,
                "is_buy", buyers(store, map).contains(viewer) ? 1 : 0, "is_sell", map.price > 0 ? 1 : 0,
                "is_password", map.password.isEmpty() ? "0" : "1", "map_buy_open_id", boughtId(store, map, viewer),
                "business_type", map.businessType,
                "_type", map.type, "created_at", map.createdAt,
                "user", user(store, map.owner), "kind", obj("id", kind[0], "name", kind[1]));
        row.put("image", image(store, map.imageId));
        row.put("download_by", rows(new ArrayList<>(map.downloadedBy), user -> user(store, user)));
        row.put("location", new ArrayList<>());
        return row;
    }

    /** The id the viewer opens the map by: its own id to its owner, a buyer's bought copy, else none. */
    static String boughtId(Store store, Store.MapRec map, Store.User viewer) {
        for (Store.Purchase purchase : store.purchases) {
            if (purchase.map == map && purchase.user == viewer) {
                return purchase.id;
            }
        }
        return map.owner == viewer ? map.id : "";
    }

    /** A stored picture: {id, url}. */
    static Map<String, Object> image(Store store, String file) {
        return obj("id", file, "url", store.fileUrl(file));
    }

    /** The users who bought the map. */
    static List<Store.User> buyers(Store store, Store.MapRec map) {
        List<Store.User> list = new ArrayList<>();
        for (Store.Purchase purchase : store.purchases) {
            if (purchase.map == map) {
                list.add(purchase.user);
            }
        }
        return list;
    }

    /** R, with the G aliases (owner_capsule, list_user_likes, people_open) and the last three comments. */
    static Map<String, Object> capsule(Store store, Store.Capsule capsule, Store.User viewer) {
        Store.MapRec category = capsule.category;
        Map<String, Object> row = obj("id", capsule.id, "number_id", capsule.numberId,
                "_type", category == null ? "group" : category.type,
                "accessibility", category == null ? "private" : category.accessibility,
                "message", capsule.message, "address", capsule.address, "sent_at", capsule.sentAt,
                "time_open", capsule.timeOpen, "distance_open", capsule.distanceOpen,
                "people_can_open", capsule.peopleCanOpen, "user_opens_count", capsule.openers.size(),
                "people_open", capsule.openers.size(),
                "like_count", capsule.likes.size(), "comment_count", capsule.comments.size(),
                "view_count", capsule.viewCount,
                "create_icon_url", store.fileUrl(capsule.createIconFile),
                "location", List.of(capsule.lng, capsule.lat));
        String video = store.fileUrl(capsule.videoFile);
        row.put("video", obj("id", capsule.videoFile, "video_url", video, "url", video));
        row.put("video_thumb", obj("url", store.fileUrl(capsule.videoThumbFile)));
        row.put("medias", rows(capsule.mediaFiles, file -> image(store, file)));
        if (!capsule.iconId.isEmpty()) {
            row.put("icon", obj("id", capsule.iconId, "url", store.fileUrl(capsule.iconFile)));
        }
        row.put("owner", user(store, capsule.owner));
        row.put("owner_capsule", row.get("owner"));
        row.put("likes", rows(new ArrayList<>(capsule.likes), user -> user(store, user)));
        row.put("list_user_likes", row.get("likes"));
        if (capsule.group != null) {
            row.put("group", obj("id", capsule.group.id, "name", capsule.group.name));
        } else {
            row.put("category", obj("id", category.id, "_type", category.type, "name", category.name,
                    "is_sell", category.price > 0 ? 1 : 0));
        }
        List<Store.Comment> comments = capsule.comments;
        row.put("comments_ex", rows(comments.subList(Math.max(0, comments.size() - 3), comments.size()),
                comment -> comment(store, comment)));
        row.put("is_like", capsule.likes.contains(viewer) ? 1 : 0);
        row.put("is_open", capsule.openers.contains(viewer) ? 1 : 0);
        row.put("is_event", capsule.event ? 1 : 0);
        row.put("is_push_near", capsule.nearOff.contains(viewer) ? 0 : 1);
        row.put("is_special", capsule.special || category != null && category.special ? 1 : 0);
        row.put("is_deleted", capsule.deleted ? 1 : 0);
        // locked: an event capsule that the viewer, not its owner, has not opened yet
        row.put("is_lock", capsule.event && capsule.owner != viewer && !capsule.openers.contains(viewer) ? "1" : "0");
        return row;
    }

    /** A company capsule: R with the quiz (Q, the quiz detail) and stamp (S) keys; quiz_stamp once the viewer answered. */
    static Map<String, Object> company(Store store, Store.Capsule capsule, Store.User viewer) {
        Map<String, Object> row = capsule(store, capsule, viewer);
        String[] answer = capsule.answers.get(viewer);
        boolean pictures = capsule.quizAnswerType.equals("image");
        row.put("updated_at", capsule.updatedAt);
        row.put("business_sort_no", capsule.sortNo);
        row.put("stamp_image_url", store.fileUrl(capsule.stampFile));
        row.put("is_finished", answer != null || !capsule.stampFile.isEmpty() && capsule.openers.contains(viewer) ? 1 : 0);
        row.put("quiz_question", capsule.quizQuestion);
        row.put("quiz_answer_type", capsule.quizAnswerType);
        row.put("quiz_text_answers", pictures ? List.of() : capsule.quizAnswers);
        row.put("quiz_image_answers", pictures ? rows(capsule.quizAnswers, file -> image(store, file)) : List.of());
        row.put("quiz_result", capsule.quizResult);
        row.put("quiz_explain", capsule.quizExplain);
        if (answer != null) {
            boolean right = answer[1].equals(capsule.quizResult);
            row.put("quiz_stamp", obj("number_id", answer[0], "answer", answer[1], "result", right ? "true" : "false"));
            row.put("answer", answer[1]);
            row.put("result", right ? 1 : 0);
        }
        return row;
    }

    /** A comment, with both created_at and create_at, both user and user_created. */
    static Map<String, Object> comment(Store store, Store.Comment comment) {
        Map<String, Object> user = user(store, comment.user);
        return obj("id", comment.id, "number_id", comment.numberId, "message", comment.message,
                "created_at", comment.createdAt, "create_at", comment.createdAt, "user", user, "user_created", user);
    }

    /** A group: its members, the viewer's push switch, and where its newest capsule lies. */
    static Map<String, Object> group(Store store, Store.Group group, Store.User viewer) {
        Map<String, Object> row = obj("id", group.id, "name", group.name, "image_url", store.fileUrl(group.imageFile),
                "is_receive_push", group.mutedBy.contains(viewer) ? "0" : "1",
                "members", rows(new ArrayList<>(group.members), user -> user(store, user)));
        for (Store.Capsule capsule : store.capsules) {
            if (capsule.group == group) {
                row.put("location", List.of(String.valueOf(capsule.lng), String.valueOf(capsule.lat)));
            }
        }
        return row;
    }

    /** Another user as the viewer sees them (Friend): status_friend and last known position. */
    static Map<String, Object> friend(Store store, Store.User user, Store.User viewer) {
        int capsules = 0;
        for (Store.Capsule capsule : store.capsules) {
            if (capsule.owner == user) {
                capsules++;
            }
        }
        List<String> location = user.location == null ? List.of()
                : List.of(String.valueOf(user.location[0]), String.valueOf(user.location[1]));
        Map<String, Object> row = user(store, user);
        row.put("number_id", user.numberId);
        row.put("capsule_count", capsules);
        row.put("status_friend", viewer.friends.contains(user) ? "friend" : viewer.requested.contains(user) ? "requested"
                : user.requested.contains(viewer) ? "requesting" : "no_friend");
        row.put("public_location", location);
        row.put("user_location", location);
        return row;
    }

    static Map<String, Object> review(Store store, Store.Review review) {
        return obj("number_id", review.numberId, "number_rate", review.rate, "text_comment", review.text,
                "time_comment", review.time, "user_info", obj("user_id", review.user.id,
                        "username", review.user.nickname, "user_avatar", review.user.imageUrl));
    }

    /** A notification row (api66): capsule_data, category_data and group_data are always there, null when none. */
    static Map<String, Object> notification(Store store, Store.Notification notification, Store.User viewer) {
        Store.User sender = notification.sender;
        String avatar;
        switch (notification.type) {
            case "5":
                avatar = store.baseUrl + "/share/picture/capsule/" + notification.capsule.id;
                break;
            case "8":
            case "11":
                avatar = store.fileUrl(notification.group.imageFile);
                break;
            case "1":
            case "6":
                avatar = store.fileUrl(notification.map.imageId);
                break;
            default:
                avatar = sender == null ? "" : sender.imageUrl;
        }
        Store.Group group = notification.group;
        return obj("id", notification.id, "number_id", notification.numberId, "message", notification.message,
                "business_push_message", "", "avatar_url", avatar,
                "created_at", notification.createdAt, "type_push", notification.type,
                "is_read", notification.read ? "1" : "0",
                "capsule_data", notification.capsule == null ? null : capsule(store, notification.capsule, viewer),
                "category_data", notification.map == null ? null : map(store, notification.map, viewer),
                "group_data", group == null ? null : obj("id", group.id, "name", group.name),
                "sender_data", sender == null ? null : user(store, sender));
    }

    /** The rows of a list of records. */
    static <T> List<Object> rows(List<T> list, Function<T, Object> row) {
        List<Object> rows = new ArrayList<>();
        for (T item : list) {
            rows.add(row.apply(item));
        }
        return rows;
    }

    /** A copy of a store list (oldest first) with the newest first. */
    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** Up to limit records of a newest-first list with number_id below last_id ("" or "0": from the newest). */
    static <T extends Store.Record> List<T> before(List<T> newestFirst, String lastId, int limit) {
        long below = lastId == null || lastId.isEmpty() || lastId.equals("0") ? Long.MAX_VALUE : Long.parseLong(lastId);
        List<T> page = new ArrayList<>();
        for (T record : newestFirst) {
            if (page.size() < limit && Long.parseLong(record.numberId) < below) {
                page.add(record);
            }
        }
        return page;
    }

    /** Up to limit records of an ordered list after the one whose number_id is last_id (from the start when none). */
    static <T extends Store.Record> List<T> after(List<T> ordered, String lastId, int limit) {
        int start = 0;
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).numberId.equals(lastId)) {
                start = i + 1;
            }
        }
        return ordered.subList(start, Math.min(ordered.size(), start + limit));
    }

    /** "lng,lat" as {lng, lat}. */
    static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Whether a capsule lies within radius km of {lng, lat}. */
    static boolean within(Store.Capsule capsule, double[] point, double radius) {
        return distanceKm(point[1], point[0], capsule.lat, capsule.lng) <= radius;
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

    /** Whole days since a timestamp of the store (UTC "yyyy-MM-dd'T'HH:mm:ss"). */
    private static long daysSince(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (System.currentTimeMillis() - format.parse(timestamp).getTime()) / 86_400_000L;
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
