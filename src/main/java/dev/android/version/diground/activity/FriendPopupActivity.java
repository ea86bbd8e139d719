/*
 * Shows a popup for a pending friend request, using the UserDetail passed in the "userInfo" extra.
 * onCreate fills in the avatar and a message with the nickname in bold, then wires both buttons to
 * onClick. Each button starts decideRequestAsyncTask with "accept" or "cancel" and closes the
 * popup at once. The task sends the decision with the token stored in SecurePreferences, and its
 * result code chooses between a toast, the relog screen and a failure toast.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.ProfilePictureView;
import dev.android.version.diground.fragment.TabNotificationFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.UserDetail;

public class FriendPopupActivity extends Activity implements View.OnClickListener, Constant {
    private CircularImageView mImageViewAvatar;
    private TextView mTextViewMessage;
    private Button mButtonAccept, mButtonCancel;
    private ProfilePictureView profilePictureView;

    /**
     * Replaced in onCreate by the "userInfo" extra, so the empty instance only exists until then.
     */
    private UserDetail mUserDetail = new UserDetail();

    /**
     * Opened in onCreate and read later by the background task to get "user_token".
     */
    private SecurePreferences accountPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_popup);
        mUserDetail = (UserDetail) getIntent().getSerializableExtra("userInfo");
        mImageViewAvatar = (CircularImageView) findViewById(R.id.imageViewAvatar);
        mTextViewMessage = (TextView) findViewById(R.id.textViewMessage);
        mButtonAccept = (Button) findViewById(R.id.buttonAccept);
        mButtonCancel = (Button) findViewById(R.id.buttonCancel);
        profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
        // An empty image URL loads the default avatar. Otherwise the URL chooses between a Picasso
        // load and the profile picture view.
        if (!mUserDetail.getImage_url().equals("")) {
            // URLs containing "facebook" swap the circular avatar for ProfilePictureView, which is
            // given an id instead of a URL.
            if (!mUserDetail.getImage_url().contains("facebook")) {
                Picasso.get().load(CommonClass.checkLink(mUserDetail.getImage_url()))
                        .placeholder(R.drawable.avatar_default)
                        .into(mImageViewAvatar);
            } else {
                mImageViewAvatar.setVisibility(View.GONE);
                profilePictureView.setVisibility(View.VISIBLE);
                profilePictureView.setProfileId(mUserDetail.getImage_url().split("/")[3]);
            }
        } else {
            Picasso.get().load(R.drawable.avatar_default).into(mImageViewAvatar);
        }
        // The nickname is HTML-encoded before Html.fromHtml, so characters such as "<" or "&" in
        // it show as text and are not read as markup.
        String nickname = TextUtils.htmlEncode(mUserDetail.getNickname());
        String message = nickname + " " + getString(R.string.request_friend);
        // replace wraps every occurrence of the encoded nickname in bold, including any inside the
        // request_friend text.
        mTextViewMessage.setText(Html.fromHtml(message.replace(nickname, "<b>" + nickname + "</b>")));

        accountPref = new SecurePreferences(getBaseContext(), "user_info", "diground_key_ref", true);

        mButtonAccept.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAccept:
                // The same task class serves both buttons, and only the action string differs.
                new decideRequestAsyncTask(mUserDetail.getId(), "accept").execute();
                // The popup finishes right after the task starts, so the result is handled once
                // the popup has already closed.
                finish();
                break;
            case R.id.buttonCancel:
                new decideRequestAsyncTask(mUserDetail.getId(), "cancel").execute();
                finish();
                break;
        }
    }

    /**
     * Takes the target user id and the action string. It returns the API's result string, which
     * onPostExecute reads as a status code.
     */
    private class decideRequestAsyncTask extends AsyncTask<Void, Void, String> {
        private String pUserId, pAction;

        public decideRequestAsyncTask(String pUserId, String pAction) {
            this.pUserId = pUserId;
            this.pAction = pAction;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. The token is read from preferences at execution time, not
            // when the task is created.
            return ApiSocial.decideRequest(accountPref.getString("user_token"), pUserId, pAction);
        }

        @Override
        protected void onPostExecute(String aBoolean) {
            // "1" means success, and the toast depends on which action was sent. "401" opens
            // RelogActivity. Any other value shows the generic failure toast.
            if (aBoolean.equals("1")) {
                if(pAction.equals("accept")) {
                    Toast.makeText(getBaseContext(), getString(R.string.accept_friend_success), Toast.LENGTH_SHORT).show();
                } else if(pAction.equals("cancel")) {
                    Toast.makeText(getBaseContext(), getString(R.string.cancel_friend_success), Toast.LENGTH_SHORT).show();
                }
                // Runs only on success, after the toast, and through a static method so no
                // fragment reference is needed here.
                TabNotificationFragment.getListNotification();
            } else if (aBoolean.equals("401")) {
                Intent intent = new Intent(getApplicationContext(), RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
