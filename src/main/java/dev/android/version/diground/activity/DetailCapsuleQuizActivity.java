/*
 * Shows one quiz capsule loaded by its id, lets the user pick one of three answers and submit it,
 * and toggles push alerts for when the user is near the capsule. onCreate binds the views, then
 * starts getQuizDetailAsyncTask; on success it calls setUpFields, which fills the screen and
 * attaches the answer, route and submit listeners. Submitting runs answerQuizAsyncTask after a
 * delay, and that task opens a right or wrong result screen. Views, the chosen answer and the
 * activity are kept in static fields, so the static helpers and the static answer task act on the
 * most recently created instance. A "401" code from any request opens RelogActivity and closes
 * this screen.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleQuizItem;
import dev.android.version.diground.object.QuizResult;

import io.repro.android.Repro;

/**
 * Implements Constant, so that interface's constants can be used here without a prefix.
 */
public class DetailCapsuleQuizActivity extends AppCompatActivity implements Constant {
    // Layout
    private static ImageView mImgAvatar, mImgMap, mImgIcon, mImgAnswer1, mImgAnswer2, mImgAnswer3;
    private static TextView mTextViewName, mTextViewMap, mTextViewQuestion, mTextViewDate, mTextViewAddress;
    private static RadioGroup mRadioGroupAnswer1, mRadioGroupAnswer2;
    private static RadioButton mRadioAnswer11, mRadioAnswer12, mRadioAnswer13;
    private static RadioButton mRadioAnswer21, mRadioAnswer22, mRadioAnswer23;
    private static Button mButtonRute, mButtonSubmit;
    private static ProfilePictureView profilePictureView;
    private static LinearLayout mLinearAnswer1, mLinearAnswer2, mLinearAnswer3;
    /**
     * Filled from the loaded quiz on a successful detail load and left public, so other classes
     * can read them after this screen finishes.
     */
    public static String mExplain;
    public static String mResult;

    //load view
    private static LinearLayout mLoading, mError;

    // Switch for near-capsule push notifications
    private SwitchCompat switchPush;

    // Private
    private static String mCapsuleId;
    /**
     * "-1" means no answer is chosen yet, and submit refuses while it stands. "0" to "2" are
     * answer indexes sent as strings. Each new quiz screen and a failed or unauthorized load reset
     * it to "-1".
     */
    private static String mSelectedAnswer = "-1";
    /**
     * Taken from the launching intent and used only to set the first state of the action bar
     * switch.
     */
    private boolean is_push_near;

