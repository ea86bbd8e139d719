package dev.android.version.diground;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.Group;
import stubserver.StubServer;

/** Other users of the stub server, made friends and groups through the app's own Api calls. */
public final class Friends {

    private Friends() {
    }

    /** An account on the server, logged in elsewhere (not on this device). */
    public static Account account(StubServer server, String nickname) {
        String email = nickname.toLowerCase() + "@example.com";
        server.addAccount(email, "secret1", nickname);
        return ApiAccount.loginWithNormalAccount(email, "secret1", "");
    }

    /** {@code from} asks {@code to} to be friends; {@code to} accepts. */
    public static void befriend(Account from, Account to) {
        ApiSocial.sendRequest(from.getAccess_token(), to.getID());
        ApiSocial.decideRequest(to.getAccess_token(), from.getID(), "accept");
    }

    /** A group of {@code owner} and the members. */
    public static Group group(Account owner, String name, Account... members) {
        ArrayList<String> ids = new ArrayList<>();
        for (Account member : members) {
            ids.add(member.getID());
        }
        return ApiSocial.createGroup(owner.getAccess_token(), name, ids).getData();
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of a list that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** Taps the main screen's Friends tab, then the page of its own tab bar (0 groups, 1 requests). */
    public static void friendsTab(Activity main, int page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(2).performClick();
        ((ViewGroup) main.findViewById(R.id.ntb_horizontal)).getChildAt(page).performClick();
        AsyncTasks.flush();
    }
}
