package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.activity.LoadAppActivity;
import dev.android.version.diground.jsonParse.JSONParser;

/**
 * The host: launches the app in Robolectric from the manifest's launcher activity, as a device
 * would, and follows each screen the app starts. It prints every screen it reaches (the activity
 * and the texts shown) and writes a PNG of it under target/screens, on a 480x800 screen. With -Dstart.email and
 * -Dstart.password it types them into the login screen, as a user would, and then launches the
 * app again, logged in. The app talks to the stub server named by -Ddiground.server.
 *
 * Run through ./start.sh (README), not as part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppHost {

    private int screens;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String server = System.getProperty(JSONParser.SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException("-D" + JSONParser.SERVER_PROPERTY + " names no stub server");
        }
        ServerTest.installProviders();
        AsyncTasks.track();
        System.out.println("== logged out");
        Activity screen = launch(new Intent(Intent.ACTION_MAIN), LoadAppActivity.class);
        screen = follow(screen, Duration.ofSeconds(2));

        String email = System.getProperty("start.email");
        String password = System.getProperty("start.password");
        if (email == null || password == null) {
            return;
        }
        System.out.println("== logging in as " + email);
        screen.findViewById(R.id.buttonLogin).performClick();
        screen = follow(screen, Duration.ZERO);
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        screen.findViewById(R.id.buttonLogin).performClick();
        screen = follow(screen, Duration.ZERO);
        if (screen.findViewById(R.id.btnSkip) != null) {
            screen.findViewById(R.id.btnSkip).performClick();
            follow(screen, Duration.ZERO);
        }

        System.out.println("== logged in: the launcher again");
        // the app was left: its screens are gone
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        screen = launch(new Intent(Intent.ACTION_MAIN), LoadAppActivity.class);
        screen = follow(screen, Duration.ZERO);

        // the main screen's tab bar: a tap on each tab, as a user would
        ViewGroup tabBar = screen.findViewById(R.id.ntb_vertical);
        if (tabBar != null) {
            for (int tab = 1; tab < tabBar.getChildCount(); tab++) {
                System.out.println("== tab " + tab);
                tabBar.getChildAt(tab).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                AsyncTasks.flush();
                show(screen);
            }
        }
    }

    /** Lets the app work for the given time, then starts the activity it asked for and shows it. */
    private Activity follow(Activity from, Duration wait) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        AsyncTasks.flush();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            System.out.println("   (no new screen; " + from.getClass().getSimpleName() + " stays)");
            show(from);
            return from;
        }
        return launch(next, Class.forName(next.getComponent().getClassName()));
    }

    private Activity launch(Intent intent, Class<?> type) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) type;
        intent.setClassName("dev.android.version.diground", activityClass.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        Activity activity = controller.get();
        AsyncTasks.flush();
        show(activity);
        return activity;
    }

    /** Prints the activity and the texts it shows, and writes its picture. */
    private void show(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("-- screen " + activity.getClass().getName());
        File picture = picture(activity.getWindow().getDecorView(), name);
        printTexts(activity.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            picture(dialog.getWindow().getDecorView(), name + "-dialog");
            printTexts(dialog.getWindow().getDecorView(), "     ");
        }
        System.out.println("   picture: " + picture);
    }

    /** The texts of the views on the screen (not those of pager pages beside it). */
    private static void printTexts(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().trim().replace('\n', ' '));
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static File picture(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
