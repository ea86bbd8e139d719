package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.guide.GuideView;

/**
 * The overlay guides (GuideShower) as a user meets them: the one on screen, and a touch on it.
 */
public final class Guides {

    private Guides() {
    }

    /**
     * A device on which nothing was seen yet: TutorialPreferences keeps its instance, and the
     * preferences of the test that made it, for the life of the process.
     */
    public static void newDevice() throws Exception {
        Field instance = TutorialPreferences.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The main screen, opened for Ann logged in, a second after it showed. */
    public static MainFragment openMain(ServerTest test) throws Exception {
        test.logIn("ann@example.com", "secret1", "Ann");
        MainFragment main = test.open(MainFragment.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The guide shown over the windows of the app, or null. */
    public static GuideView shown(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof GuideView && view.isShown()) {
                return (GuideView) view;
            }
        }
        return null;
    }

    /** A finger on the guide shown. */
    public static void touch(Activity activity) {
        shown(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