    /**
     * Opened in onCreate and read for "user_token" by the detail and answer requests.
     */
    private static SecurePreferences mAccountPref;
    /**
     * Set in every onCreate, so a later instance replaces the values that the static listeners and
     * the static answer task use.
     */
    private static Context mContext;
    private static Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_capsule_quiz);

        // No null check here: the id goes into the detail request and into later answer and
        // notification requests as given.
        mCapsuleId = getIntent().getStringExtra("capsule_id");
        // Reset because the field is static and may still hold a choice from an earlier quiz
        // screen.
        mSelectedAnswer = "-1";
        // Defaults to true when the extra is missing.
        is_push_near = getIntent().getBooleanExtra("push_near", true);

        mAccountPref = new SecurePreferences(getBaseContext(), "user_info", "pref_key_placeholder", true);
        mActivity = this;
        mContext = getBaseContext();
        // Must run before the task starts, since its onPreExecute calls showStatus, which uses
        // mLoading and mError that initUI binds.
        initUI();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Arguments are read in doInBackground as args[0] = token and args[1] = capsule id.
        new getQuizDetailAsyncTask().execute(mAccountPref.getString("user_token"), mCapsuleId);
    }

    private void initUI() {
        profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
        mImgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        mImgMap = (ImageView) findViewById(R.id.mapCapsule);
        mImgIcon = (ImageView) findViewById(R.id.imageViewcapsuleIcon);
        mTextViewName = (TextView) findViewById(R.id.textViewName);
        mTextViewMap = (TextView) findViewById(R.id.textViewMap);
        mTextViewDate = (TextView) findViewById(R.id.textViewDate);
        mTextViewAddress = (TextView) findViewById(R.id.textViewAddress);
        mTextViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
        mRadioGroupAnswer1 = (RadioGroup) findViewById(R.id.radioGroupAnswer1);
        mRadioGroupAnswer2 = (RadioGroup) findViewById(R.id.radioGroupAnswer2);
        mRadioAnswer11 = (RadioButton) findViewById(R.id.radioButton11);
        mRadioAnswer12 = (RadioButton) findViewById(R.id.radioButton12);
        mRadioAnswer13 = (RadioButton) findViewById(R.id.radioButton13);
        mRadioAnswer21 = (RadioButton) findViewById(R.id.radioButton21);
        mRadioAnswer22 = (RadioButton) findViewById(R.id.radioButton22);
        mRadioAnswer23 = (RadioButton) findViewById(R.id.radioButton23);
        mImgAnswer1 = (ImageView) findViewById(R.id.imgAnswerImage1);
        mImgAnswer2 = (ImageView) findViewById(R.id.imgAnswerImage2);
        mImgAnswer3 = (ImageView) findViewById(R.id.imgAnswerImage3);
        mButtonRute = (Button) findViewById(R.id.buttonRute);
        mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);
        mLinearAnswer1 = (LinearLayout) findViewById(R.id.linearAnswer1);
        mLinearAnswer2 = (LinearLayout) findViewById(R.id.linearAnswer2);
        mLinearAnswer3 = (LinearLayout) findViewById(R.id.linearAnswer3);
        mLoading = (LinearLayout) findViewById(R.id.progressBar);
        mError = (LinearLayout) findViewById(R.id.linearError);


    }

    /**
     * Runs only after a detail load returns code "1". Each branch reads getData() without a null
     * check, so the payload must be present.
     */
    private static void setUpFields(final CapsuleQuizItem pCapsuleQuizItem) {
        //image
        if (pCapsuleQuizItem.getData().getOwner().getImage_url().equals("")) {
            Picasso.get().load(R.drawable.avatar_default).into(mImgAvatar);
        } else {

            //if facebook
            if (pCapsuleQuizItem.getData().getOwner().getImage_url()
                    .contains("facebook")) {
                profilePictureView.setVisibility(View.VISIBLE);
                mImgAvatar.setVisibility(View.GONE);
                profilePictureView
                        .setProfileId(pCapsuleQuizItem.getData().getOwner().getImage_url().split("/")[3]);

            } else
                Picasso.get().load(CommonClass.checkLink(pCapsuleQuizItem.getData().getOwner().getImage_url()))
                        .placeholder(mContext.getResources()
                                .getDrawable(R.drawable.avatar_default))
                        .into(mImgAvatar);
        }
        mTextViewName.setText(pCapsuleQuizItem.getData().getOwner().getNickname());

        //checkCategory
        mTextViewMap.setText(pCapsuleQuizItem.getData().getCategory().getName());

        // Opens DetailStoreActivity with the category held in CommonClass.categoryGlobal, not with
        // this capsule's category object.
        mTextViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DetailStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapItem", CommonClass.categoryGlobal);
                i.putExtras(bundle);
                mActivity.startActivity(i);
            }
        });

        //Date
        mTextViewDate.setText(CommonClass.getDaysAgo(pCapsuleQuizItem.getData().getSent_at(), mContext));

        //Address
        mTextViewAddress.setText(pCapsuleQuizItem.getData().getAddress());

        //Question
        mTextViewQuestion.setText(pCapsuleQuizItem.getData().getQuiz_question());

        //Answer
        if (!(pCapsuleQuizItem.getData().getQuiz_answer_type()).equals("image")) {
            mRadioGroupAnswer1.setVisibility(View.VISIBLE);
            mRadioGroupAnswer2.setVisibility(View.GONE);
            mRadioAnswer11.setText(pCapsuleQuizItem.getData().getQuiz_text_answers()[0]);
            mRadioAnswer12.setText(pCapsuleQuizItem.getData().getQuiz_text_answers()[1]);
            mRadioAnswer13.setText(pCapsuleQuizItem.getData().getQuiz_text_answers()[2]);
            mRadioGroupAnswer1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The switch maps each radio id to an index string. A check change to any
                    // other id leaves mSelectedAnswer as it was.
                    switch (checkedId) {
                        case R.id.radioButton11:
                            mSelectedAnswer = String.valueOf(0);
                            break;
                        case R.id.radioButton12:
                            mSelectedAnswer = String.valueOf(1);
                            break;
                        case R.id.radioButton13:
                            mSelectedAnswer = String.valueOf(2);
                            break;
                    }
                }
            });
        } else {
            mRadioGroupAnswer1.setVisibility(View.GONE);
            mRadioGroupAnswer2.setVisibility(View.VISIBLE);
            // Image mode reads list items 0 to 2, so the list needs at least three entries. Each
            // picture shows img_default until it loads.
            Picasso.get()
                    .load(CommonClass.checkLink(pCapsuleQuizItem.getData().getQuiz_image_answers()
                            .get(0).getUrl()))
                    .placeholder(mContext.getResources()
                            .getDrawable(R.drawable.img_default))
                    .into(mImgAnswer1);
            Picasso.get()
                    .load(CommonClass.checkLink(pCapsuleQuizItem.getData().getQuiz_image_answers()
                            .get(1).getUrl()))
                    .placeholder(mContext.getResources()
                            .getDrawable(R.drawable.img_default))
                    .into(mImgAnswer2);
            Picasso.get()
                    .load(CommonClass.checkLink(pCapsuleQuizItem.getData().getQuiz_image_answers()
                            .get(2).getUrl()))
                    .placeholder(mContext.getResources()
                            .getDrawable(R.drawable.img_default))
                    .into(mImgAnswer3);

            // A tap anywhere on a row checks its radio and clears the other two by hand, so
            // exactly one stays checked and the index is stored.
            mLinearAnswer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRadioAnswer21.setChecked(true);
                    mRadioAnswer22.setChecked(false);
                    mRadioAnswer23.setChecked(false);
                    mSelectedAnswer = String.valueOf(0);
                }
            });
            mLinearAnswer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRadioAnswer21.setChecked(false);
                    mRadioAnswer22.setChecked(true);
                    mRadioAnswer23.setChecked(false);
                    mSelectedAnswer = String.valueOf(1);
                }
            });
            mLinearAnswer3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRadioAnswer21.setChecked(false);
                    mRadioAnswer22.setChecked(false);
                    mRadioAnswer23.setChecked(true);
                    mSelectedAnswer = String.valueOf(2);

                }
            });
        }
        // The location array is joined with commas, e.g. two values become "a,b" in the static map
        // request.
        Picasso.get()
                .load(MapAction.getStaticMapUrl(pCapsuleQuizItem.getData().getId(),
                        TextUtils.join(",", pCapsuleQuizItem.getData().getLocation())))
                .into(mImgMap);

        // Both caches are skipped, so the icon is fetched again on each load and shows the current
        // status from checkEvenCapsule.
        Picasso.get()
                .load("https://app.example/share/picture/capsule/" +
                        pCapsuleQuizItem.getData().getId() +
                        "?type=normal&status=" + checkEvenCapsule(pCapsuleQuizItem))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(mImgIcon);

        mButtonRute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Repro.track("AND_EV_TAP_ROUTE");
                // Passes the second location element first and the first element second.
                MapAction.route(
                        pCapsuleQuizItem.getData().getLocation()[1],
                        pCapsuleQuizItem.getData().getLocation()[0],
                        mActivity
                );
            }
        });

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refused while no answer is picked, which after each reset is the "-1" sentinel.
                if (mSelectedAnswer.equals("-1")) {
                    Toast.makeText(mActivity, mContext.getString(R.string.select_answer_again),
                            Toast.LENGTH_SHORT).show();
                } else {
                    CommonClass.createProgressDialogAnswerQuiz(mActivity);
                    // The request starts 3000 ms after the progress dialog is shown. Capsule id
                    // and answer are read when the runnable runs, so a choice changed during the
                    // delay is the one sent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new answerQuizAsyncTask().execute(mAccountPref.getString("user_token"),
                                    mCapsuleId, mSelectedAnswer
                            );
                        }
                    }, 3000);

                }
            }
        });
    }

    /**
     * Gives the status value for the icon URL: "2" when the capsule is open, otherwise "3".
     */
    private static String checkEvenCapsule(CapsuleQuizItem pItem) {
        String isOpenCapsule ;

        if(pItem.getData().is_open()){
            isOpenCapsule = "2";
        }
        else if(pItem.getData().is_open()){
            isOpenCapsule = "1";
        }
else{
    isOpenCapsule = "3";
}
return isOpenCapsule;
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_capsule, menu);
        new SecurePreferences(this,
        "user_info", "pref_key_placeholder", true);
        // Makes the first menu item visible after inflation.
        menu.getItem(0).setVisible(true);
        LinearLayout linearLayout = (LinearLayout) menu.findItem(R.id.myswitch).getActionView();
        switchPush = (SwitchCompat) linearLayout.findViewById(R.id.switchForActionBar);
        // Sets the starting state before the listener is attached, so this initial setChecked does
        // not send a request.
        if (is_push_near) {
        switchPush.setChecked(true);
        } else {
        switchPush.setChecked(false);
        }
        // Each toggle sends the capsule id with "1" for on or "0" for off to
        // setNotificationCapsuleAsyntask.
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The toggle is enabled push_near
            new setNotificationCapsuleAsyntask().execute(mCapsuleId, "1");
        } else {
            // The toggle is disabled push_near

            new setNotificationCapsuleAsyntask().execute(mCapsuleId, "0");
        }
    }
});
        return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Every item, handled or not, returns true, so selection never
        // goes on to the default handling.
        if (item.getItemId() == android.R.id.home) {
        finish();

        return true;
        }
        return true;
        }

