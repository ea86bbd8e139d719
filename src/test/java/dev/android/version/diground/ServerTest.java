package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.Account;
import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stub server, started in-process on a free port,
 * with every AsyncTask the app starts tracked (AsyncTasks.flush waits for them).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // a new start of the app: the screens of an earlier test are gone from its statics (a
        // main screen or relog dialog still there would close the new one)
        MainFragment.instance = null;
        RelogActivity.mInstance = null;
        installProviders();
        server = StubServer.start(0);
        System.setProperty(JSONParser.SERVER_PROPERTY, server.url());
        AsyncTasks.track();
        Pictures.fromServer();
    }

    @After
    public void stopServer() {
        // closed as leaving the app does, so none stays subscribed to the app's EventBus
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        System.clearProperty(JSONParser.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * What the system does at the app's start and Robolectric leaves out: the content providers of
     * the manifest (Picasso's gives Picasso.get() its context).
     */
    public static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "dev.android.version.diground.com.squareup.picasso");
    }

    /** An account on the stub server, logged in on the device as LoginActivity leaves it. */
    protected Account logIn(String email, String password, String nickname) {
        server.addAccount(email, password, nickname);
        Account account = ApiAccount.loginWithNormalAccount(email, password, "");
        SecurePreferences pref = new SecurePreferences(RuntimeEnvironment.getApplication(), "user_info", "diground_key_ref", true);
        pref.put("user_id", account.getID());
        pref.put("user_nickname", account.getNickname());
        pref.put("user_token", account.getAccess_token());
        pref.put("user_image", account.getImage_url());
        pref.put("user_gold", account.getGold());
        pref.put("user_save_state", "yes");
        return account;
    }

    /** Opens an activity as the system would, and lets its tasks finish. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // as on a device: a screen that finishes in onCreate goes no further
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        opened.add(controller);
        T activity = controller.get();
        AsyncTasks.flush();
        return activity;
    }

    /** Opens the activity that {@code from} started last, with its intent. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(type, next);
    }
}
