package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

import java.util.List;

/**
 * Likes and comments on capsules: of a map, of a group or of a friend, which the same handlers
 * serve; the capsule's owner is told.
 */
final class CommentEndpoints {

    private CommentEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // like a capsule (one way: there is no unlike)
        for (String path : new String[]{"/api/v1/api11", "/api/v1/api64", "/api/v1/api76"}) {
            server.route(path, request -> {
                Store.User user = store.caller(request);
                Store.Capsule capsule = store.capsule(request, user);
                if (capsule.likes.add(user)) {
                    store.notify(capsule.owner, user, capsule.group == null ? "3" : "9",
                            "<b>" + user.nickname + "</b> liked your capsule", capsule, capsule.category, capsule.group);
                }
                return reply("1");
            });
        }

        // comment on a capsule
        for (String path : new String[]{"/api/v1/api13", "/api/v1/api65", "/api/v1/api77", "/api/v2/api24"}) {
            server.route(path, request -> {
                Store.User user = store.caller(request);
                Store.Capsule capsule = store.capsule(request, user);
                Store.MapRec map = capsule.category;
                // a map for sale: only its owner and its buyers comment
                if (path.endsWith("v2/api24") && map != null && map.price > 0 && map.owner != user
                        && !Rows.buyers(store, map).contains(user)) {
                    return reply("666");
                }
                String message = request.param("message", "");
                if (message.trim().isEmpty()) {
                    return reply("0");
                }
                Store.Comment comment = store.add(capsule.comments, new Store.Comment());
                comment.user = user;
                comment.message = message;
                store.notify(capsule.owner, user, capsule.group == null ? "2" : "10",
                        "<b>" + user.nickname + "</b> commented on your capsule", capsule, capsule.category, capsule.group);
                return reply("1");
            });
        }

        // a capsule's comments: the newest limit before the cursor last_id, oldest first
        server.route("/api/v1/api12", request -> {
            Store.User user = store.caller(request);
            Store.Capsule capsule = store.capsule(request, user);
            String lastId = request.param("last_id", "");
            List<Store.Comment> page = Rows.newestFirst(Rows.before(Rows.newestFirst(capsule.comments),
                    lastId, request.integer("limit", 10)));
            return reply("1", obj("total", capsule.comments.size(), "offset", lastId,
                    "comments", Rows.rows(page, comment -> Rows.comment(store, comment))));
        });

        // the author edits a comment
        server.route("/api/v2/api31", request -> {
            Store.User user = store.caller(request);
            Store.Comment comment = comment(store, request, user);
            if (comment.user != user) {
                return reply("0");
            }
            comment.message = request.param("message", "");
            return reply("1");
        });

        // the author or the capsule's owner deletes a comment
        server.route("/api/v2/api32", request -> {
            Store.User user = store.caller(request);
            Store.Capsule capsule = store.capsule(request, user);
            Store.Comment comment = comment(store, request, user);
            if (comment.user != user && capsule.owner != user) {
                return reply("0");
            }
            capsule.comments.remove(comment);
            return reply("1");
        });
    }

    /** The comment named by comment_id on the capsule named by capsule_id; else 999. */
    private static Store.Comment comment(Store store, Request request, Store.User user) {
        Store.Comment comment = Store.find(store.capsule(request, user).comments, request.param("comment_id", ""));
        if (comment == null) {
            throw new StubServer.Failure("999");
        }
        return comment;
    }
}
