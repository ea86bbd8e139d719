package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friends: finding users, friend requests and their answers, unfriending, a user's capsules, and
 * the contacts of a social network synced to find its users here.
 */
final class FriendEndpoints {

    private FriendEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // users by nickname ("" = all), newest first, before the cursor last_id
        server.route("/api/v1/api27", request -> {
            Store.User user = store.caller(request);
            String nickname = request.param("nickname", "").toLowerCase();
            List<Store.User> found = new ArrayList<>();
            for (Store.User other : Rows.newestFirst(store.users)) {
                if (other != user && !other.company && other.nickname.toLowerCase().contains(nickname)) {
                    found.add(other);
                }
            }
            return reply("1", Rows.rows(Rows.before(found, request.param("last_id", ""), 20),
                    other -> Rows.friend(store, other, user)));
        });

        // ask a user to be friends: "2" asked already, "4" oneself, "5" the other asked already,
        // "6" friends already
        server.route("/api/v1/api28", request -> {
            Store.User user = store.caller(request);
            Store.User other = other(store, request, "user_id");
            String code = other == user ? "4" : user.friends.contains(other) ? "6"
                    : user.requested.contains(other) ? "2" : other.requested.contains(user) ? "5" : "1";
            if (code.equals("1")) {
                user.requested.add(other);
                store.notify(other, user, "7", "<b>" + user.nickname + "</b> wants to be your friend", null, null, null);
            }
            return reply(code);
        });

        // answer the friend request of sender_id: "accept" or "cancel"; the request is gone
        server.route("/api/v1/api29", request -> {
            Store.User user = store.caller(request);
            Store.User sender = other(store, request, "sender_id");
            if (!sender.requested.remove(user)) {
                return reply("0");
            }
            store.notifications.removeIf(notification -> notification.type.equals("7")
                    && notification.user == user && notification.sender == sender);
            if (request.param("actions", "").equals("accept")) {
                user.friends.add(sender);
                sender.friends.add(user);
            }
            return reply("1");
        });

        // no longer friends
        server.route("/api/v1/api63", request -> {
            Store.User user = store.caller(request);
            Store.User other = other(store, request, "user_id");
            user.friends.remove(other);
            other.friends.remove(user);
            return reply("1");
        });

        // a user's capsules that the caller may see, within radius km of "lng,lat"
        server.route("/api/v1/api24", request -> {
            Store.User user = store.caller(request);
            Store.User owner = other(store, request, "user_id");
            return CapsuleEndpoints.around(store, request, user,
                    capsule -> capsule.owner == owner && Store.visible(capsule, user));
        });

        // a user's capsules that the caller may see, newest first, before the cursor last_id
        server.route("/api/v1/api25", request -> {
            Store.User user = store.caller(request);
            Store.User owner = other(store, request, "user_id");
            return CapsuleEndpoints.page(store, request, user, 20,
                    capsule -> capsule.owner == owner && Store.visible(capsule, user));
        });

        // keep the user's contacts of a social network (JSON text [{uid, image_url, name,
        // screen_name}]): "3" that account is another user's, "4" the user has another one there
        server.route("/api/v1/api60", request -> {
            Store.User user = store.caller(request);
            String type = request.param("social_type", "");
            String uid = request.param("uid", "");
            for (Store.User other : store.users) {
                if (other != user && uid.equals(other.socialIds.get(type))) {
                    return reply("3");
                }
            }
            if (!uid.equals(user.socialIds.getOrDefault(type, uid))) {
                return reply("4");
            }
            user.socialIds.put(type, uid);
            List<String[]> contacts = new ArrayList<>();
            for (Map<String, String> contact : Json.readObjects(request.param("list_social_friend", "[]"))) {
                contacts.add(new String[]{contact.getOrDefault("uid", ""), contact.getOrDefault("image_url", ""),
                        contact.getOrDefault("name", ""), contact.getOrDefault("screen_name", "")});
            }
            user.contacts.put(type, contacts);
            return reply("1");
        });

        // the user's contacts of a social network, each with the user here who has that account
        // (user_relation; its id is null when there is none)
        server.route("/api/v1/api61", request -> {
            Store.User user = store.caller(request);
            String type = request.param("social_type", "");
            List<Object> rows = new ArrayList<>();
            for (String[] contact : user.contacts.getOrDefault(type, new ArrayList<>())) {
                Map<String, Object> relation = obj("id", null);
                for (Store.User other : store.users) {
                    if (contact[0].equals(other.socialIds.get(type))) {
                        relation = Rows.friend(store, other, user);
                    }
                }
                rows.add(obj("id", contact[0], "social_id", contact[0], "image_url", contact[1], "user_name", contact[2],
                        "screen_name", contact[3], "status_friend", relation.getOrDefault("status_friend", "no_friend"),
                        "user_relation", relation));
            }
            return reply("1", rows);
        });
    }

    /** The user named by a parameter; else 999. */
    static Store.User other(Store store, Request request, String param) {
        Store.User user = Store.find(store.users, request.param(param, ""));
        if (user == null) {
            throw new StubServer.Failure("999");
        }
        return user;
    }
}
