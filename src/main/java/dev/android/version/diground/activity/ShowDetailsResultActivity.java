/*
 * Shows the correct option letter and the explanation for a capsule quiz question. Both are read
 * from static fields of DetailCapsuleQuizActivity, which must already hold values when this screen
 * opens, and the back button just closes it.
 */
package dev.android.version.diground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.android.version.diground.R;

public class ShowDetailsResultActivity extends AppCompatActivity {

    private Button mBtnBack;
    private TextView mTextviewAnser, mTextviewResuft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_details_result);
        getSupportActionBar().hide();

        mBtnBack = (Button) findViewById(R.id.btnBack);
        mTextviewAnser = (TextView) findViewById(R.id.textviewAnser);
        mTextviewResuft = (TextView) findViewById(R.id.textviewResuft);

        // Result codes map to letters: "1" gives (B), "2" gives (C), and any other value falls
        // back to (A). mResult must not be null, or equals throws.
        String mAnswer = "";
        if (DetailCapsuleQuizActivity.mResult.equals("1")) {
            mAnswer = " (B)";
        } else if (DetailCapsuleQuizActivity.mResult.equals("2")) {
            mAnswer = " (C)";
        } else {
            mAnswer = " (A)";
        }
        mTextviewAnser.setText(mAnswer);
        mTextviewResuft.setText(DetailCapsuleQuizActivity.mExplain);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
