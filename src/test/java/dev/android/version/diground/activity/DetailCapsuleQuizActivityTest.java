/*
 * Covers answering a quiz capsule: onTheQuizMap logs Ann in, fetches the quiz map's quizzes from
 * the server in their listed order, and chooses that map on the main screen. Each test then opens
 * a quiz by its index, as a marker tap would, and submits it, idling the screen's 3 s wait and
 * flushing the request. A right answer leads through the result screens to an answered entry on
 * the timeline; a wrong answer and a missing choice get their own screen or toast. The chosen map
 * is cleared after every test.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static dev.android.version.diground.Screens.string;
import static dev.android.version.diground.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.object.CapsuleDataQuiz;

/** Job 26: a quiz capsule of the company's quiz map, answered from its marker. */
public class DetailCapsuleQuizActivityTest extends ServerTest {

    /**
     * The main screen, which the right-answer test goes back to for its timeline button.
     */
    private Activity main;
    /**
     * The map's quizzes in server order; the tests use indexes 0 to 2.
     */
    private List<CapsuleDataQuiz> quizzes;

    /** Ann on the main screen, with the quiz map got from the store and shown on the map tab. */
    private void onTheQuizMap() throws Exception {
        String ann = logIn("ann@example.com", "secret1", "Ann").getAccess_token();
        String quizMap = Screens.getCompanyMap(ann, "Quiz walk");
        quizzes = ApiCapsule.getListItemTimeLineQuizHaveLock(ann, quizMap, "0,0", "", "10").getData().getList_capsule();
        main = follow(open(LoadAppActivity.class, new Intent()));
        // Chooses the quiz map by name; forgetMap undoes this after each test.
        Screens.chooseMap(main, "Quiz walk");
    }

    /** The quiz as a tap on its unopened marker opens it. */
    private DetailCapsuleQuizActivity openQuiz(int index) throws Exception {
        return open(DetailCapsuleQuizActivity.class, new Intent()
                .putExtra("capsule_id", quizzes.get(index).getId()).putExtra("push_near", true));
    }

    /** Submit, then the screen's 3 s wait for the answer to go out. */
    private static void submit(Activity quiz) throws Exception {
        quiz.findViewById(R.id.buttonSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AsyncTasks.flush();
    }

    @After
    public void forgetMap() {
        Screens.forgetMap();
    }

    @Test
    public void aRightAnswerIsToldWithTheExplanationAndTheTimelineShowsItAnswered() throws Exception {
        onTheQuizMap();
        DetailCapsuleQuizActivity quiz = openQuiz(0);
        assertEquals("Which colour is the sky on a clear day?", text(quiz.getWindow().getDecorView(), R.id.textViewQuestion));

        // This radio button is the choice the result screen later reports as (B).
        quiz.findViewById(R.id.radioButton12).performClick();
        submit(quiz);
        Activity right = follow(quiz);
        assertTrue(right instanceof QuizAnswerRight);
        // The Next view is found by its text rather than by id.
        tap(right.getWindow().getDecorView(), string(R.string.next));
        View result = follow(right).getWindow().getDecorView();
        assertEquals(" (B)", text(result, R.id.textviewAnser));
        assertEquals("The answer is Blue.", text(result, R.id.textviewResuft));

        main.findViewById(R.id.timelineButton).performClick();
        Activity timeline = follow(main);
        // Row 1 of the quiz timeline opens the quiz just answered, now marked correct.
        Screens.row(timeline.findViewById(R.id.listViewTimelinequiz), 1).performClick();
        Activity answered = follow(timeline);
        assertTrue(answered instanceof DetailsCapsuleQuizActivity);
        assertEquals(string(R.string.correct), text(answered.getWindow().getDecorView(), R.id.btnResultQuiz));
    }

    @Test
    public void aWrongAnswerIsToldAndNoChoiceAsksForOne() throws Exception {
        onTheQuizMap();
        DetailCapsuleQuizActivity quiz = openQuiz(1);
        quiz.findViewById(R.id.radioButton11).performClick();
        submit(quiz);
        assertTrue(follow(quiz) instanceof QuizAnswerWrong);

        DetailCapsuleQuizActivity pictures = openQuiz(2);
        // Submitting without any choice is refused with a toast asking for one.
        submit(pictures);
        assertEquals(string(R.string.select_answer_again), ShadowToast.getTextOfLatestToast());
    }

    /** A tap on the view that shows the text. */
    private static void tap(View view, String text) {
        // Depth-first walk that clicks every TextView, buttons included, whose text matches
        // exactly, then keeps searching its children; a match anywhere deeper is clicked too.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
