package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.List;

/**
 * Burying, editing and deleting capsules, plain (into a map or a group) and "special" ones.
 */
final class BuryEndpoints {

    private BuryEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/api/v1/api15", request -> bury(store, request, false));
        server.route("/api/v1/api69", request -> bury(store, request, true));
        server.route("/api/v1/api46", request -> edit(store, request, false));
        server.route("/api/v1/api70", request -> edit(store, request, true));
        server.route("/api/v1/api45", request -> delete(store, request));
        server.route("/api/v1/api71", request -> delete(store, request));
    }

    /**
     * A new capsule of the user, in a group (group_id) or in a map (category_id, "1" when none):
     * the map "1" or one of the user's own maps. The group's members, or those who got the map,
     * are told.
     */
    private static Object bury(Store store, Request request, boolean special) {
        Store.User user = store.caller(request);
        Store.Capsule capsule = new Store.Capsule();
        capsule.owner = user;
        capsule.special = special;
        if (!place(store, request, user, capsule)) {
            return reply("0");
        }
        save(store, request, capsule);
        store.add(store.capsules, capsule);
        String what = "<b>" + user.nickname + "</b> buried a capsule in <b>";
        if (capsule.group != null) {
            for (Store.User member : capsule.group.members) {
                store.notify(member, user, "8", what + capsule.group.name + "</b>", capsule, null, capsule.group);
            }
        } else {
            for (Store.User follower : capsule.category.downloadedBy) {
                store.notify(follower, user, "6", what + capsule.category.name + "</b>", capsule, capsule.category, null);
            }
        }
        return reply("1", obj("new_capsule", Rows.capsule(store, capsule, user)));
    }

    /**
     * The owner changes a capsule: every field is sent again (its map or group as on burying);
     * media follow the rules of save.
     */
    private static Object edit(Store store, Request request, boolean special) {
        Store.User user = store.caller(request);
        Store.Capsule capsule = Store.find(store.capsules, request.param("capsule_id", ""));
        if (capsule == null || capsule.owner != user || !place(store, request, user, capsule)) {
            return reply("0");
        }
        save(store, request, capsule);
        capsule.updatedAt = Store.now();
        return reply("1", obj("new_capsule", Rows.capsule(store, capsule, user)));
    }

    /** The owner deletes a capsule, its comments and likes; the reply tells where it was. */
    private static Object delete(Store store, Request request) {
        Store.User user = store.caller(request);
        Store.Capsule capsule = Store.find(store.capsules, request.param("capsule_id", ""));
        if (capsule == null || capsule.owner != user) {
            return reply("0");
        }
        store.capsules.remove(capsule);
        capsule.deleted = true;
        capsule.comments.clear();
        capsule.likes.clear();
        return reply("1", obj("location", List.of(capsule.lng, capsule.lat)));
    }

    /** Puts the capsule into the group or map of the request; false when the user may not bury there. */
    private static boolean place(Store store, Request request, Store.User user, Store.Capsule capsule) {
        if (!capsule.special && request.param("group_id", "").length() > 0) {
            capsule.group = store.group(request, user);
            capsule.category = null;
            return true;
        }
        Store.MapRec map = store.map(request.param("category_id", "1"));
        if (map == null || map.owner != user && !map.id.equals("1")) {
            return false;
        }
        capsule.category = map;
        capsule.group = null;
        return true;
    }

    /**
     * The capsule's fields from the request; absent ones are cleared. Image parts replace the
     * pictures (no_image=1 clears them), a video part replaces the video and its thumb (no_video=1
     * removes them), a create_icon part replaces the marker picture; without these, they stay.
     */
    private static void save(Store store, Request request, Store.Capsule capsule) {
        double[] point = Rows.point(request.param("location", "0,0"));
        capsule.lng = point[0];
        capsule.lat = point[1];
        capsule.address = request.param("address", "");
        capsule.message = request.param("message", "");
        if (!capsule.special) {
            capsule.distanceOpen = Float.parseFloat(request.param("distance_open", "0"));
            capsule.timeOpen = Store.timeOpen(request.param("time_open"));
            capsule.peopleCanOpen = request.integer("people_can_open", 0);
            capsule.event = capsule.distanceOpen > 0 || !capsule.timeOpen.isEmpty() || capsule.peopleCanOpen > 0;
        }
        capsule.iconId = "";
        capsule.iconFile = "";
        for (Store.Style style : store.styles) {
            for (String[] icon : style.icons) {
                if (icon[0].equals(request.param("icon_id", ""))) {
                    capsule.iconId = icon[0];
                    capsule.iconFile = icon[1];
                }
            }
        }
        boolean images = request.param("no_image", "0").equals("1");
        for (String part : new String[]{"image1", "image2", "image3"}) {
            images |= request.files.containsKey(part);
        }
        if (images) {
            capsule.mediaFiles.clear();
            for (String part : new String[]{"image1", "image2", "image3"}) {
                String file = upload(store, request, part);
                if (!file.isEmpty()) {
                    capsule.mediaFiles.add(file);
                }
            }
        }
        if (request.files.containsKey("video") || request.param("no_video", "0").equals("1")) {
            capsule.videoFile = upload(store, request, "video");
            capsule.videoThumbFile = upload(store, request, "video_thumb");
        }
        if (request.files.containsKey("create_icon")) {
            capsule.createIconFile = upload(store, request, "create_icon");
        }
    }

    /** Keeps a file part of the request; returns its file id, or "" when there is none. */
    static String upload(Store store, Request request, String part) {
        byte[] data = request.files.get(part);
        return data == null || data.length == 0 ? "" : store.addFile(data);
    }
}
