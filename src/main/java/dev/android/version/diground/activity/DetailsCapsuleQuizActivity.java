/*
 * Shows the details of one quiz capsule. onCreate starts a background fetch using the stored user
 * token and the capsule id from the intent. When the reply arrives, setData fills the text or
 * image answer views, a static map, the capsule icon and the route button. An action-bar switch
 * starts a second background task that turns nearby-capsule push on or off for the same capsule
 * id. Both tasks respond to code "401" by opening RelogActivity and finishing. getView must bind
 * the view fields before either task's callbacks write into them.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleQuizItem;

import io.repro.android.Repro;

import java.util.ArrayList;

/**
 * State comes from two sources: the intent extras read in onCreate, and the CapsuleQuizItem.Data
 * passed to setData. The route button's listener keeps that data for its later clicks.
 */
public class DetailsCapsuleQuizActivity extends AppCompatActivity implements Constant {

    private LinearLayout linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage;
    private TextView textViewChoose, textviewQuestion, textviewAnserRight, textViewError, textviewAnserWrong;
    private TextView textViewCountImage, textViewCountImage2, textViewResultRight, textViewResultRightQuizImage, btnResult, textViewAdress, textViewChooseImage;
    private ImageView imagemapCapsule, oneImageImg1, twoImageImg1, twoImageImg2, imageAnwser, imageResutl,
            threeImageImg1, threeImageImg2, threeImageImg3, fourImageImg1,
            fourImageImg2, fourImageImg3, fourImageImg4, imgPlay1, imgPlay2, imgPlay3, imgPlay4, imageViewcapsuleIcon;
    private LinearLayout linearAnswerImage, linearYourAnswerText;
    private LinearLayout line1detail, linearImage;
    private ProgressBar progressBarDetail;
    /**
     * Static, so every instance shares it. Each onCreate overwrites it, and the switch listener
     * sends whichever id was stored last.
     */
    private static String mCapsuleId;
    private SwitchCompat switchPush;
    /**
     * Starting state of the action-bar switch, read from the push_near extra. It defaults to true
     * when the extra is absent.
     */
    private boolean is_push_near;
    /**
     * Static and replaced on each onCreate. The detail fetch reads user_token from it.
     */
    private static SecurePreferences mAccountPref;
    /**
     * setData compares the quiz answer type with this value. Only an exact match takes the text
     * branch; any other non-null type takes the image branch.
     */
    private String TYPE = "text";
    private Button buttonRute;
    /**
     * Screen size in pixels, filled in onCreate. Both stay 0 if the display lookup throws.
     */
    private int mWidth, mHeight;
    /**
     * Set in onCreate and cleared in onDestroy. The image click listeners start ShowImageActivity
     * through this reference, so it points at the most recently created instance.
     */
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_quiz);

        // Must come after setContentView, because findViewById searches the inflated layout.
        // Called earlier, every field would be null.
        getView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.detail_capsule));
        // Stored before the fetch starts, so image click listeners created later in setData can
        // launch the viewer from it.
        mActivity = this;
        mCapsuleId = getIntent().getStringExtra("capsule_id");
        is_push_near = getIntent().getBooleanExtra("push_near", true);
        mAccountPref = new SecurePreferences(getBaseContext(), "user_info", "diground_key_ref", true);

        // Any failure here is only printed, and the activity carries on with zero dimensions.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mWidth = size.x;
            mHeight = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content stays hidden and the spinner shows until onPostExecute decides between
        // content, error text or re-login.
        line1detail.setVisibility(View.GONE);
        progressBarDetail.setVisibility(View.VISIBLE);
        textViewError.setVisibility(View.GONE);
        // The token and capsule id arrive in doInBackground as strings[0] and strings[1].
        new getDetailsQuizAsyncTask().execute(mAccountPref.getString("user_token"), mCapsuleId);

    }

    /**
     * Fills the content area from one quiz result. quiz_result is the correct choice and getAnswer
     * is the user's, both as index strings. "1" maps to the label "(B) ", "2" to "(C) ", and
     * anything else to "(A) ". The same string, parsed, indexes the answer array or image list.
     * For example, quiz_result "2" gives "(C) " plus element 2. The map, icon and route button are
     * set up last, outside the answer handling.
     */
    public void setData(final CapsuleQuizItem.Data data) {

        textViewAdress.setText(data.getAddress());
        textviewQuestion.setText(data.getQuiz_question());
        // Any exception in the answer section ends it silently, leaving the rest of the answer
        // views unfilled. Causes include a null type, a non-numeric index or an index out of
        // range. The map, icon and route setup below still run.
        try {
            if (data.getQuiz_answer_type().equals(TYPE)) {
                String anserResult;
                if (data.getQuiz_result().equals("1")) {
                    anserResult = "(B) ";
                } else if (data.getQuiz_result().equals("2")) {
                    anserResult = "(C) ";
                } else {
                    anserResult = "(A) ";
                }

                // isResult true means the user answered correctly, so only the correct answer is
                // shown and the second answer line is hidden.
                if (data.isResult()) {
                    btnResult.setText(getResources().getString(R.string.correct));
                    btnResult.setBackground(getResources().getDrawable(R.drawable.borderbuttoncorrect));
                    // Example: quiz_result "1" with answers {"Red","Blue","Green"} shows "(B)
                    // Blue".
                    textviewAnserRight.setText(anserResult + data.getQuiz_text_answers()[Integer.parseInt(data.getQuiz_result())]);
                    textviewAnserWrong.setVisibility(View.GONE);
                    textViewResultRight.setVisibility(View.GONE);

                } else {
                    // Wrong answer: the user's own choice needs its own letter label, computed the
                    // same way as the correct one.
                    String resul;
                    if (data.getAnswer().equals("1")) {
                        resul = "(B) ";
                    } else if (data.getAnswer().equals("2")) {
                        resul = "(C) ";
                    } else {
                        resul = "(A) ";
                    }

                    btnResult.setText(getResources().getString(R.string.incorrect));
                    btnResult.setBackground(getResources().getDrawable(R.drawable.border_button_incorret));
                    // In this branch textviewAnserRight holds the user's choice and
                    // textviewAnserWrong holds the correct answer.
                    textviewAnserRight.setText(resul + data.getQuiz_text_answers()[Integer.parseInt(data.getAnswer())]);
                    textviewAnserWrong.setText(anserResult + data.getQuiz_text_answers()[Integer.parseInt(data.getQuiz_result())]);
                    textviewAnserWrong.setVisibility(View.VISIBLE);
                    textViewResultRight.setVisibility(View.VISIBLE);
                }
            } else {

                // Image quizzes use the image answer layout in place of the text answer layout.
                linearAnswerImage.setVisibility(View.VISIBLE);
                linearYourAnswerText.setVisibility(View.GONE);
                String anserResult;
                if (data.getQuiz_result().equals("1")) {
                    anserResult = "(B) ";
                } else if (data.getQuiz_result().equals("2")) {
                    anserResult = "(C) ";
                } else {
                    anserResult = "(A) ";
                }

                if (data.isResult()) {
                    btnResult.setText(getResources().getString(R.string.correct));
                    btnResult.setBackground(getResources().getDrawable(R.drawable.borderbuttoncorrect));
                    textViewChooseImage.setText(getResources().getString(R.string.discription_you_choose) + " " + anserResult);
                    // Shows the picture at the correct index, with a placeholder until it loads.
                    Picasso.get().load(CommonClass.checkLink(data.getQuiz_image_answers().get(Integer.parseInt(data.getQuiz_result())).getUrl()))
                            .placeholder(getResources().getDrawable(R.drawable.default_img))
                            .into(imageAnwser);

                    // The full-screen viewer gets a one-item list built from the user's answer
                    // index, opened at position 0.
                    final ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(CommonClass.checkLink(data.getQuiz_image_answers().get(Integer.parseInt(data.getAnswer())).getUrl()));
                    imageAnwser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Launches through the static mActivity, which onCreate set to the
                            // most recently created instance.
                            Intent intent = new Intent(mActivity, ShowImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("image", stringArrayList);
                            bundle.putString("video", "");
                            bundle.putInt("current", 0);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        }
                    });
                } else {

                    btnResult.setText(getResources().getString(R.string.incorrect));
                    btnResult.setBackground(getResources().getDrawable(R.drawable.border_button_incorret));
                    // White text is set only for the incorrect image case.
                    btnResult.setTextColor(getResources().getColor(R.color.white));
                    // These extra views reveal the correct picture next to the user's wrong one.
                    textViewResultRightQuizImage.setVisibility(View.VISIBLE);
                    imageResutl.setVisibility(View.VISIBLE);
                    String resul;
                    if (data.getAnswer().equals("1")) {
                        resul = "(B) ";
                    } else if (data.getAnswer().equals("2")) {
                        resul = "(C) ";
                    } else {
                        resul = "(A) ";
                    }

                    textViewChooseImage.setText(getResources().getString(R.string.discription_you_choose) + " " + resul);
                    // imageAnwser holds the user's chosen picture here, not the correct one.
                    Picasso.get().load(CommonClass.checkLink(data.getQuiz_image_answers().get(Integer.parseInt(data.getAnswer())).getUrl()))
                            .placeholder(getResources().getDrawable(R.drawable.default_img))
                            .into(imageAnwser);
                    textViewResultRightQuizImage.setText(getResources().getString(R.string.ansers_right) + " " + anserResult);
                    Picasso.get().load(CommonClass.checkLink(data.getQuiz_image_answers().get(Integer.parseInt(data.getQuiz_result())).getUrl()))
                            .placeholder(getResources().getDrawable(R.drawable.default_img))
                            .into(imageResutl);

                    // Order matters: the user's answer is at index 0 and the correct answer at
                    // index 1. These match the current positions the two listeners below pass to
                    // the viewer.
                    final ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(CommonClass.checkLink(data.getQuiz_image_answers().get(Integer.parseInt(data.getAnswer())).getUrl()));
                    stringArrayList.add(CommonClass.checkLink(data.getQuiz_image_answers().get(Integer.parseInt(data.getQuiz_result())).getUrl()));
                    imageAnwser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mActivity, ShowImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("image", stringArrayList);
                            bundle.putString("video", "");
                            bundle.putInt("current", 0);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        }
                    });


                    // Opens the same two-item list, starting on the correct answer at index 1.
                    imageResutl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mActivity, ShowImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("image", stringArrayList);
                            bundle.putString("video", "");
                            bundle.putInt("current", 1);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }

        // Location elements are joined with commas. For example, {"139.7", "35.6"} becomes
        // "139.7,35.6".
        Picasso.get().load(MapAction.getStaticMapUrl(data.getId(), TextUtils.join(",", data.getLocation())))
                .placeholder(getResources().getDrawable(R.drawable.default_img))
                .into(imagemapCapsule);

        // MemoryPolicy.NO_CACHE and NetworkPolicy.NO_CACHE make Picasso skip its memory cache and
        // the HTTP cache, so the icon is fetched again on every call. The location-map drawable
        // shows until it arrives.
        Picasso.get().load("https://app.example/share/picture/capsule/" + data.getId() + "?type=normal&status=2")
                .placeholder(getResources().getDrawable(R.drawable.ico_location_map))
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageViewcapsuleIcon);


        // The listener captures data, so routing uses the location from this reply even after
        // later calls.
        buttonRute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is recorded with Repro before the route request is made.
                Repro.track("AND_EV_TAP_ROUTE");
                // Requires at least two location elements: latitude (element 1), then longitude.
                MapAction.route(data.getLocation()[1], data.getLocation()[0], DetailsCapsuleQuizActivity.this);
            }
        });
    }

    /**
     * Binds every view field by id from activity_details_quiz. It is called once from onCreate,
     * right after setContentView.
     */
    public void getView() {
        textViewError = (TextView) findViewById(R.id.textViewError);
        progressBarDetail = (ProgressBar) findViewById(R.id.progressBarDetail);
        line1detail = (LinearLayout) findViewById(R.id.line1detail);
        textViewChoose = (TextView) findViewById(R.id.textViewChoose);
        textViewChooseImage = (TextView) findViewById(R.id.textViewChooseImage);
        textViewResultRightQuizImage = (TextView) findViewById(R.id.textViewResultRightQuizImage);
        linearAnswerImage = (LinearLayout) findViewById(R.id.linearAnswerImage);
        linearYourAnswerText = (LinearLayout) findViewById(R.id.linearYourAnswerText);
        textViewResultRight = (TextView) findViewById(R.id.textViewResultRightQuiz);
        btnResult = (TextView) findViewById(R.id.btnResultQuiz);
        buttonRute = (Button) findViewById(R.id.buttonRuteQuiz);


        linearImage = (LinearLayout) findViewById(R.id.linearImageQuiz);
        linearLayoutOneImage = (LinearLayout) findViewById(R.id.linearLayoutOneImageQuiz);
        linearLayoutTwoImage = (LinearLayout) findViewById(R.id.linearLayoutTwoImageQuiz);
        linearLayoutThreeImage = (LinearLayout) findViewById(R.id.linearLayoutThreeImageQuiz);
        linearLayoutFourImage = (LinearLayout) findViewById(R.id.linearLayoutFourImageQuiz);
        textViewAdress = (TextView) findViewById(R.id.textviewadressQuiz);
        textviewQuestion = (TextView) findViewById(R.id.textviewQuestionQuiz);
        textviewAnserRight = (TextView) findViewById(R.id.textviewAnserRightQuiz);
        textviewAnserWrong = (TextView) findViewById(R.id.textviewAnserWrong);
        textViewCountImage = (TextView) findViewById(R.id.textViewCountImageQuiz);
        textViewCountImage2 = (TextView) findViewById(R.id.textViewCountImage2Quiz);
        imagemapCapsule = (ImageView) findViewById(R.id.imagemapCapsuleQuiz);
        imageViewcapsuleIcon = (ImageView) findViewById(R.id.imageViewcapsuleIconQuiz);
        oneImageImg1 = (ImageView) findViewById(R.id.oneImageImg1Quiz);
        imgPlay1 = (ImageView) findViewById(R.id.imgPlay1Quiz);
        twoImageImg1 = (ImageView) findViewById(R.id.twoImageImg1Quiz);
        twoImageImg2 = (ImageView) findViewById(R.id.twoImageImg2Quiz);
        imageAnwser = (ImageView) findViewById(R.id.imageAnwser);
        imageResutl = (ImageView) findViewById(R.id.imageResutl);
        imgPlay2 = (ImageView) findViewById(R.id.imgPlay2Quiz);
        threeImageImg1 = (ImageView) findViewById(R.id.threeImageImg1Quiz);
        threeImageImg2 = (ImageView) findViewById(R.id.threeImageImg2Quiz);
        threeImageImg3 = (ImageView) findViewById(R.id.threeImageImg3Quiz);
        imgPlay3 = (ImageView) findViewById(R.id.imgPlay3Quiz);
        fourImageImg1 = (ImageView) findViewById(R.id.fourImageImg1Quiz);
        fourImageImg2 = (ImageView) findViewById(R.id.fourImageImg2Quiz);
        fourImageImg3 = (ImageView) findViewById(R.id.fourImageImg3Quiz);
        fourImageImg4 = (ImageView) findViewById(R.id.fourImageImg4Quiz);
        imgPlay4 = (ImageView) findViewById(R.id.imgPlay4Quiz);
    }

    /**
     * Loads the quiz detail off the main thread and applies the result on it.
     */
    private class getDetailsQuizAsyncTask extends AsyncTask<String, Void, CapsuleQuizItem> {

        @Override
        protected CapsuleQuizItem doInBackground(String... strings) {
            // strings[0] is the user token and strings[1] the capsule id, as passed by execute in
            // onCreate.
            return ApiCapsule.getQuizDetail(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(CapsuleQuizItem url) {
            super.onPostExecute(url);
            // The spinner is hidden in every outcome before the response code is checked.
            progressBarDetail.setVisibility(View.GONE);
            // Code "1" shows the content and fills it, and "401" sends the user to log in again.
            // Any other code leaves the content hidden and shows the error text.
            if (url.getCode().equals("1")) {
                line1detail.setVisibility(View.VISIBLE);
                setData(url.getData());
            } else if (url.getCode().equals("401")) {
                Intent intent = new Intent(DetailsCapsuleQuizActivity.this, RelogActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from RelogActivity does not return
                // to it.
                finish();
            } else {
                textViewError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_capsule, menu);
        new SecurePreferences(this, "user_info", "diground_key_ref", true);
        // The first menu item is made visible whatever the menu resource declares.
        menu.getItem(0).setVisible(true);
        // The myswitch item's action view is a LinearLayout wrapping the SwitchCompat.
        LinearLayout resumeQuiz = (LinearLayout) menu.findItem(R.id.myswitch).getActionView();
        switchPush = (SwitchCompat) resumeQuiz.findViewById(R.id.switchForActionBar);
        // The checked state is set before the listener is attached, so showing the menu does not
        // send an update request.
        if (is_push_near) {
            switchPush.setChecked(true);
        } else {
            switchPush.setChecked(false);
        }
        // Each toggle starts a new request: "1" to turn nearby push on, "0" to turn it off.
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    new setNotificationCapsuleAsyntask().execute(mCapsuleId, "1");
                } else {
                    new setNotificationCapsuleAsyntask().execute(mCapsuleId, "0");
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the push setting for one capsule and reports the outcome with a toast.
     */
    private class setNotificationCapsuleAsyntask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A fresh SecurePreferences is opened on the background thread to read user_token,
            // instead of using mAccountPref.
            SecurePreferences securePreferences = new SecurePreferences(DetailsCapsuleQuizActivity.this, "user_info", "diground_key_ref", true);
            return ApiNotification.updateReceicePushNearCapsule(securePreferences.getString("user_token"), strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The success toast follows the switch as it is when the reply arrives, not the value
            // that was sent. On failure the switch keeps its new position and only a toast reports
            // it.
            if (s.equals("1")) {
                if (switchPush.isChecked()) {
                    Toast.makeText(DetailsCapsuleQuizActivity.this, getString(R.string.update_noti_success_on), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailsCapsuleQuizActivity.this, getString(R.string.update_noti_success_off), Toast.LENGTH_SHORT).show();
                }
            } else if (s.equals("401")) {
                Intent intent = new Intent(DetailsCapsuleQuizActivity.this, RelogActivity.class);
                startActivity(intent);
                // As with the detail fetch, a "401" reply ends this screen after starting
                // RelogActivity.
                finish();
            } else {
                Toast.makeText(DetailsCapsuleQuizActivity.this, getString(R.string.update_noti_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled; it closes the screen. The method returns true for every
        // item, so all selections are marked as consumed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this instance, so a newer instance's reference
        // survives an older one's destruction.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }
}
