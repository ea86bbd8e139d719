package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stub server's state, in memory only: the app version it offers, its users and their tokens.
 */
final class Store {

    String appVersion = "1.0";
    boolean forceUpdate;

    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    private int nextId = 1;

    static final class User {
        String id;
        String email;
        String password;
        String nickname;
        String imageUrl = "";
        int gold;
        String deviceId = "";
        String languageKey = "en";
        int openCount;
        int appCount;
    }

    User addUser(String email, String password, String nickname) {
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        users.add(user);
        return user;
    }

    /** Issues a new access token for the user. */
    String login(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** The user an access token belongs to, or null (the endpoint then answers 401). */
    User user(Request request) {
        String token = request.param("authentication_token");
        return token == null ? null : tokens.get(token);
    }
}
