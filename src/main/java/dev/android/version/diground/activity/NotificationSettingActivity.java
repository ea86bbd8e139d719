/*
 * Shows the user's notification switches, starting each one from the "yes"/"no" strings stored in
 * SecurePreferences under the "user_info" file. A tap on a switch sends a mute request to
 * ApiNotification with the stored user token and a numeric category code, in a background task.
 * When the reply's status is "1", the returned flags are written back to the same preference keys,
 * and setUpSwitch runs again so the switches match the stored values. getAllView must run before
 * setUpSwitch, because setUpSwitch writes to the fields that getAllView fills.
 */
package dev.android.version.diground.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.NotificationItem;

public class NotificationSettingActivity extends AppCompatActivity implements Constant, View.OnClickListener {

    private SwitchCompat mIsReview;
    private SwitchCompat mIsComment;
    private SwitchCompat mIsLike;
    private SwitchCompat mIsRanking;
    private SwitchCompat mIsNear;
    private SwitchCompat mIsNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getAllView();
        setUpSwitch();
    }

    /**
     * Looks up the switches and routes their clicks to this activity's onClick, which tells them
     * apart by view id.
     */
    private void getAllView() {
        mIsReview = (SwitchCompat) findViewById(R.id.switchReview);
        mIsComment = (SwitchCompat) findViewById(R.id.switchComment);
        mIsLike = (SwitchCompat) findViewById(R.id.switchLike);
        mIsNear = (SwitchCompat) findViewById(R.id.switchNear);
        mIsNew = (SwitchCompat) findViewById(R.id.switchNew);

        mIsReview.setOnClickListener(this);
        mIsComment.setOnClickListener(this);
        mIsLike.setOnClickListener(this);
        mIsNear.setOnClickListener(this);
        mIsNew.setOnClickListener(this);
    }

    /**
     * Each switch is on only when its stored string is exactly "yes", so "no" or any other value
     * leaves it off. This runs at startup and again after every successful server reply.
     */
    private void setUpSwitch() {
        // The file name, key name and flag here match the other SecurePreferences calls in this
        // class, so every method reads and writes the same store.
        SecurePreferences sPre = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        String review = sPre.getString("ISREVIEW");
        String comment = sPre.getString("ISCOMMENT");
        String like = sPre.getString("ISLIKE");
        sPre.getString("RANKING");
        String near = sPre.getString("ISNEAR");
        String newCapsule = sPre.getString("ISNEWCAPSULE");

        if (review.equals("yes")) {
            mIsReview.setChecked(true);
        } else {
            mIsReview.setChecked(false);
        }
        if (comment.equals("yes")) {
            mIsComment.setChecked(true);
        } else {
            mIsComment.setChecked(false);
        }
        if (like.equals("yes")) {
            mIsLike.setChecked(true);
        } else {
            mIsLike.setChecked(false);
        }
        if (near.equals("yes")) {
            mIsNear.setChecked(true);
        } else {
            mIsNear.setChecked(false);
        }
        if (newCapsule.equals("yes")) {
            mIsNew.setChecked(true);
        } else {
            mIsNew.setChecked(false);
        }

        if (mIsReview.isChecked() && mIsComment.isChecked() && mIsLike.isChecked() &&
                mIsNear.isChecked()) {
            mIsNew.isChecked();
        }
    }

    /**
     * A click reaches here after the switch has toggled itself, and it only sends a request. The
     * stored values and the final switch states change only when the reply arrives in
     * onPostExecute.
     */
    @Override
    public void onClick(View v) {
        // Only the user token is read from this store; the category is fixed by which switch was
        // tapped.
        SecurePreferences sPre = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        switch (v.getId()) {

            case R.id.switchReview:
                // Category codes passed to the API are "1" review, "2" comment, "3" like, "5" near
                // and "6" new; this screen sends no "4".
                new muteNotificationAsyncTask().execute(sPre.getString("user_token"), "1");
                break;

            case R.id.switchComment:
                new muteNotificationAsyncTask().execute(sPre.getString("user_token"), "2");
                break;

            case R.id.switchLike:
                new muteNotificationAsyncTask().execute(sPre.getString("user_token"), "3");
                break;

            case R.id.switchNear:
                new muteNotificationAsyncTask().execute(sPre.getString("user_token"), "5");
                break;

            case R.id.switchNew:
                new muteNotificationAsyncTask().execute(sPre.getString("user_token"), "6");
                break;

            default:
                break;
        }
    }

    /**
     * params[0] is the user token and params[1] is the category code, both from onClick. The
     * network call runs off the main thread, and onPostExecute runs back on it so it can touch the
     * views.
     */
    private class muteNotificationAsyncTask extends AsyncTask<String, Void, NotificationItem> {

        @Override
        protected NotificationItem doInBackground(String... params) {
            return ApiNotification.muteNotificaiton(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(NotificationItem result) {
            // Only status "1" is treated as success. The reply carries all six flags, not only the
            // one that was tapped, so every stored value is replaced from it.
            if (result.getStatus().equals("1")) {
                saveUserInfoToPref(result.isReview(),
                        result.isComment(),
                        result.isLike(),
                        result.isRanking(),
                        result.isNear(),
                        result.isNewCapsule());
                // Re-reads the values just stored so the switches show the server's state.
                setUpSwitch();
            }
        }
    }

    /**
     * Writes each flag as the strings "yes" or "no", the same strings setUpSwitch compares
     * against. RANKING is stored too, though no switch here shows it.
     */
    private void saveUserInfoToPref(boolean review, boolean comment, boolean like, boolean ranking, boolean near, boolean newCapsule) {

        SecurePreferences sPre = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        if (review) {
            sPre.put("ISREVIEW", "yes");
        } else {
            sPre.put("ISREVIEW", "no");
        }

        if (comment) {
            sPre.put("ISCOMMENT", "yes");
        } else {
            sPre.put("ISCOMMENT", "no");
        }

        if (like) {
            sPre.put("ISLIKE", "yes");
        } else {
            sPre.put("ISLIKE", "no");
        }

        if (ranking) {
            sPre.put("RANKING", "yes");
        } else {
            sPre.put("RANKING", "no");
        }

        if (near) {
            sPre.put("ISNEAR", "yes");
        } else {
            sPre.put("ISNEAR", "no");
        }

        if (newCapsule) {
            sPre.put("ISNEWCAPSULE", "yes");
        } else {
            sPre.put("ISNEWCAPSULE", "no");
        }
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:

                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
