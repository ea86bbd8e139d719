/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook user of this stand-in, from Java system properties: stub.facebook.id, .name,
 * .email and .friends ("id:name,id:name"). Without stub.facebook.id every login is cancelled.
 * Read on each use, so a test can change them between logins.
 */
public final class StubAccount {

    private StubAccount() {
    }

    /** The user's id, or null when no user is set. */
    public static String id() {
        String id = System.getProperty("stub.facebook.id");
        return id == null || id.isEmpty() ? null : id;
    }

    public static String name() {
        return System.getProperty("stub.facebook.name", "");
    }

    /** The e-mail address, or null when not set. */
    public static String email() {
        return System.getProperty("stub.facebook.email");
    }

    /** The friends as {id, name} pairs. */
    public static List<String[]> friends() {
        List<String[]> friends = new ArrayList<>();
        for (String entry : System.getProperty("stub.facebook.friends", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                friends.add(new String[]{entry.substring(0, colon).trim(), entry.substring(colon + 1).trim()});
            }
        }
        return friends;
    }

    /** The token a login hands out for the user. */
    public static String token(String id) {
        return "stub-facebook-token-" + id;
    }
}
