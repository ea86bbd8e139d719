/*
 * Shows a re-login warning dialog that marks the stored session as not saved and sends the user to
 * LoginActivity. The static mInstance lets a new launch close itself while an earlier instance is
 * still open.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.android.version.diground.R;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;

public class RelogActivity extends Activity implements Constant {

    /**
     * Set only by an instance that is not finishing; being static, it outlives the activity it
     * points to.
     */
    public static RelogActivity mInstance;
    private TextView mTitle;
    private TextView mDes;
    private Button mRelog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the dialog_get_map layout and replaces its title, description and button texts
        // below.
        setContentView(R.layout.dialog_get_map);

        try{
            // finish() only schedules the close. The rest of onCreate still runs, including the
            // preference write below. A dialog the user has already left doesn't count.
            if(mInstance!=null && !mInstance.isFinishing()) finish();
        }catch (Exception e){

        }

        // Only a surviving instance records itself, so a duplicate that just called finish does
        // not replace the live one.
        if(!isFinishing()) mInstance = this;

        mTitle = (TextView) findViewById(R.id.textDialogTile);
        mDes = (TextView) findViewById(R.id.textDialogDesc);
        mRelog = (Button) findViewById(R.id.buttonOk);

        mTitle.setText(getResources().getText(R.string.relog_warning));
        mDes.setText(getResources().getText(R.string.relog_des));
        mRelog.setText(getResources().getText(R.string.relog_button));

        // Sets user_save_state to no in the same user_info store that RegisterActivity marks yes
        // on login, whether or not this instance is finishing.
        SecurePreferences pref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        pref.put("user_save_state", "no");

        mRelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login and closes the dialog; mInstance still points here, but isFinishing
                // is then true, so a later launch is not closed by it.
                Intent intent = new Intent(RelogActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }
}
