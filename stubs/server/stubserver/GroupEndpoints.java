package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of users: the user's friends and groups, creating, renaming, leaving a group, adding and
 * removing members, a member's push switch, and a group's capsules around a point and timeline.
 */
final class GroupEndpoints {

    private GroupEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // the user's groups and friends
        server.route("/api/v1/api16", request -> {
            Store.User user = store.caller(request);
            List<Object> groups = new ArrayList<>();
            for (Store.Group group : store.groups) {
                if (group.members.contains(user)) {
                    groups.add(Rows.group(store, group, user));
                }
            }
            return reply("1", obj("groups", groups, "friends",
                    Rows.rows(new ArrayList<>(user.friends), friend -> Rows.friend(store, friend, user))));
        });

        // a new group of the user and the users of member_list[]
        server.route("/api/v1/api18", request -> {
            Store.User user = store.caller(request);
            Store.Group group = store.add(store.groups, new Store.Group());
            group.name = request.param("name", "");
            group.members.add(user);
            add(store, user, group, request.all("member_list[]"));
            return reply("1", Rows.group(store, group, user));
        });

        // rename the group (name) or give it a picture (image part); with neither, it only answers the group
        server.route("/api/v1/api19", request -> {
            Store.User user = store.caller(request);
            Store.Group group = store.group(request, user);
            group.name = request.param("name", group.name);
            String image = BuryEndpoints.upload(store, request, "image");
            group.imageFile = image.isEmpty() ? group.imageFile : image;
            return reply("1", Rows.group(store, group, user));
        });

        // the group as one member sees it
        server.route("/api/v1/api23", request -> {
            Store.User user = store.caller(request);
            return reply("1", Rows.group(store, store.group(request, user), user));
        });

        // the user leaves the group; a group without members is gone
        server.route("/api/v1/api20", request -> {
            Store.User user = store.caller(request);
            Store.Group group = store.group(request, user);
            group.members.remove(user);
            group.mutedBy.remove(user);
            if (group.members.isEmpty()) {
                store.groups.remove(group);
            }
            return reply("1");
        });

        // add the users of add_member_list[], or remove those of kick_member_list[]
        server.route("/api/v1/api21", request -> {
            Store.User user = store.caller(request);
            Store.Group group = store.group(request, user);
            add(store, user, group, request.all("add_member_list[]"));
            for (String id : request.all("kick_member_list[]")) {
                Store.User member = Store.find(store.users, id);
                group.members.remove(member);
                group.mutedBy.remove(member);
            }
            return reply("1", Rows.group(store, group, user));
        });

        // a member switches the group's pushes on ("1") or off ("0")
        server.route("/api/v1/api67", request -> {
            Store.User user = store.caller(request);
            Store.switchOff(store.group(request, user).mutedBy, user, request.param("push_group", "1").equals("1"));
            return reply("1");
        });

        // the group's capsules within radius km of "lng,lat"
        server.route("/api/v1/api17", request -> {
            Store.User user = store.caller(request);
            Store.Group group = store.group(request, user);
            return CapsuleEndpoints.around(store, request, user, capsule -> capsule.group == group);
        });

        // the group's capsules, newest first, before the cursor last_id
        server.route("/api/v1/api22", request -> {
            Store.User user = store.caller(request);
            Store.Group group = store.group(request, user);
            return CapsuleEndpoints.page(store, request, user, 20, capsule -> capsule.group == group);
        });
    }

    /** Adds the users of these ids to the group; each new member is told. */
    private static void add(Store store, Store.User user, Store.Group group, List<String> ids) {
        for (String id : ids) {
            Store.User member = Store.find(store.users, id);
            if (member != null && group.members.add(member)) {
                store.notify(member, user, "11", "<b>" + user.nickname + "</b> added you to <b>" + group.name + "</b>",
                        null, null, group);
            }
        }
    }
}
