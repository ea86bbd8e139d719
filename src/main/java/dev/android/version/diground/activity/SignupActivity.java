/*
 * Registration screen that collects username, email, password and confirmation and checks them
 * with InputRequirement before any request is sent. A tap on the signup button runs the checks,
 * then registerAsyncTask posts email, password and username through ApiAccount.registerAccount off
 * the main thread. Status "1" opens LoginActivity with the email and password as extras, "4" shows
 * the email error and any other status shows a general failure; the back button returns to
 * RegisterActivity.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.validate.InputRequirement;

import io.repro.android.Repro;

public class SignupActivity extends Activity implements Constant, View.OnClickListener {

    private EditText mEditTextUsername, mEditextEmail, mEditTextPassword, mEditTextConfirmPassword;
    private TextView mTextViewStatus;
    private Button mSignup;
    private ProgressBar mProgressbar;
    private InputRequirement mInputRequirement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getAllView();
        mSignup.setOnClickListener(this);
    }

    /**
     * Besides binding views, this sets up every validation rule that acceptRequirements later
     * checks, so it must run before the button listener can fire.
     */
    private void getAllView() {
        mEditTextUsername = (EditText) findViewById(R.id.editTextUsername);
        mEditextEmail = (EditText) findViewById(R.id.editTextEmail);
        mEditTextPassword = (EditText) findViewById(R.id.editTextPassword);
        mEditTextConfirmPassword = (EditText) findViewById(R.id.editTextConfirmPassword);
        mTextViewStatus = (TextView) findViewById(R.id.textViewStatus);
        mSignup = (Button) findViewById(R.id.buttonSignup);
        mProgressbar = (ProgressBar) findViewById(R.id.progressBarSignup);
        mInputRequirement = new InputRequirement();
        // All four fields must be non-blank; each of them shares the same blank error message.
        mInputRequirement.addBlank(mEditTextUsername, mEditextEmail, mEditTextPassword,
                mEditTextConfirmPassword).setBlankErrorMsg(getResources().getString(R.string.error_blank));
        mInputRequirement.addMail(mEditextEmail).setMailErrorMsg(getResources().getString(R.string.error_email));
        // The minimum-length rule and the mismatch rule below both apply to the password and its
        // confirmation together.
        mInputRequirement.addAtLeast(getResources().getString(R.string.error_atleast),
                mEditTextPassword, mEditTextConfirmPassword);
        mInputRequirement.addMissMatch(getResources().getString(R.string.error_missmatch),
                mEditTextPassword, mEditTextConfirmPassword);
    }

    /**
     * super.onBackPressed finishes this screen, then RegisterActivity is started in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        finish();
    }

    private String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSignup: {
                // When any rule fails, nothing is sent and the button stays enabled.
                if (!mInputRequirement.acceptRequirements()) return;
                registerAsyncTask registerAsyncTask = new registerAsyncTask();
                // The arguments go in the order email, password, username, which doInBackground
                // reads as param[0], param[1] and param[2].
                registerAsyncTask.execute(getEditTextString(mEditextEmail), getEditTextString(mEditTextPassword), getEditTextString(mEditTextUsername));
                break;
            }
        }
    }

    private class registerAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is made unclickable while the request runs so a second tap cannot start
            // another registration; onPostExecute makes it clickable again.
            mSignup.setClickable(false);
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewStatus.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... param) {
            // Only the status string of the response is passed on to onPostExecute.
            return ApiAccount.registerAccount(param[0], param[1], param[2]).getStatus();
        }

        @Override
        protected void onPostExecute(String dataLogin) {
            mProgressbar.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);
            mSignup.setClickable(true);
            // On status "1" the email is passed under the key "username" together with the
            // password, and this screen is finished so back does not return to it.
            if (dataLogin.equals("1")) {
                mTextViewStatus.setText(getResources().getString(R.string.signup_success));

                Repro.track("AND_EV_REGISTER_FINISH");

                Bundle bundle = new Bundle();
                bundle.putString("username", mEditextEmail.getText().toString());
                bundle.putString("password", mEditTextPassword.getText().toString());
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            } else if (dataLogin.equals("4")) {
                mTextViewStatus.setText(getResources().getString(R.string.signup_error_email));
            } else {
                mTextViewStatus.setText(getResources().getString(R.string.signup_fail));
            }
        }
    }
}