private class setNotificationCapsuleAsyntask extends
        AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
        //String capsuleId,String type
        SecurePreferences mPreferences;
        // The token is read on the background thread from a new SecurePreferences instance rather
        // than from mAccountPref.
        mPreferences = new SecurePreferences(DetailCapsuleQuizActivity.this,
                "user_info", "pref_key_placeholder", true);
        return ApiNotification.updateReceicePushNearCapsule(
                mPreferences.getString("user_token"), params[0], params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // "1" is success, and the toast matches the switch state at the moment the reply arrives.
        // "401" sends the user to re-login, and any other code shows the failure toast.
        if (result.equals("1")) {
            if (DetailCapsuleQuizActivity.this.switchPush.isChecked()) {
                Toast.makeText(DetailCapsuleQuizActivity.this,
                        getString(R.string.update_noti_success_on),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DetailCapsuleQuizActivity.this,
                        getString(R.string.update_noti_success_off),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (result.equals("401")) {
            Intent c = new Intent(DetailCapsuleQuizActivity.this, RelogActivity.class);
            startActivity(c);
            finish();
        } else {
            Toast.makeText(DetailCapsuleQuizActivity.this,
                    getString(R.string.update_noti_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

}

    //---------------------------------------------------------------------
    // AsyncTasks
    private class getQuizDetailAsyncTask extends AsyncTask<String, Void, CapsuleQuizItem> {
        @Override
        protected void onPreExecute() {
            // Status 0 shows the loading view and hides the error view until the reply arrives.
            showStatus(0);
        }

        @Override
        protected CapsuleQuizItem doInBackground(String... args) {
            return ApiCapsule.getQuizDetail(args[0], args[1]);
        }

        @Override
        protected void onPostExecute(CapsuleQuizItem capsuleQuizItem) {
            // "1" stores the explanation and result, hides the loading view and fills the fields.
            // "401" goes to re-login. Any other code shows the error view. The last two also reset
            // the chosen answer.
            if ((capsuleQuizItem.getCode()).equals("1")) {
                mExplain = capsuleQuizItem.getData().getQuiz_explain();
                mResult = capsuleQuizItem.getData().getQuiz_result();
                showStatus(3);
                setUpFields(capsuleQuizItem);
            } else if ((capsuleQuizItem.getCode()).equals("401")) {
                mSelectedAnswer = "-1";
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else {
                showStatus(2);
                mSelectedAnswer = "-1";
            }


        }
    }

    /**
     * Static nested, so it has no link to an activity instance and reaches the screen only through
     * the static mActivity and mContext.
     */
    private static class answerQuizAsyncTask extends AsyncTask<String, Void, QuizResult> {
        @Override
        protected QuizResult doInBackground(String... args) {
            // Arguments in order: token, capsule id, and selected answer index as a string.
            return ApiCapsule.answerQuiz(args[0], args[1], args[2]);
        }

        @Override
        protected void onPostExecute(QuizResult result) {
            if (result.getCode().equals("1")) {
                // Triggers a map reload in MapsFragment before this screen closes.
                MapsFragment.loadMap();
                // Opens the right or wrong result screen from the server's verdict, then finishes
                // this activity so back does not return to the quiz.
                if (result.getData().isResult()) {
                    Intent i = new Intent(mActivity, QuizAnswerRight.class);
                    mActivity.startActivity(i);
                    mActivity.finish();


                } else {
                    Intent i = new Intent(mActivity, QuizAnswerWrong.class);
                    mActivity.startActivity(i);
                    mActivity.finish();


                }
            } else if (result.getCode().equals("401")) {
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else {
                // The progress dialog opened on submit is not closed on this path. Only a toast is
                // shown.
                Toast.makeText(mActivity, mContext.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //method
    public static void showStatus(int status) {

        // Codes: 0 shows the loading view, 2 shows the error view, 3 hides both. Any other value,
        // such as 1, leaves both views unchanged.
        if (status == 0) {
            mLoading.setVisibility(View.VISIBLE);
            mError.setVisibility(View.GONE);

        } else if (status == 2) {
            mLoading.setVisibility(View.GONE);
            mError.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            mLoading.setVisibility(View.GONE);
            mError.setVisibility(View.GONE);
        }
    }
}
