package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Accounts: e-mail sign-up, login and password reset, social login, logout, the profile and its
 * changes.
 */
final class AccountEndpoints {

    private static final String[] NOTIFICATION_KEYS = {"review", "comment", "like", "ranking", "near", "new_capsule"};

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // sign up with e-mail: "2" = e-mail already used
        server.route("/api/v1/api3", request -> {
            String email = request.param("email", "");
            String password = request.param("password", "");
            String nickname = request.param("nickname", "");
            if (email.isEmpty() || password.isEmpty() || nickname.isEmpty()) {
                return reply("3");
            }
            if (store.userByEmail(email) != null) {
                return reply("2");
            }
            Store.User user = store.addUser(email, password, nickname);
            return reply("1", obj("id", user.id, "access_token", store.login(user), "nickname", user.nickname));
        });

        // log in with e-mail: "4" = wrong e-mail or password
        server.route("/api/v1/api2", request -> {
            Store.User user = store.userByEmail(request.param("email", ""));
            if (user == null || !user.password.equals(request.param("password"))) {
                return reply("4");
            }
            user.deviceId = request.param("device_id", "");
            return reply("1", session(store, user));
        });

        // log in or sign up through a social network, found by (social_type, uid)
        server.route("/api/v1/api1", request -> {
            String type = request.param("social_type", "");
            String uid = request.param("uid", "");
            if (type.isEmpty() || uid.isEmpty()) {
                return reply("0");
            }
            Store.User user = null;
            for (Store.User u : store.users) {
                if (uid.equals(u.socialIds.get(type))) {
                    user = u;
                }
            }
            if (user == null) {
                user = store.addUser(null, null, request.param("nickname", uid));
                user.socialIds.put(type, uid);
            }
            user.deviceId = request.param("device_id", "");
            return reply("1", session(store, user));
        });

        // reset the password: "2" = unknown e-mail (no mail goes out)
        server.route("/api/v1/api4", request ->
                reply(store.userByEmail(request.param("email", "")) == null ? "2" : "1"));

        // log out: the token is forgotten
        server.route("/api/v1/api39", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            store.tokens.remove(request.param("authentication_token"));
            user.deviceId = "";
            return reply("1");
        });

        // the user changes nickname and password (form) or the picture (multipart, image part)
        server.route("/api/v1/api36", request -> {
            Store.User user = store.caller(request);
            user.nickname = request.param("nickname", user.nickname);
            user.password = request.param("password", user.password);
            String image = BuryEndpoints.upload(store, request, "image");
            user.imageUrl = image.isEmpty() ? user.imageUrl : store.fileUrl(image);
            return reply("1", obj("nickname", user.nickname, "image_url", user.imageUrl));
        });

        // a user's profile (the caller's when no user_id): "404" = no such user
        server.route("/api/v1/api50", request -> {
            Store.User viewer = store.user(request);
            if (viewer == null) {
                return reply("401");
            }
            String id = request.param("user_id", viewer.id);
            for (Store.User user : store.users) {
                if (user.id.equals(id)) {
                    Map<String, Object> data = Rows.user(store, user);
                    data.put("point", user.gold);
                    data.put("number_id", user.numberId);
                    data.put("capsule_count", countCapsules(store, user));
                    data.put("status_friend", "no_friend");
                    return reply("1", data);
                }
            }
            return reply("404");
        });
    }

    /** The reply data of a login: the user, a new token, the coins and the notification switches. */
    private static Map<String, Object> session(Store store, Store.User user) {
        return obj("id", user.id, "access_token", store.login(user), "nickname", user.nickname,
                "image_url", user.imageUrl, "gold", user.gold, "list_notification", switches(user));
    }

    /** The six notification switches in their order: [{key, value "0"|"1"}]. */
    static List<Object> switches(Store.User user) {
        List<Object> notifications = new ArrayList<>();
        for (int i = 0; i < NOTIFICATION_KEYS.length; i++) {
            notifications.add(obj("key", NOTIFICATION_KEYS[i], "value", user.notifications[i]));
        }
        return notifications;
    }

    private static int countCapsules(Store store, Store.User user) {
        int count = 0;
        for (Store.Capsule capsule : store.capsules) {
            if (capsule.owner == user) {
                count++;
            }
        }
        return count;
    }
}
