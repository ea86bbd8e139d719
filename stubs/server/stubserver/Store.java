package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The stub server's state, in memory only: the app version it offers, users and their tokens,
 * maps ("categories"), capsules, map kinds, capsule styles and uploaded files.
 */
final class Store {

    String appVersion = "1.0";
    boolean forceUpdate;

    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final List<MapRec> maps = new ArrayList<>();
    final List<Capsule> capsules = new ArrayList<>();
    final List<String[]> kinds = new ArrayList<>();
    final List<Style> styles = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The server's own address, for the absolute URLs of its files. */
    String baseUrl = "";
    private int nextId = 1;

    static final class User {
        String id;
        String numberId;
        String email;
        String password;
        String nickname;
        String imageUrl = "";
        String socialType;
        String socialId;
        int gold;
        String deviceId = "";
        String languageKey = "en";
        int openCount;
        int appCount;
        /** review, comment, like, ranking, near, new capsule: "1" on, "0" off */
        final String[] notifications = {"1", "1", "1", "1", "1", "1"};
    }

    static final class MapRec {
        String id;
        String numberId;
        String name;
        String description = "";
        String accessibility = "private";
        String kindId;
        User owner;
        String imageId = "";
        int price;
        boolean special;
        String businessType = "normal";
        String type = "normal";
        String createdAt = now();
        final Set<User> downloadedBy = new LinkedHashSet<>();
        int openCount;
    }

    static final class Style {
        String id;
        String name;
        String kind;
        final List<String[]> icons = new ArrayList<>(); // {id, file id}
    }

    static final class Capsule {
        String id;
        String numberId;
        User owner;
        MapRec category;
        String message = "";
        String address = "";
        double lng;
        double lat;
        String sentAt = now();
        String timeOpen = "";
        float distanceOpen;
        int peopleCanOpen;
        String iconId = "";
        String iconFile = "";
        String createIconFile = "";
        final List<String> mediaFiles = new ArrayList<>();
        final Set<User> likes = new LinkedHashSet<>();
        final Set<User> openers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        boolean event;
    }

    static final class Comment {
        String id;
        String numberId;
        User user;
        String message;
        String createdAt = now();
    }

    Store() {
        kinds.add(new String[]{"1", "Travel"});
        kinds.add(new String[]{"2", "Food"});
        kinds.add(new String[]{"3", "Events"});
        kinds.add(new String[]{"4", "Other"});
        addStyle("Colours", null, Images.RED, Images.GREEN, Images.BLUE);
        addStyle("Shades", null, Images.ORANGE, Images.GREY);
        addStyle("Special", "pokemon", Images.PURPLE, Images.YELLOW);
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    User addUser(String email, String password, String nickname) {
        User user = new User();
        user.id = nextId();
        user.numberId = user.id;
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        users.add(user);
        // every user has one private default map, named after the nickname
        addMap(user, nickname, "private");
        return user;
    }

    MapRec addMap(User owner, String name, String accessibility) {
        MapRec map = new MapRec();
        map.id = nextId();
        map.numberId = map.id;
        map.owner = owner;
        map.name = name;
        map.accessibility = accessibility;
        map.kindId = kinds.get(0)[0];
        maps.add(map);
        return map;
    }

    User userByEmail(String email) {
        for (User user : users) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    MapRec map(String id) {
        for (MapRec map : maps) {
            if (map.id.equals(id)) {
                return map;
            }
        }
        return null;
    }

    /** The user's first own private map: the default map. */
    MapRec defaultMap(User user) {
        for (MapRec map : maps) {
            if (map.owner == user && map.accessibility.equals("private")) {
                return map;
            }
        }
        return null;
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

    /** Keeps an uploaded or generated file; returns its id. */
    String addFile(byte[] data) {
        String id = "f" + nextId();
        files.put(id, data);
        return id;
    }

    /** The absolute URL of a file, or "" for none. */
    String fileUrl(String fileId) {
        return fileId == null || fileId.isEmpty() ? "" : baseUrl + "/files/" + fileId;
    }

    private void addStyle(String name, String kind, int... colours) {
        Style style = new Style();
        style.id = nextId();
        style.name = name;
        style.kind = kind;
        for (int colour : colours) {
            style.icons.add(new String[]{nextId(), addFile(Images.png(colour))});
        }
        styles.add(style);
    }

    /** Now, in UTC, as the app reads timestamps. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
