package dev.android.version.diground.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.CommentGroupAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.api.ApiFriend;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CommentCollection;
import dev.android.version.diground.object.CommentItem;

import io.repro.android.Repro;

import java.util.ArrayList;

/**
 * A group capsule, or a capsule on a friend's map, with its comments: the group counterpart of
 * DetailCapsuleActivity. Extras: "capsuleItem" (CapsuleGroupItem), "groupID" (absent for a
 * friend's capsule) and "isFromAccountPage", which CommentGroupAdapter reads from this intent.
 */
public class DetailCapsuleGroupActivity extends AppCompatActivity implements Constant,
        CommentGroupAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mListData;
    private CommentGroupAdapter mAdapter;
    private ArrayList<CommentItem> mArrayList;
    private CapsuleGroupItem mCapsuleItem;
    /**
     * The group the capsule was opened from. null means a friend's capsule, whose comments go
     * through ApiFriend instead of ApiGroup.
     */
    private String mGroupID;
    private static int mScreenWidth, mScreenHeight;
    private EditText mCommentDes;
    private Button mPostComment;
    private InputMethodManager mInput;
    private ProgressBar mProgressbar;
    public static final int REQUEST_UPDATE = 1;
    /**
     * Paging cursor for load-more requests. "0" means no first page has been loaded yet, and while
     * it stays "0" load-more replies are not appended.
     */
    private String mLastId = "0";
    private SwipeRefreshLayout mLinearLayoutListComment = null;
    private LinearLayout mLinearPostComment;
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private SwitchCompat switchPush;
    private SecurePreferences accountPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Repro.track("AND_EV_OPEN_CAPSULE");
        setContentView(R.layout.activity_detail_capsule_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Creates shareDialog, which is handed to the adapter below, and looks up the views.
        getAllView();
        // Get Intent
        mCapsuleItem = (CapsuleGroupItem) getIntent().getSerializableExtra("capsuleItem");
        mGroupID = getIntent().getStringExtra("groupID");

        // Get Height & Width
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        // Create layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Setup recycler view with layout manager
        mListData.setHasFixedSize(true);
        mListData.setLayoutManager(layoutManager);

        mArrayList = new ArrayList<>();

        // A null group id gives the adapter's friend-capsule header and owner-only menu.
        mAdapter = new CommentGroupAdapter(this, mGroupID, mCapsuleItem, this, mScreenWidth, mScreenHeight, shareDialog);
        mAdapter.setLinearLayoutManager(layoutManager);
        // Register Listening Scroll Load More
        mAdapter.setRecyclerView(mListData);
        // Attach Adapter
        mListData.setAdapter(mAdapter);
        mLinearLayoutListComment.setOnRefreshListener(this);
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        // First page: empty cursor, page size "10", and the "new" state so the result replaces the
        // adapter contents.
        new getListCommentAsyntack("new").execute(accountPref.getString("user_token"), mCapsuleItem.getId(), "", "10");
        mPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.hideSoftInputFromWindow(mCommentDes.getWindowToken(), 0);
                String des = mCommentDes.getText().toString();
                // Strip trailing spaces and line breaks
                while (des.length() > 0 && (des.endsWith(" ") || des.endsWith("\n")))
                    des = des.substring(0, des.length() - 1);
                if (!des.equals("")) {
                    // The post button stays hidden until the post task's onPostExecute shows it
                    // again, so a second post cannot start while one is in flight.
                    mProgressbar.setVisibility(View.VISIBLE);
                    mPostComment.setVisibility(View.GONE);
                    new postCommentAsyntack().execute(accountPref.getString("user_token"), mCapsuleItem.getId(), des);
                } else {
                    mCommentDes.setText("");
                    Toast.makeText(getApplicationContext(), getString(R.string.comment_input_text), Toast.LENGTH_SHORT).show();
                }
            }
        });
        new openCapsuleAsynctask().execute(accountPref.getString("user_token"), mCapsuleItem.getId());
    }

    /**
     * Pull-to-refresh reloads the first page and replaces the list.
     */
    @Override
    public void onRefresh() {
        SecurePreferences myPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        new getListCommentAsyntack("refresh").execute(myPref.getString("user_token"), mCapsuleItem.getId(), "", "10");
    }

    @Override
    public void onLoadMore() {
        // Only a load-more reply with status "1" turns this progress off again.
        mAdapter.setProgressMore(true);
        SecurePreferences myPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        new getListCommentAsyntack("loadmore").execute(myPref.getString("user_token"), mCapsuleItem.getId(), mLastId, "10");
    }

    private void getAllView() {
        mLinearPostComment = (LinearLayout) findViewById(R.id.linearLayoutComment);
        mLinearPostComment.setVisibility(View.GONE);
        mCommentDes = (EditText) findViewById(R.id.textViewMessage);
        mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPostComment = (Button) findViewById(R.id.buttonPost);
        mProgressbar = (ProgressBar) findViewById(R.id.progresspardetails);
        mLinearLayoutListComment = (SwipeRefreshLayout) findViewById(R.id.linearLayoutListComment);
        mListData = (RecyclerView) findViewById(R.id.listViewComment);

        // The share callback fires only if this manager receives onActivityResult, which is
        // forwarded there.
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {

            }
        }, 4444);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data); //for the share

        switch (requestCode) {
            case REQUEST_UPDATE: {
                // UpdateCapsuleGroupActivity, started from the header's menu, returns the edited
                // capsule under "capsuleItem".
                if (resultCode == RESULT_OK) {
                    mCapsuleItem = (CapsuleGroupItem) data.getSerializableExtra("capsuleItem");
                    mAdapter.updateHeaderCApsule(mCapsuleItem);
                }
                break;
            }
            case 3333: {
                if (resultCode == RESULT_OK) {
                    Repro.track("AND_EV_SHARE_CAPSULE");
                    Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Only this share path also reports the share to the server.
            case 4444:
                if (resultCode == RESULT_OK) {
                    Repro.track("AND_EV_SHARE_CAPSULE");
                    Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
                    CommonClass.updateShareCountCapsule(accountPref.getString("user_token"));
                }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_capsule, menu);

        menu.getItem(0).setVisible(true);
        LinearLayout mSwitchLayout = (LinearLayout) menu.findItem(R.id.myswitch).getActionView();
        switchPush = (SwitchCompat) mSwitchLayout.findViewById(R.id.switchForActionBar);
        // The initial state is set before the listener is attached, so restoring it never sends an
        // update request.
        switchPush.setChecked(mCapsuleItem.is_push_near());
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    new setNotificationCapsuleAsyntask().execute(mCapsuleItem.getId(), "1");
                } else {
                    new setNotificationCapsuleAsyntask().execute(mCapsuleItem.getId(), "0");
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Tells the user the capsule is no longer visible to them; OK closes this screen.
     */
    private void popupCapsulePrivate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailCapsuleGroupActivity.this, R.style.MyAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(getResources().getString(R.string.capsule_private));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Params: capsule ID, then "1" to turn near-push on or "0" to turn it off.
     */
    private class setNotificationCapsuleAsyntask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... userInfo) {
            return ApiNotification.updateReceicePushNearCapsule(new SecurePreferences(DetailCapsuleGroupActivity.this, "user_info", "diground_key_ref", true).getString("user_token"), userInfo[0], userInfo[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("1")) {
                mCapsuleItem.setIs_push_near(switchPush.isChecked());
                if (switchPush.isChecked())
                    Toast.makeText(DetailCapsuleGroupActivity.this, getString(R.string.update_noti_success_on), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(DetailCapsuleGroupActivity.this, getString(R.string.update_noti_success_off), Toast.LENGTH_SHORT).show();
            } else if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else if (result.equals("666")) {
                popupCapsulePrivate();
            } else {
                Toast.makeText(DetailCapsuleGroupActivity.this, getString(R.string.update_noti_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Params: token, capsule ID, comment text. A capsule opened with a group id is commented on
     * through ApiGroup, a friend's capsule through ApiFriend.
     */
    private class postCommentAsyntack extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... data) {
            String status;
            if (mGroupID != null) {
                status = ApiGroup.postComment(data[0], data[1], data[2]);
            } else {
                status = ApiFriend.postComment(data[0], data[1], data[2]);
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Restores the post button hidden in onClick, whatever the reply status.
            mProgressbar.setVisibility(View.GONE);
            mPostComment.setVisibility(View.VISIBLE);
            if (result.equals("1")) {
                mCommentDes.setText("");
                SecurePreferences myPrefs = new SecurePreferences(getApplicationContext(), "user_info",
                        "diground_key_ref", true);
                // Reloads the first page so the new comment appears; that reload also sets the
                // header count to the server total.
                new getListCommentAsyntack("refresh").execute(myPrefs.getString("user_token"),
                        mCapsuleItem.getId(), "", "10");
            } else if (result.equals("999")) {
                mCommentDes.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
            } else if (result.equals("666")) {
                popupCapsulePrivate();
            } else if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * Async update Number People Open Capsule
     */
    private class openCapsuleAsynctask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... data) {
            String status = ApiCapsule.updateNumberPeopleOpenCapsule(data[0], data[1]);
            return status;
        }

        /**
         * Only a "401" reply acts, replacing this screen with RelogActivity; every other reply is
         * ignored.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /*
     * Loads one page of the capsule's comments
     */
    private class getListCommentAsyntack extends AsyncTask<String, Void, CommentCollection> {
        /**
         * One of "new", "refresh" or "loadmore"; it decides whether the page replaces the list or
         * is appended.
         */
        private String mListState;

        protected getListCommentAsyntack(String state) {
            mListState = state;
        }

        @Override
        protected CommentCollection doInBackground(String... data) {
            // Params: token, capsule ID, cursor ("" for the first page), page size.
            CommentCollection status = ApiCapsuleComment.getListComment(data[0], data[1], data[2], data[3]);
            return status;
        }

        @Override
        protected void onPostExecute(CommentCollection result) {
            super.onPostExecute(result);
            // The comment input stays hidden from getAllView until the first reply arrives.
            mLinearPostComment.setVisibility(View.VISIBLE);

            if (result.getStatus().equals("1") && !result.getList_comment().isEmpty()) {
                mAdapter.updateHeader(result.getTotal());
                if (mListState.equals("new") || mListState.equals("refresh")) {
                    // The cursor becomes the number ID of the first comment in the page just
                    // loaded.
                    mLastId = result.getList_comment().get(0).getNumberId();
                    mAdapter.addAll(result.getList_comment());
                    mListData.setAdapter(mAdapter);
                    if (mLinearLayoutListComment.isRefreshing()) {
                        mLinearLayoutListComment.setRefreshing(false);
                    }
                    mAdapter.setMoreLoading(false);
                } else if (mListState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    if (!mLastId.equals("0")) {
                        mLastId = result.getList_comment().get(0).getNumberId();
                        mAdapter.addItemMore(result.getList_comment());
                    }
                    mAdapter.setMoreLoading(false);
                }
            } else if (result.getStatus().equals("1") && result.getList_comment().isEmpty()) {
                mAdapter.updateHeader(result.getTotal());
                if (mListState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else {
                    // An empty first page clears the adapter by handing it a fresh empty list.
                    mArrayList = new ArrayList<CommentItem>();
                    mAdapter.addAll(mArrayList);
                    mListData.setAdapter(mAdapter);
                    if (mLinearLayoutListComment.isRefreshing()) {
                        mLinearLayoutListComment.setRefreshing(false);
                    }
                }
            } else if (result.getStatus().equals("401")) {
                Intent intent = new Intent(DetailCapsuleGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Any other status keeps the comments already shown and only ends the loading
                // state: "999" means the capsule is gone.
                if (mListState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                }
                if (mLinearLayoutListComment.isRefreshing()) {
                    mLinearLayoutListComment.setRefreshing(false);
                }
                mAdapter.setMoreLoading(false);
                if (result.getStatus().equals("999"))
                    Toast.makeText(getApplicationContext(), getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
