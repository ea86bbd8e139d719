/*
 * Shows the highlight list for the "id" extra, loaded in the background with the stored user
 * token. onCreate shows the loading views and starts getList. onPostExecute hides them and acts on
 * the response code: it shows the "message" extra and an expanded list, sends the user to
 * RelogActivity, or shows the error text. The home button closes the screen.
 */
package dev.android.version.diground.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.HighLightAdapter;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.HighLightCollection;

public class HighLightActivity extends AppCompatActivity implements Constant {
    private ProgressBar progressBarLoading;
    private TextView textViewError, textViewMessage;
    private TextView textViewNoItemQuiz;
    private ExpandableListView mListView;
    private LinearLayout mProgressBarquiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_hightlight);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_highlight));

        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        textViewError = (TextView) findViewById(R.id.textViewError);
        textViewNoItemQuiz = (TextView) findViewById(R.id.textViewNoItemQuiz);
        mListView = (ExpandableListView) findViewById(R.id.listViewTimelinequiz);
        mProgressBarquiz = (LinearLayout) findViewById(R.id.progressBarquiz);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);

        // Opened once here only to read "user_token" for the request.
        SecurePreferences preferences = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        mProgressBarquiz.setVisibility(View.VISIBLE);
        progressBarLoading.setVisibility(View.VISIBLE);
        // The token and the highlight id are passed as the task's two string parameters, in the
        // order doInBackground reads them.
        new getList().execute(preferences.getString("user_token"), getIntent().getStringExtra("id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home has an action, yet true is returned for every item, so no other item falls
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    private class getList extends AsyncTask<String, Void, HighLightCollection> {
        @Override
        protected HighLightCollection doInBackground(String... strings) {
            // strings[0] is the token and strings[1] the highlight id, matching the execute call
            // in onCreate.
            return ApiNotification.getListHighLight(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(HighLightCollection aBoolean) {
            super.onPostExecute(aBoolean);
            // Both loading views are hidden before the code is checked. The error branch shows the
            // container again.
            mProgressBarquiz.setVisibility(View.GONE);
            progressBarLoading.setVisibility(View.GONE);
            // Code "1" shows the message and list; "401" asks for a new login; any other code
            // shows the error text.
            if(aBoolean.getCode().equals("1")) {
                textViewMessage.setVisibility(View.VISIBLE);
                String strMessage = getIntent().getStringExtra("message");
                // The "message" extra is shown as HTML only on a successful response.
                textViewMessage.setText(Html.fromHtml(strMessage));
                // With empty data, neither the empty-state text nor the list has its visibility
                // changed here.
                if(!aBoolean.getData().isEmpty()) {
                    textViewNoItemQuiz.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    HighLightAdapter adapter = new HighLightAdapter(aBoolean.getData(), HighLightActivity.this);
                    mListView.setAdapter(adapter);
                    // Expands every group so all child rows show without a tap.
                    for(int i = 0; i < aBoolean.getData().size(); i++) {
                        mListView.expandGroup(i);
                    }
                }
            } else if(aBoolean.getCode().equals("401")) {
                Intent intent = new Intent(HighLightActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The error text is shown together with the progress container that was just
                // hidden, while the spinner stays hidden.
                mProgressBarquiz.setVisibility(View.VISIBLE);
                textViewError.setVisibility(View.VISIBLE);
            }
        }
    }
}
