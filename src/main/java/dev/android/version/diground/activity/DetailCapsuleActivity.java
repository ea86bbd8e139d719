/*
 * Shows one capsule as a comment list with the capsule as its header, plus a comment box and a
 * push-notification switch in the action bar. The capsule comes from the "capsuleItem" extra, or
 * else from CommonClass.capsuleListGlobal at "selectedPosition". onCreate binds the views, builds
 * the adapter and starts the first comment load. If the capsule is unlocked, it also wires the
 * post button and reports the open. Each server call runs in an inner AsyncTask whose
 * onPostExecute branches on the returned status string, and every one sends a "401" to
 * RelogActivity. The three comment loads share the mLastId paging cursor, and EventBus
 * registration spans onCreate to onDestroy.
 */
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
import dev.android.version.diground.adapter.CommentAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CommentCollection;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.objectEventBus.CapsuleUpdate;

import io.repro.android.Repro;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's load-more listener and the swipe layout's refresh listener, so scrolling
 * and pulling both end in getListCommentAsyntack.
 */
public class DetailCapsuleActivity extends AppCompatActivity implements Constant,
        CommentAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mListData;
    private CommentAdapter mAdapter;
    private ArrayList<CommentItem> mArrayList;
    private CapsuleItem mCapsuleItem;
    /**
     * Static, so every instance shares these, and each onCreate overwrites them with the current
     * display size before handing them to the adapter.
     */
    private static int mScreenWidth, mScreenHeight;
    private EditText mCommentDes;
    private Button mPostComment;
    private InputMethodManager mInput;
    private ProgressBar mProgressbar;
    /**
     * Set to "0" when the capsule came from the global list by position and "1" when it came as an
     * extra; onBackPressed reads it.
     */
    private String flag = null;
    private static final int REQUEST_COMMENT = 0;
    public static final int REQUEST_UPDATE = 1;
    /**
     * Paging cursor for load-more; "new" and "refresh" loads set it from the first comment
     * returned. While it is still "0", a load-more result is not appended.
     */
    private String mLastId = "0";
    /**
     * The SwipeRefreshLayout around the list; its spinner is stopped by getListCommentAsyntack,
     * not by onRefresh.
     */
    private SwipeRefreshLayout mLinearLayoutListComment = null;
    private LinearLayout mLinearPostComment;
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private SwitchCompat switchPush;
    /**
     * Opened once in onCreate and read for the user token by the post, open and share handlers;
     * other methods open their own instance of the same store.
     */
    private SecurePreferences accountPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the open event with Repro before any view exists, so it fires even if a later
        // step fails.
        Repro.track("AND_EV_OPEN_CAPSULE");
        setContentView(R.layout.activity_detail_capsule_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered here and unregistered in onDestroy, so onUpdateCapsule can reach the adapter
        // only while this activity lives.
        EventBus.getDefault().register(this);
        // Must run before the adapter is built, because it creates shareDialog, which the
        // CommentAdapter constructor receives.
        getAllView();
        // Get Intent
        mCapsuleItem = (CapsuleItem) getIntent().getSerializableExtra("capsuleItem");

        // With no serialized capsule, the item is taken by position from the shared global list,
        // with a default of 0 when the extra is absent. The list must therefore still hold that
        // index when this screen opens.
        if (mCapsuleItem == null) {
            flag = "0";
            mCapsuleItem = CommonClass.capsuleListGlobal.get(getIntent().getIntExtra("selectedPosition", 0));
        } else {
            flag = "1";
        }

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

        // The adapter gets the capsule for its header, this activity as load-more listener, the
        // screen size and the share dialog.
        mAdapter = new CommentAdapter(this, mCapsuleItem, this, mScreenWidth, mScreenHeight,shareDialog);
        mAdapter.setLinearLayoutManager(layoutManager);
        // Register Listening Scroll Load More
        mAdapter.setRecyclerView(mListData);
        // Attach Adapter
        mListData.setAdapter(mAdapter);
        mLinearLayoutListComment.setOnRefreshListener(this);
        // The same file name and key are used by every SecurePreferences in this class, so all of
        // them read the same "user_token".
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        // First load in "new" mode: an empty last id and "10" fetch from the start, and the result
        // also reveals the comment box hidden in getAllView.
        new getListCommentAsyntack("new").execute(accountPref.getString("user_token"), mCapsuleItem.getID(), "", "10");
        // The lock value decides the wiring. "0" and null both enable posting and report the open.
        // Any other non-null value, such as "1", leaves the post button with no listener and sends
        // no open report.
        if(mCapsuleItem.getIs_lock() != null){
            if (mCapsuleItem.getIs_lock().equals("0")){
                mPostComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInput.hideSoftInputFromWindow(mCommentDes.getWindowToken(), 0);
                        String des = mCommentDes.getText().toString();
                        // Strip trailing spaces and line breaks
                        while (des.length() > 0 && (des.endsWith(" ") || des.endsWith("\n")))
                            des = des.substring(0, des.length() - 1);
                        // After the trailing-strip loop, "hi \n " becomes "hi" and " \n" becomes
                        // "", which takes the else branch. Leading spaces and other characters
                        // such as tabs are kept.
                        if (!des.equals("")) {
                            // The progress bar replaces the button until the post task's
                            // onPostExecute restores both, which blocks a second tap during the
                            // request.
                            mProgressbar.setVisibility(View.VISIBLE);
                            mPostComment.setVisibility(View.GONE);
                            // The category's is_sell flag picks the endpoint: sell capsules post
                            // through postCommentCapsuleBuyAsyntack, the others through
                            // postCommentAsyntack.
                            if (!mCapsuleItem.getCategory_capsule().getIs_sell()) {
                                new postCommentAsyntack().execute(accountPref.getString("user_token"), mCapsuleItem.getID(), des);
                            } else {
                                new postCommentCapsuleBuyAsyntack().execute(accountPref.getString("user_token"), mCapsuleItem.getID(), des);
                            }
                        } else {
                            mCommentDes.setText("");
                            Toast.makeText(getApplicationContext(), getString(R.string.comment_input_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Reports the view to the server; only a "401" reply has a visible effect.
                new openCapsuleAsynctask().execute(accountPref.getString("user_token"), mCapsuleItem.getID());
            }
        }else {
            // A null lock gets the same click handling and open report as an unlocked capsule.
            mPostComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInput.hideSoftInputFromWindow(mCommentDes.getWindowToken(), 0);
                    String des = mCommentDes.getText().toString();
                    // Strip trailing spaces and line breaks
                    while (des.length() > 0 && (des.endsWith(" ") || des.endsWith("\n")))
                        des = des.substring(0, des.length() - 1);
                    if (!des.equals("")) {
                        mProgressbar.setVisibility(View.VISIBLE);
                        mPostComment.setVisibility(View.GONE);
                        if (!mCapsuleItem.getCategory_capsule().getIs_sell()) {
                            new postCommentAsyntack().execute(accountPref.getString("user_token"), mCapsuleItem.getID(), des);
                        } else {
                            new postCommentCapsuleBuyAsyntack().execute(accountPref.getString("user_token"), mCapsuleItem.getID(), des);
                        }
                    } else {
                        mCommentDes.setText("");
                        Toast.makeText(getApplicationContext(), getString(R.string.comment_input_text), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            new openCapsuleAsynctask().execute(accountPref.getString("user_token"), mCapsuleItem.getID());
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from the top with an empty last id; the swipe spinner stays on until
        // getListCommentAsyntack sees isRefreshing and clears it.
        SecurePreferences myPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        new getListCommentAsyntack("refresh").execute(myPref.getString("user_token"), mCapsuleItem.getID(), "", "10");
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's footer progress first; both load-more branches in
        // getListCommentAsyntack hide it again.
        mAdapter.setProgressMore(true);
        SecurePreferences myPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        // Passes mLastId as the cursor, so the request continues from the id saved by the previous
        // load.
        new getListCommentAsyntack("loadmore").execute(myPref.getString("user_token"), mCapsuleItem.getID(), mLastId, "10");
    }

    /*
	 * Hàm map tất cả các view và bắt thêm sự kiện cho các view
	 */
    private void getAllView() {
        mLinearPostComment = (LinearLayout) findViewById(R.id.linearLayoutComment);
        // Kept hidden until the first comment load finishes, since every getListCommentAsyntack
        // result makes it visible before anything else.
        mLinearPostComment.setVisibility(View.GONE);
        mCommentDes = (EditText) findViewById(R.id.textViewMessage);
        mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPostComment = (Button) findViewById(R.id.buttonPost);
        mProgressbar = (ProgressBar) findViewById(R.id.progresspardetails);
        mLinearLayoutListComment = (SwipeRefreshLayout) findViewById(R.id.linearLayoutListComment);
        mListData = (RecyclerView) findViewById(R.id.listViewComment);

        // The callback manager must exist before registerCallback, and onActivityResult forwards
        // every result to it so the share dialog's outcome is delivered.
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The callbacks do nothing; success handling happens in onActivityResult under request
        // code 4444, the code passed here.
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
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already closes the activity. The extra finish runs only for the "0"
        // case, and it assumes onCreate has set flag.
        if (flag.equals("0")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch so the share dialog's result reaches the Facebook callback
        // whatever the request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data); //for the share

        switch (requestCode) {
            case REQUEST_COMMENT: {
                if (resultCode == RESULT_OK) {
                    // Only the in-memory count goes up by one, for example 4 to 5. The adapter
                    // header is not redrawn here, and the next comment load replaces the count
                    // with the server total.
                    int oldNumPost = mCapsuleItem.getComment_count();
                    mCapsuleItem.setComment_count(oldNumPost + 1);
                }
                break;
            }
            case REQUEST_UPDATE: {
                if (resultCode == RESULT_OK) {
                    CapsuleItem newCapsuleItem = (CapsuleItem) data.getSerializableExtra("capsuleItem");
                    // The header shows the capsule returned in the result Intent's "capsuleItem"
                    // extra; the local mCapsuleItem keeps its old value.
                    mAdapter.updateHeader((CapsuleItem) data.getSerializableExtra("capsuleItem"));
                }
                break;
            }
            case 3333: {
                if (resultCode == RESULT_OK) {
                    Repro.track("AND_EV_SHARE_CAPSULE");
                    Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            }
            // 4444 is the request code given to shareDialog.registerCallback, so this case handles
            // a finished share. On RESULT_OK it tracks the event, shows a toast and asks the
            // server to count the share.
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
        SecurePreferences showTutorial = new SecurePreferences(this, "user_info", "diground_key_ref", true);

        // The first menu item is forced visible. The switch inside the myswitch action view is
        // then set from is_push_near before its listener is attached, so setting the initial state
        // sends no request.
        menu.getItem(0).setVisible(true);
        LinearLayout mSwitchLayout = (LinearLayout) menu.findItem(R.id.myswitch).getActionView();
        switchPush = (SwitchCompat) mSwitchLayout.findViewById(R.id.switchForActionBar);
        if (mCapsuleItem.is_push_near()){
            switchPush.setChecked(true);
        }else
            switchPush.setChecked(false);

        // A capsule locked with "1" gets a switch that cannot be clicked, and further down its
        // listener is removed too. It shows the push state but never changes it on the server.
        if (mCapsuleItem.getIs_lock() != null){
            if (mCapsuleItem.getIs_lock().equals("1")){
                switchPush.setClickable(false);
            }
        }
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    // Sends the capsule id with "1" for on or "0" for off; the reply is checked in
                    // setNotificationCapsuleAsyntask.
                    new setNotificationCapsuleAsyntask().execute(mCapsuleItem.getID(), "1");
                }else{
                    new setNotificationCapsuleAsyntask().execute(mCapsuleItem.getID(), "0");
                }
            }
        });
        if (mCapsuleItem.getIs_lock() != null){
            if (mCapsuleItem.getIs_lock().equals("1")){
                switchPush.setOnCheckedChangeListener(null);
            }
        }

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


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCapsule(CapsuleUpdate capsuleUpdate){
        // Runs on the main thread because of ThreadMode.MAIN, so the adapter can redraw its header
        // whenever another screen posts a CapsuleUpdate.
        mAdapter.updateHeader(capsuleUpdate.getCapsuleItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls with two params, the capsule id and the new switch state "1" or "0". It reads the user
     * token itself on the background thread.
     */
    private class setNotificationCapsuleAsyntask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... userInfo) {
            return ApiNotification.updateReceicePushNearCapsule(new SecurePreferences(DetailCapsuleActivity.this, "user_info", "diground_key_ref", true).getString("user_token"), userInfo[0], userInfo[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the toast follows the switch's current state, not the value that was
            // sent, so a quick second toggle changes which message appears.
            if (result.equals("1")) {
                if (switchPush.isChecked())
                    Toast.makeText(DetailCapsuleActivity.this,getString(R.string.update_noti_success_on), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(DetailCapsuleActivity.this,getString(R.string.update_noti_success_off), Toast.LENGTH_SHORT).show();
            }
            else if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else if (result.equals("666")){
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailCapsuleActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.capsule_private));
                // For category "1" the collection map and timeline details reload at once, while
                // the dialog is being built, and OK only closes this screen.
                if (CommonClass.categoryGlobal.getID().equals("1")) {
                    MapCollectionFragment.load();
                    TimelineActivity.LoadcategoryDetails();
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // go back
                            finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    // For any other category, the global category falls back to the default and
                    // the shared capsule list is emptied before the map reloads. Any screen still
                    // indexing that list by position will then find it empty.
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    CommonClass.capsuleListGlobal.clear();
                    MapCollectionFragment.load();
                    MapsFragment.checkTitle();
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts MainFragment through an Intent and finishes this screen, so
                            // the user lands on the main view rather than the previous one.
                            Intent intent = new Intent(DetailCapsuleActivity.this, MainFragment.class);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    });
                }
                builder.create().show();
            }
            else {
                // Any other status only shows the failure toast; the switch is not rolled back.
                Toast.makeText(DetailCapsuleActivity.this,getString(R.string.update_noti_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts to the endpoint for sell capsules with the token, capsule id and trimmed text. On
     * success it also tracks AND_EV_COMMENT, which the plain comment task does not.
     */
    private class postCommentCapsuleBuyAsyntack extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... data) {
            String status = ApiCapsuleComment.postCommentCapsuleBuy(data[0], data[1],
                    data[2]);
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Restores the button and hides the progress bar before checking the status, so every
            // outcome re-enables posting.
            mProgressbar.setVisibility(View.GONE);
            mPostComment.setVisibility(View.VISIBLE);
            if (result.equals("1")) {
                Repro.track("AND_EV_COMMENT");
                // Adds one to each global entry whose ID matches this capsule, so a capsule listed
                // twice gets both copies raised. The header count itself comes from the refresh
                // started below.
                for (int i = 0; i < CommonClass.capsuleListGlobal.size(); i++) {
                    if (CommonClass.capsuleListGlobal.get(i).getID().equals(mCapsuleItem.getID()))
                    {
                        int temp = CommonClass.capsuleListGlobal.get(i).getComment_count();
                        CommonClass.capsuleListGlobal.get(i).setComment_count(temp+1);
                    }

                }
                mCommentDes.setText("");
                SecurePreferences myPrefs = new SecurePreferences(getApplicationContext(), "user_info",
                        "diground_key_ref", true);
                // Reloads in "refresh" mode, which resets mLastId and shows the new comment
                // together with the server's total count.
                new getListCommentAsyntack("refresh").execute(myPrefs.getString("user_token"),
                        mCapsuleItem.getID(), "", "10");
            } else if (result.equals("999")) {
                // On "999" the typed text is dropped and the comment_post_not_found toast is
                // shown.
                mCommentDes.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
            } else if (result.equals("666")){
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailCapsuleActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.capsule_private));
                if (CommonClass.categoryGlobal.getID().equals("1")) {
                    MapCollectionFragment.load();
                    TimelineActivity.LoadcategoryDetails();
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // go back
                            finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    CommonClass.capsuleListGlobal.clear();
                    MapCollectionFragment.load();
                    MapsFragment.checkTitle();
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the notification task, this OK button closes TimelineActivity
                            // through its static Close before finishing, instead of opening
                            // MainFragment.
                            TimelineActivity.Close();
                            finish();
                            dialog.dismiss();
                        }
                    });
                }
                builder.create().show();
            }
            else if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts to the regular comment endpoint. Its result handling matches
     * postCommentCapsuleBuyAsyntack except that no Repro event is tracked on success.
     */
    private class postCommentAsyntack extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... data) {
            String status = ApiCapsuleComment.postComment(data[0], data[1],
                    data[2]);
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressbar.setVisibility(View.GONE);
            mPostComment.setVisibility(View.VISIBLE);
            // The same steps as the sell-capsule task: raise the matching global counts, clear the
            // input and refresh the list.
            if (result.equals("1")) {
                for (int i = 0; i < CommonClass.capsuleListGlobal.size(); i++) {
                    if (CommonClass.capsuleListGlobal.get(i).getID().equals(mCapsuleItem.getID()))
                    {
                        int temp = CommonClass.capsuleListGlobal.get(i).getComment_count();
                        CommonClass.capsuleListGlobal.get(i).setComment_count(temp+1);
                    }

                }
                mCommentDes.setText("");
                SecurePreferences myPrefs = new SecurePreferences(getApplicationContext(), "user_info",
                        "diground_key_ref", true);
                new getListCommentAsyntack("refresh").execute(myPrefs.getString("user_token"),
                        mCapsuleItem.getID(), "", "10");
            } else if (result.equals("999")) {
                mCommentDes.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
            } else if (result.equals("666")){
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailCapsuleActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.capsule_private));
                if (CommonClass.categoryGlobal.getID().equals("1")) {
                    MapCollectionFragment.load();
                    TimelineActivity.LoadcategoryDetails();
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // go back
                            finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    CommonClass.capsuleListGlobal.clear();
                    MapCollectionFragment.load();
                    MapsFragment.checkTitle();
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes TimelineActivity through its static method before this screen
                            // finishes.
                            TimelineActivity.Close();
                            finish();
                            dialog.dismiss();
                        }
                    });
                }
                builder.create().show();
            }
            else if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleActivity.this, RelogActivity.class);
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

        /**
         * Takes the token and capsule id. A "1" reply and any unknown status are both ignored;
         * only "401" leaves this screen.
         */
        @Override
        protected String doInBackground(String... data) {
            String status = ApiCapsule.updateNumberPeopleOpenCapsule(data[0], data[1]);
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("1")) {

            } else if (result.equals("401")) {
                Intent intent = new Intent(DetailCapsuleActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /*
	 * Async lấy danh sách comment
	 */
    private class getListCommentAsyntack extends AsyncTask<String, Void, CommentCollection> {
        /**
         * One of "new", "refresh" or "loadmore", fixed at construction; it decides whether results
         * replace the list or are appended.
         */
        private String mListState;

        protected getListCommentAsyntack(String state) {
            mListState = state;
        }

        @Override
        protected CommentCollection doInBackground(String... data) {
            // Params in order: user token, capsule id, last id ("" to start from the top) and
            // "10".
            CommentCollection status = ApiCapsuleComment.getListComment(data[0], data[1],data[2],data[3]);
            return status;
        }

        @Override
        protected void onPostExecute(CommentCollection result) {
            super.onPostExecute(result);
            mLinearPostComment.setVisibility(View.VISIBLE);
            // Before any status check, the server total overwrites the capsule's comment count and
            // the header redraws. For example, a total of 12 shows 12 even when the status is not
            // "1".
            int sizeCommentList = result.getTotal();
            mCapsuleItem.setComment_count(sizeCommentList);
            mAdapter.updateHeader(mCapsuleItem);

            if (result.getStatus().equals("1") && ! result.getList_comment().isEmpty()) {
                if (mListState.equals("new") || mListState.equals("refresh")) {
                    // For "new" and "refresh" the cursor becomes the id of the first comment
                    // returned. The list is filled through addAll and the adapter is reattached to
                    // the RecyclerView.
                    mLastId = result.getList_comment().get(0).getNumberId();
                    mAdapter.addAll(result.getList_comment());
                    mListData.setAdapter(mAdapter);
                    if (mLinearLayoutListComment.isRefreshing()) {
                        mLinearLayoutListComment.setRefreshing(false);
                    }
                    // Chuyển the moreLoading về false để cho list có thể thực hiện viêc list more
                    mAdapter.setMoreLoading(false);
                } else if (mListState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    // Results are appended only once an earlier load has set the cursor. With
                    // mLastId still "0", the batch is dropped but loading is still re-armed below.
                    if (!mLastId.equals("0")) {
                        mLastId = result.getList_comment().get(0).getNumberId();

                        mAdapter.addItemMore(result.getList_comment());
                        mAdapter.setMoreLoading(false);

                    }
                    mAdapter.setMoreLoading(false);
                }
            } else if (result.getStatus().equals("1") && result.getList_comment().isEmpty()) {
                // An empty page during load-more only hides the footer and re-arms loading. An
                // empty "new" or "refresh" passes an empty list to addAll and stops the swipe
                // spinner.
                if (mListState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else {
                    mArrayList = new ArrayList<CommentItem>();
                    mAdapter.addAll(mArrayList);
                    mListData.setAdapter(mAdapter);
                    if (mLinearLayoutListComment.isRefreshing()) {
                        mLinearLayoutListComment.setRefreshing(false);
                    }
                }
            } else if (result.getStatus().equals("401")) {
                Intent intent = new Intent(DetailCapsuleActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else if (result.getStatus().equals("999")) {
                // On "999" the spinner stops and loading is re-armed, but a load-more footer shown
                // by onLoadMore is not hidden.
                if (mLinearLayoutListComment.isRefreshing()) {
                    mLinearLayoutListComment.setRefreshing(false);
                }
                mAdapter.setMoreLoading(false);
                Toast.makeText(getApplicationContext(), getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
            } else {
                // Any other status detaches the adapter, so the list shows nothing until a later
                // load reattaches it through setAdapter.
                mListData.setAdapter(null);
            }
        }

    }

}
