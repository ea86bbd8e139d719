/*
 * Entry screen where the user picks between registering and logging in. Each button opens
 * RegisterActivity or LoginActivity and finishes this screen, so it does not stay beneath them on
 * the back stack; RegisterActivity reopens it when the user goes back.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import dev.android.version.diground.R;
import dev.android.version.diground.application.CommonClass;

public class RegisterOrLoginActivity extends Activity implements View.OnClickListener{
	
	private Button mButtonRegister;
	private Button mButtonLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register_or_login);
		
		// Init all views
		getAllViews();
		
		// Get register and login button event
		mButtonRegister.setOnClickListener(this);
		mButtonLogin.setOnClickListener(this);
	}
	
	// Get all views
	private void getAllViews() {
		mButtonRegister = (Button) findViewById(R.id.buttonRegister);
		mButtonLogin = (Button) findViewById(R.id.buttonLogin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonRegister:
			Intent intentreg = new Intent(getApplicationContext(), RegisterActivity.class);
			startActivity(intentreg);
			finish();
			break;
		case R.id.buttonLogin:
			// Only the login button plays the shared animation before switching screens.
			mButtonLogin.startAnimation(CommonClass.setAnimation());
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
			break;	

		default:
			break;
		}
		
	}

}
