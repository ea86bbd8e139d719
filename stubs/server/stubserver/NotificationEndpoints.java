package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications (friend requests apart), their unread counts, marking them read, the
 * switches of their kinds, and the highlights: who acted on which of the user's maps.
 */
final class NotificationEndpoints {

    private NotificationEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // the notifications (invite "0") or the friend requests (invite "1"), newest first,
        // before the cursor last_id
        server.route("/api/v1/api66", request -> {
            Store.User user = store.caller(request);
            boolean invites = request.param("invite", "0").equals("1");
            List<Store.Notification> list = new ArrayList<>();
            for (Store.Notification notification : Rows.newestFirst(store.notifications)) {
                if (notification.user == user && notification.type.equals("7") == invites) {
                    list.add(notification);
                }
            }
            List<Store.Notification> page = Rows.before(list, request.param("last_id", ""), request.integer("limit", 20));
            return reply("1", obj("total", list.size(),
                    "rows", Rows.rows(page, notification -> Rows.notification(store, notification, user))));
        });

        // unread notifications, friend requests among them (the app badges total minus invites)
        server.route("/api/v1/api57", request -> {
            Store.User user = store.caller(request);
            int total = 0;
            int invites = 0;
            for (Store.Notification notification : store.notifications) {
                if (notification.user == user && !notification.read) {
                    total++;
                    if (notification.type.equals("7")) {
                        invites++;
                    }
                }
            }
            return reply("1", obj("total_notification", total, "invite_notification", invites));
        });

        // mark one notification read (notification_id), or all of them
        server.route("/api/v1/api58", request -> {
            Store.User user = store.caller(request);
            String id = request.param("notification_id", "");
            for (Store.Notification notification : store.notifications) {
                if (notification.user == user && (id.isEmpty() || id.equals(notification.id))) {
                    notification.read = true;
                }
            }
            return reply("1");
        });

        // switch a kind of notification (type_push 1, 2, 3, 5 or 6) on or off; the reply has all six
        server.route("/api/v1/api55", request -> {
            Store.User user = store.caller(request);
            int index = request.integer("type_push", 0) - 1;
            if (index < 0 || index >= user.notifications.length) {
                return reply("0");
            }
            user.notifications[index] = user.notifications[index].equals("1") ? "0" : "1";
            return reply("1", AccountEndpoints.switches(user));
        });

        // the highlights of a notification of the user: for each of the user's maps, who acted on
        // it or on its capsules
        server.route("/api/v2/api9", request -> {
            Store.User user = store.caller(request);
            Store.Notification asked = Store.find(store.notifications, request.param("notification_id", ""));
            if (asked == null || asked.user != user) {
                return reply("999");
            }
            List<Object> maps = new ArrayList<>();
            for (Store.MapRec map : store.maps) {
                List<Object> log = new ArrayList<>();
                for (Store.Notification notification : store.notifications) {
                    Store.MapRec about = notification.capsule != null ? notification.capsule.category : notification.map;
                    if (map.owner == user && notification.user == user && about == map && notification.sender != null) {
                        log.add(obj("id", notification.id, "sender", Rows.user(store, notification.sender)));
                    }
                }
                if (!log.isEmpty()) {
                    maps.add(obj("category_name", map.name, "list_log", log));
                }
            }
            return reply("1", maps);
        });
    }
}
