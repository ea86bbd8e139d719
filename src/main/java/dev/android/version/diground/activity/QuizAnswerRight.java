/*
 * A screen shown after a correct quiz answer whose close action opens the results screen.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dev.android.version.diground.R;

public class QuizAnswerRight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_answer_right);
	}

	/**
	 * Starts the results screen and finishes this one, so going back skips it.
	 */
	public void closeScreen(View v){
		Intent resultIntent = new Intent(QuizAnswerRight.this, ShowDetailsResultActivity.class);
		startActivity(resultIntent);
		finish();
	}

}
