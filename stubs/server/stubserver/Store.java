package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stub server's state, in memory only: the app version it offers, users and their tokens,
 * maps ("categories"), capsules, map kinds, capsule styles, groups, notifications, purchases and
 * uploaded files. It starts with the public map "1" that every user sees, and one company's quiz,
 * stamp-rally and for-sale maps.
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
    final List<Group> groups = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The server's own address, for the absolute URLs of its files. */
    String baseUrl = "";
    private int nextId = 1;

    /** What every stored record has: an id and its number_id, which grows with each record (the paging cursor). */
    static class Record {
        String id;
        String numberId;
    }

    static final class User extends Record {
        String email;
        String password;
        String nickname;
        String imageUrl = "";
        /** social_type to the user's id there */
        final Map<String, String> socialIds = new HashMap<>();
        /** social_type to the synced contacts there: {uid, image_url, name, screen_name} */
        final Map<String, List<String[]>> contacts = new HashMap<>();
        boolean company;
        int gold;
        String deviceId = "";
        String languageKey = "en";
        int openCount;
        int appCount;
        /** the last position the user reported, [lng, lat], or null */
        double[] location;
        /** review, comment, like, ranking, near, new capsule: "1" on, "0" off */
        final String[] notifications = {"1", "1", "1", "1", "1", "1"};
        final Set<User> friends = new LinkedHashSet<>();
        /** the users this one asked to be friends, who have not answered yet */
        final Set<User> requested = new LinkedHashSet<>();
    }

    static final class MapRec extends Record {
        String name;
        String description = "";
        String accessibility = "private";
        String kindId;
        User owner;
        String imageId = "";
        int price;
        String password = "";
        boolean special;
        String businessType = "normal";
        String type = "normal";
        String createdAt = now();
        final Set<User> downloadedBy = new LinkedHashSet<>();
        final List<Review> reviews = new ArrayList<>();
        int openCount;
        int shareCount;
    }

    static final class Review extends Record {
        User user;
        int rate;
        String text;
        String time = now();
    }

    static final class Style {
        String id;
        String name;
        String kind;
        final List<String[]> icons = new ArrayList<>(); // {id, file id}
    }

    static final class Capsule extends Record {
        User owner;
        /** the capsule's map, or null for a group capsule */
        MapRec category;
        Group group;
        String message = "";
        String address = "";
        double lng;
        double lat;
        String sentAt = now();
        String updatedAt = sentAt;
        String timeOpen = "";
        float distanceOpen;
        int peopleCanOpen;
        String iconId = "";
        String iconFile = "";
        String createIconFile = "";
        String videoFile = "";
        String videoThumbFile = "";
        final List<String> mediaFiles = new ArrayList<>();
        final Set<User> likes = new LinkedHashSet<>();
        final Set<User> openers = new LinkedHashSet<>();
        /** the users who turned the "near" push of this capsule off */
        final Set<User> nearOff = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        int viewCount;
        int shareCount;
        int trackCount;
        boolean event;
        boolean special;
        boolean deleted;
        // company capsules: quiz and stamp
        int sortNo;
        String stampFile = "";
        String quizQuestion = "";
        String quizAnswerType = "text";
        final List<String> quizAnswers = new ArrayList<>(); // texts, or file ids for "image"
        String quizResult = "0";
        String quizExplain = "";
        /** each user's answer: {number_id, answer} */
        final Map<User, String[]> answers = new LinkedHashMap<>();
    }

    static final class Comment extends Record {
        User user;
        String message;
        String createdAt = now();
    }

    static final class Group extends Record {
        String name;
        String imageFile = "";
        final Set<User> members = new LinkedHashSet<>();
        /** the members who turned the group's pushes off */
        final Set<User> mutedBy = new LinkedHashSet<>();
    }

    static final class Notification extends Record {
        User user;
        User sender;
        /**
         * type_push: 1 review, 2 comment, 3 like, 5 near, 6 new capsule, 7 friend request, 8 new
         * group capsule, 9 group like, 10 group comment, 11 added to a group
         */
        String type;
        String message;
        Capsule capsule;
        MapRec map;
        Group group;
        boolean read;
        String createdAt = now();
    }

    static final class Purchase extends Record {
        User user;
        MapRec map;
        int gold;
        String createdAt = now();
    }

    Store() {
        kinds.add(new String[]{"1", "Travel"});
        kinds.add(new String[]{"2", "Food"});
        kinds.add(new String[]{"3", "Events"});
        kinds.add(new String[]{"4", "Other"});
        // the public map every user sees first takes the id "1"
        MapRec everyone = addMap(null, "Everyone", "public");
        addStyle("Colours", null, Images.RED, Images.GREEN, Images.BLUE);
        addStyle("Shades", null, Images.ORANGE, Images.GREY);
        addStyle("Special", "pokemon", Images.PURPLE, Images.YELLOW);
        User company = addUser(null, null, "Company");
        company.company = true;
        everyone.owner = company;

        MapRec quiz = companyMap(company, "Quiz walk", "quiz");
        String[][] questions = {
                {"Which colour is the sky on a clear day?", "Red", "Blue", "Green", "1"},
                {"How many days has a week?", "Five", "Six", "Seven", "2"},
        };
        for (String[] q : questions) {
            Capsule capsule = companyCapsule(quiz, q[0]);
            capsule.quizQuestion = q[0];
            capsule.quizAnswers.addAll(List.of(q[1], q[2], q[3]));
            capsule.quizResult = q[4];
            capsule.quizExplain = "The answer is " + q[Integer.parseInt(q[4]) + 1] + ".";
        }
        Capsule pictures = companyCapsule(quiz, "Which picture is red?");
        pictures.quizQuestion = pictures.message;
        pictures.quizAnswerType = "image";
        for (int colour : new int[]{Images.GREEN, Images.RED, Images.BLUE}) {
            pictures.quizAnswers.add(addFile(Images.png(colour)));
        }
        pictures.quizResult = "1";
        pictures.quizExplain = "The second picture is red.";

        MapRec rally = companyMap(company, "Stamp rally", "stamp_rally");
        for (int colour : new int[]{Images.RED, Images.GREEN, Images.BLUE}) {
            companyCapsule(rally, "Stamp " + (capsulesOf(rally).size() + 1)).stampFile = addFile(Images.png(colour));
        }
        // the last stamp shows two pictures of its place
        capsulesOf(rally).get(2).mediaFiles.addAll(List.of(addFile(Images.png(Images.GREEN)), addFile(Images.png(Images.BLUE))));

        MapRec forSale = companyMap(company, "Best views", "normal");
        forSale.price = 100;
        companyCapsule(forSale, "A view worth the coins");
    }

    private MapRec companyMap(User company, String name, String businessType) {
        MapRec map = addMap(company, name, "public");
        map.businessType = businessType;
        map.type = "company";
        map.description = name + " by " + company.nickname;
        return map;
    }

    private Capsule companyCapsule(MapRec map, String message) {
        Capsule capsule = add(capsules, new Capsule());
        capsule.owner = map.owner;
        capsule.category = map;
        capsule.message = message;
        capsule.event = true;
        capsule.sortNo = capsulesOf(map).size();
        capsule.lng = 139.70 + capsule.sortNo * 0.001;
        capsule.lat = 35.66;
        return capsule;
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    /** Gives a new record the next id (also its number_id) and keeps it in the list. */
    <T extends Record> T add(List<T> list, T record) {
        record.id = nextId();
        record.numberId = record.id;
        list.add(record);
        return record;
    }

    /** The record of a list with that id, or null. */
    static <T extends Record> T find(List<T> list, String id) {
        for (T record : list) {
            if (record.id.equals(id)) {
                return record;
            }
        }
        return null;
    }

    User addUser(String email, String password, String nickname) {
        User user = add(users, new User());
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        // every user has one private default map, named after the nickname
        addMap(user, nickname, "private");
        return user;
    }

    MapRec addMap(User owner, String name, String accessibility) {
        MapRec map = add(maps, new MapRec());
        map.owner = owner;
        map.name = name;
        map.accessibility = accessibility;
        map.kindId = kinds.get(0)[0];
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

    /** The map with that id, or the map whose bought copy (map_buy_open_id) has that id. */
    MapRec map(String id) {
        Purchase copy = find(purchases, id);
        return copy != null ? copy.map : find(maps, id);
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

    /** The capsules that pass the test, newest first. */
    List<Capsule> capsules(Predicate<Capsule> test) {
        List<Capsule> list = new ArrayList<>();
        for (int i = capsules.size() - 1; i >= 0; i--) {
            if (test.test(capsules.get(i))) {
                list.add(capsules.get(i));
            }
        }
        return list;
    }

    List<Capsule> capsulesOf(MapRec map) {
        List<Capsule> list = new ArrayList<>();
        for (Capsule capsule : capsules) {
            if (capsule.category == map) {
                list.add(capsule);
            }
        }
        return list;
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

    /** The user of the request's access token; without one the endpoint answers 401. */
    User caller(Request request) {
        User user = user(request);
        if (user == null) {
            throw new StubServer.Failure("401");
        }
        return user;
    }

    /** The map named by category_id: 999 when unknown, 666 when the user may not see it. */
    MapRec map(Request request, User user) {
        return seen(map(request.param("category_id", "")), map -> visible(map, user));
    }

    /** The map named by category_id, for its capsules: as map(request, user), and 666 for a paid map not bought. */
    MapRec openMap(Request request, User user) {
        return seen(map(request.param("category_id", "")), map -> opens(map, user));
    }

    /** The capsule named by capsule_id: 999 when unknown, 666 when the user may not see it. */
    Capsule capsule(Request request, User user) {
        return seen(find(capsules, request.param("capsule_id", "")), capsule -> visible(capsule, user));
    }

    /** A record the user may see; else the endpoint answers 999 when there is none, or 666. */
    private static <T extends Record> T seen(T record, Predicate<T> visible) {
        if (record == null) {
            throw new StubServer.Failure("999");
        }
        if (!visible.test(record)) {
            throw new StubServer.Failure("666");
        }
        return record;
    }

    /** The group named by group_id that the user is a member of; else 999. */
    Group group(Request request, User user) {
        Group group = find(groups, request.param("group_id", ""));
        if (group == null || !group.members.contains(user)) {
            throw new StubServer.Failure("999");
        }
        return group;
    }

    /** A map is visible to its owner, to those who have it in their collection, and to everyone when public. */
    static boolean visible(MapRec map, User user) {
        return map.owner == user || map.accessibility.equals("public") || map.downloadedBy.contains(user);
    }

    /** A map's capsules are open to whoever sees it; a paid map's only to its owner and its buyers. */
    static boolean opens(MapRec map, User user) {
        return visible(map, user) && (map.price <= 0 || map.owner == user || map.downloadedBy.contains(user));
    }

    /** Puts the user into a set of those who switched something off (on = false), or takes them out. */
    static void switchOff(Set<User> off, User user, boolean on) {
        if (on) {
            off.remove(user);
        } else {
            off.add(user);
        }
    }

    /** A capsule is visible to its owner, to its group's members, or as its map's capsules are open. */
    static boolean visible(Capsule capsule, User user) {
        if (capsule.owner == user) {
            return true;
        }
        return capsule.group != null ? capsule.group.members.contains(user) : opens(capsule.category, user);
    }

    /**
     * Keeps a notification for a user, unless the user is the sender, switched that kind off
     * (types 1 to 6), or muted the group (types 8 to 10).
     */
    void notify(User user, User sender, String type, String message, Capsule capsule, MapRec map, Group group) {
        int kind = Integer.parseInt(type);
        if (user == sender || kind <= 6 && user.notifications[kind - 1].equals("0")
                || kind >= 8 && kind <= 10 && group.mutedBy.contains(user)) {
            return;
        }
        Notification notification = add(notifications, new Notification());
        notification.user = user;
        notification.sender = sender;
        notification.type = type;
        notification.message = message;
        notification.capsule = capsule;
        notification.map = map;
        notification.group = group;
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

    /**
     * A capsule's opening time as the app sends it (UTC "yyyy/MM/dd HH:mm", or "yyyy-M-d'T'H:m"),
     * in the form the app reads back ("yyyy-MM-dd'T'HH:mm:ss.SSSZ"); "" when there is none.
     */
    static String timeOpen(String text) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (String pattern : new String[]{"yyyy/MM/dd HH:mm", "yyyy-M-d'T'H:m"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return out.format(in.parse(text));
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
        return "";
    }
}
