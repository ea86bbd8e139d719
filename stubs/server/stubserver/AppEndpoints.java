package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;

/**
 * App-level endpoints: the update check, the device and the open log, the app-use count and the
 * language key.
 */
final class AppEndpoints {

    private AppEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // update check; no token. Both "code" and "status": the app reads "status".
        server.route("/api/admin/api25", request -> obj("code", "1", "status", "1",
                "data", obj("version_number", store.appVersion, "force_update", store.forceUpdate ? 1 : 0)));

        // log that the user opened the app
        server.route("/api/v2/api10", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            user.openCount++;
            return reply("1");
        });

        // count a use of the app (every resume of the main screen)
        server.route("/api/v2/api21", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            user.appCount++;
            return reply("1");
        });

        // the device's type and language; the reply tells the newest app version
        server.route("/api/v1/api48", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            user.languageKey = request.param("language_key", user.languageKey);
            return reply("1", obj("id", user.id, "device_type", request.param("device_type", ""),
                    "force_update", store.forceUpdate ? "1" : "0", "link", "", "version", store.appVersion));
        });

        // the user's language: "ja" or "en"
        server.route("/api/v2/api35", request -> {
            Store.User user = store.user(request);
            if (user == null) {
                return reply("401");
            }
            user.languageKey = request.param("language_key", "en");
            return reply("1");
        });
    }
}
