package stubserver;

import static stubserver.StubServer.obj;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Twitter's endpoints as twitter4j calls them for the friend import (ContactTwitterFragment), in
 * place of Twitter's servers: the OAuth request token, the authorization page the app shows in a
 * WebView, the access token, the user, and the friends and followers lists (one page each).
 * twitter4j is pointed here by its configuration properties (pointTwitter4jAt).
 *
 * The Twitter user comes from Java system properties: stub.twitter.id (a number), stub.twitter.name
 * and stub.twitter.screen_name; the friends and followers from stub.twitter.friends and
 * stub.twitter.followers, each "id:screen_name:name,id:screen_name:name". Without stub.twitter.id
 * the authorization page denies the app. Tokens are not checked, except that an access token needs
 * a verifier the authorization page gave out.
 */
public final class TwitterEndpoints {

    private TwitterEndpoints() {
    }

    /**
     * Points twitter4j at the stub server at url (e.g. http://127.0.0.1:8080) through the system
     * properties it reads. twitter4j reads them once per class loader, at its first
     * TwitterFactory, so set them before that.
     */
    public static void pointTwitter4jAt(String url) {
        System.setProperty("twitter4j.oauth.requestTokenURL", url + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", url + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", url + "/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", url + "/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", url + "/1.1/");
    }

    static void register(StubServer server) {
        Store store = server.store;
        Set<String> verifiers = new HashSet<>();
        int[] requestTokens = {0};

        server.route("/oauth/request_token", request -> {
            requestTokens[0]++;
            return text(200, "application/x-www-form-urlencoded", "oauth_token=request-" + requestTokens[0]
                    + "&oauth_token_secret=request-secret-" + requestTokens[0] + "&oauth_callback_confirmed=true", null);
        });

        // goes straight on to the callback page: with a verifier when there is a user, "denied" without
        StubServer.Handler authorize = request -> {
            String token = request.param("oauth_token", "");
            String query = "denied=" + token;
            if (me(store) != null) {
                String verifier = "verifier-" + token;
                verifiers.add(verifier);
                query = "oauth_token=" + token + "&oauth_verifier=" + verifier;
            }
            return text(302, "text/html", "", store.baseUrl + "/oauth/callback?" + query);
        };
        server.route("/oauth/authorize", authorize);
        server.route("/oauth/authenticate", authorize);
        server.route("/oauth/callback", request -> text(200, "text/html", "<html><body>Done.</body></html>", null));

        server.route("/oauth/access_token", request -> {
            String id = System.getProperty("stub.twitter.id");
            if (me(store) == null || !verifiers.remove(request.param("oauth_verifier", ""))) {
                return text(401, "text/plain", "Invalid or expired token.", null);
            }
            return text(200, "application/x-www-form-urlencoded", "oauth_token=" + id + "-access"
                    + "&oauth_token_secret=access-secret-" + id + "&user_id=" + id
                    + "&screen_name=" + System.getProperty("stub.twitter.screen_name", ""), null);
        });

        server.route("/1.1/account/verify_credentials.json", request -> me(store));

        // by user_id or screen_name, among the user, the friends and the followers
        server.route("/1.1/users/show.json", request -> {
            List<Map<String, Object>> everyone = users(store, "stub.twitter.friends");
            everyone.addAll(users(store, "stub.twitter.followers"));
            if (me(store) != null) {
                everyone.add(me(store));
            }
            for (Map<String, Object> user : everyone) {
                if (user.get("id_str").equals(request.param("user_id"))
                        || user.get("screen_name").equals(request.param("screen_name"))) {
                    return user;
                }
            }
            return null;
        });

        server.route("/1.1/friends/list.json", request ->
                obj("users", users(store, "stub.twitter.friends"), "next_cursor", 0, "previous_cursor", 0));
        server.route("/1.1/followers/list.json", request ->
                obj("users", users(store, "stub.twitter.followers"), "next_cursor", 0, "previous_cursor", 0));

        server.route("/twitter/picture/", request -> Images.png(Images.GREY));
    }

    /** The signed-in user, or null without stub.twitter.id. */
    private static Map<String, Object> me(Store store) {
        String id = System.getProperty("stub.twitter.id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        return user(store, id, System.getProperty("stub.twitter.screen_name", ""),
                System.getProperty("stub.twitter.name", ""));
    }

    /** The users listed in a system property as "id:screen_name:name,...". */
    private static List<Map<String, Object>> users(Store store, String property) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (String entry : System.getProperty(property, "").split(",")) {
            String[] parts = entry.split(":", 3);
            if (parts.length == 3) {
                users.add(user(store, parts[0].trim(), parts[1].trim(), parts[2].trim()));
            }
        }
        return users;
    }

    /** A Twitter user object; twitter4j makes the original picture URL by dropping "_normal". */
    private static Map<String, Object> user(Store store, String id, String screenName, String name) {
        String picture = store.baseUrl + "/twitter/picture/" + id + "_normal.png";
        return obj("id", Long.parseLong(id), "id_str", id, "name", name, "screen_name", screenName,
                "profile_image_url", picture, "profile_image_url_https", picture);
    }

    /** A reply of the given status and type, with a Location header when location is not null. */
    private static StubServer.RawReply text(int status, String type, String body, String location) {
        return exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }
}
