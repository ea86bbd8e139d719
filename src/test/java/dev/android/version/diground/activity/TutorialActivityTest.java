/*
 * Tests the first-run tutorial reached through the login screen. On an account's first login the
 * pager's button reads next with skip visible on four pages, then start with skip hidden on the
 * fifth. The second login goes straight to the main screen. Guides.newDevice() runs before and
 * after each test, so the first-login state is fresh on both sides. A second test builds the
 * tutorial from its launch intent, moves one page and recreates it.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.Guides;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.fragment.MainFragment;

/** The first-run tutorial: shown after the first login of a nickname on the device. */
public class TutorialActivityTest extends ServerTest {

    /**
     * Run both before and after, so each test starts as a new device and leaves no tutorial state
     * to later tests.
     */
    @Before
    @After
    public void newDevice() throws Exception {
        Guides.newDevice();
    }

    /**
     * Fills and submits the login form, flushes the request and returns whatever screen it starts.
     */
    private Activity logInAs(String email, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        AsyncTasks.flush();
        return follow(login);
    }

    @Test
    public void theFirstLoginShowsTheFivePagesWhoseLastStartsTheMainScreenAndTheNextLoginSkipsThem() throws Exception {
        server.addAccount("tess@example.com", "secret1", "Tess");

        Activity tutorial = logInAs("tess@example.com", "secret1");

        assertTrue(tutorial instanceof TutorialActivity);
        TextView next = tutorial.findViewById(R.id.txt_start);
        // Four presses of next move from the first page to the fifth.
        for (int page = 0; page < 4; page++) {
            assertEquals(tutorial.getString(R.string.next), next.getText().toString());
            assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btnSkip).getVisibility());
            next.performClick();
        }
        assertEquals(tutorial.getString(R.string.tutorial_start), next.getText().toString());
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.btnSkip).getVisibility());
        next.performClick();
        assertTrue(follow(tutorial) instanceof MainFragment);
        assertTrue(tutorial.isFinishing());

        // The second login of the same account skips the tutorial and lands on the main screen.
        assertTrue(logInAs("tess@example.com", "secret1") instanceof MainFragment);
    }

    @Test
    public void aPageThatTheSystemReCreatesShowsTheSamePage() throws Exception {
        server.addAccount("tess@example.com", "secret1", "Tess");
        Intent first = logInAs("tess@example.com", "secret1").getIntent();
        // Built from the intent the login started, not from the started activity itself, so the
        // controller can recreate it.
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class, first).setup();
        tutorial.get().findViewById(R.id.txt_start).performClick();

        // Recreation destroys and rebuilds the activity as a configuration change would.
        tutorial.recreate();

        // The pager's texts include the second page's, the page one press reached before the
        // rebuild.
        assertTrue(Friends.texts(tutorial.get().findViewById(R.id.viewPager)).contains(tutorial.get().getString(R.string.views_tutorial_2)));
    }
}
