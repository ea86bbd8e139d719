/*
 * Asks the server to send a password reset for an email address. onClick validates the field with
 * InputRequirement, then resetPasswordAsyncTask calls ApiAccount.resetPassword off the main thread
 * and maps the returned status string to a message. On success it moves to LoginActivity, and back
 * also leads to LoginActivity.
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

public class ResetPasswordActivity extends Activity implements Constant, View.OnClickListener {
	
	private EditText mEditextEmail;
	private TextView mTextViewStatus;
	private Button mSend;
	private ProgressBar mProgressbar;
	
	private InputRequirement mInputRequirement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forget_password);
		
		// Init all view
		getAllView();
		
		// Set the onclick listener
		mSend.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; LoginActivity is then started so back
		// returns to login rather than to whatever screen lay below.
		super.onBackPressed();

		Intent intentFinish = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intentFinish);

		finish();
	}
	
	// Function init all the view
	private void getAllView() {
		mEditextEmail = (EditText) findViewById(R.id.editTextEmail);
		mTextViewStatus = (TextView) findViewById(R.id.textViewStatus);
		mSend = (Button) findViewById(R.id.buttonSend);
		mProgressbar = (ProgressBar) findViewById(R.id.progressBarResetPassword);
		
		// The same field gets two checks, not blank and a valid email format, each with its own
		// error text.
		mInputRequirement = new InputRequirement();
		mInputRequirement.addBlank(mEditextEmail).setBlankErrorMsg(getResources().getString(R.string.error_blank));
		mInputRequirement.addMail(mEditextEmail).setMailErrorMsg(getResources().getString(R.string.error_email));
	}
	
	// Function get a value of a editText
	private String getEditTextString(EditText editText) {
		return editText.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		// Choose option 
		switch (v.getId()) {
		// Nothing is sent when acceptRequirements returns false; otherwise the trimmed-free raw
		// text of the field goes to the task as its only parameter.
		case R.id.buttonSend:
			// Check input requirement
			if(!mInputRequirement.acceptRequirements()) return;
			
			// Call Reset Password Asynctask
			new resetPasswordAsyncTask().execute(new String[] {getEditTextString(mEditextEmail)});
			break;

		default:
			break;
		}
	}
			
	// Setting for reset password Asynctask
	private class resetPasswordAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The send button is disabled while the request runs so repeated taps cannot start
			// parallel requests; onPostExecute re-enables it.
			mSend.setClickable(false);
			mProgressbar.setVisibility(View.VISIBLE);
			mTextViewStatus.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and returns the server's status as a string.
			return ApiAccount.resetPassword(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			mProgressbar.setVisibility(View.GONE);
			mTextViewStatus.setVisibility(View.VISIBLE);
			mSend.setClickable(true);
			// Status "1" means the reset was sent and leads back to login, "6" shows the email
			// error message, and any other value shows the generic failure.
			if(result.equals("1")){
				mTextViewStatus.setText(getResources().getString(R.string.resetpassword_success));
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				
			} else if (result.equals("6")) {
				mTextViewStatus.setText(getResources().getString(R.string.resetpassword_error_email));
			} else {
				mTextViewStatus.setText(getResources().getString(R.string.resetpassword_fail));
			}
		}
		
	}

}
