/*
 * Shows a scrolling timeline of capsules, either for a group (when the intent carries "groupID")
 * or for a user (when it carries "userID"), with search, swipe-to-refresh and paging. Two
 * AsyncTasks fetch a page in the background through ApiGroup or ApiFriend and then replace or
 * extend the adapter's list in onPostExecute. The views, adapter, paging cursor and search key are
 * static fields, so the static user task and the static Refresh and Close methods can reach them;
 * each onCreate overwrites them, so results land on the most recently created instance. Loads
 * start from onResume, from the debounced search box, from swipe refresh and from the adapter's
 * load-more callback. Share results arrive through onActivityResult, and a MapFromGroup event on
 * the EventBus closes the screen.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.TimelineGroupAdapter;
import dev.android.version.diground.api.ApiFriend;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleGroupCollection;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.objectEventBus.MapFromGroup;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter calls back into onLoadMore when the list nears its end, and the SwipeRefreshLayout
 * calls onRefresh on a pull gesture; clicks on the outer layout come in through onClick.
 */
public class TimelineGroupActivity extends Activity implements Constant, View.OnClickListener, TimelineGroupAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static so that the static getAllCapsuleOfUserAsyncTask can update these views; they hold
     * whichever instance ran onCreate last.
     */
    private static RecyclerView mListView = null;
    /**
     * Read by the static task (relogin, toasts) and by Close, so it must be set before any of them
     * run.
     */
    public static Activity mActivity;
    /**
     * Request code whose result carries the edited capsule as "capsuleItemOld" and "capsuleItem".
     */
    public static final int REQUEST_UPDATE = 1;
    /**
     * Null means the screen is in user mode and mUserID is used instead.
     */
    public static String mGroupID;
    private static String mUserID;
    private static LinearLayout mProgressBar;
    private static TextView mNoItemMessage;
    /**
     * Paging cursor: the number_id of the last row of the latest page, sent as params[2] on
     * load-more; "0" until a first page has arrived.
     */
    private static String mlastId = "0";
    /**
     * Holds only the rows of the latest page, not the whole list shown, and is used to decide
     * whether the no-item message is visible.
     */
    private static ArrayList<CapsuleGroupItem> mListCapsule = new ArrayList<>();
    public static TimelineGroupAdapter mAdapter;
    private static SwipeRefreshLayout mLinearLayoutListTimeLine = null;
    public static SecurePreferences accountPref ;
    /**
     * Volatile because the Timer thread writes it and the main thread reads it. Being static, it
     * survives into the next instance unless onClick or onBackPressed clears it.
     */
    private static volatile String mSearchKey ="";
    private int mWidth, mHeight;
    private Timer timer;
    private EditText edtSearch;
    /**
     * "0" selects the group endpoints, "1" the user endpoints; set once in onCreate.
     */
    private String flag;
    private InputMethodManager mInput;
    //----Facebook SDK----
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private SearchView mSearchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both window settings come before setContentView, since a window feature can only be
        // requested before content is added.
        getWindow().getAttributes().windowAnimations = R.style.Pust_Up;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; needed for onFromBuryGroup to receive events.
        EventBus.getDefault().register(this);
        // Source of "user_token", the first parameter of every request.
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        setContentView(R.layout.activity_timeline);
        mActivity = this;
        mGroupID = getIntent().getStringExtra("groupID");
        // without a group id the timeline shows the capsules of a user
        if (mGroupID == null) {
            mUserID = getIntent().getStringExtra("userID");
            flag = "1";
        } else {
            flag = "0";
        }

        //----Facebook SDK----
        mCallbackManager = CallbackManager.Factory.create();
        // The dialog is handed to the adapter. Its callback methods are empty, so a successful
        // share is acted on only in the 4444 case of onActivityResult.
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
        LinearLayout linearTimeline = (LinearLayout) findViewById(R.id.linearTimeline);
        mProgressBar = (LinearLayout) findViewById(R.id.progressBar);
        mNoItemMessage = (TextView) findViewById(R.id.textViewNoItem);
        mInput = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        linearTimeline.setOnClickListener(this);

        // Any exception here is only printed, so the list and adapter can stay unset while later
        // code still uses them.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mWidth = size.x;
            mHeight = size.y;
            mListView = (RecyclerView) findViewById(R.id.listViewTimeline);
            mLinearLayoutListTimeLine = (SwipeRefreshLayout) findViewById(R.id.linearLayoutListTimeLine);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mListView.setHasFixedSize(true);
            mListView.setLayoutManager(linearLayoutManager);
            mListCapsule = new ArrayList<>();
            // The group id is passed even in user mode, where it is null.
            mAdapter = new TimelineGroupAdapter(this, mGroupID, mWidth, mHeight, "0", this, shareDialog);
            mAdapter.setLinearLayoutManager(linearLayoutManager);
            mAdapter.setRecyclerView(mListView);
            mListView.setAdapter(mAdapter);
            mLinearLayoutListTimeLine.setOnRefreshListener(this);
            accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);


        } catch (Exception e) {
            e.printStackTrace();
        }

        //----search box----
        this.edtSearch = (EditText) findViewById(R.id.searchTextView);
        // Asks for the soft keyboard so the search box can be typed into at once.
        mInput.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        // Debounce: onTextChanged cancels the pending timer and afterTextChanged schedules a new
        // one after 600 ms. If "abc" is typed quickly, only the timer set after "c" survives, so a
        // single query runs 600 ms after the last key.
        this.edtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Written to the static key before the task starts, because later refreshes
                        // and loadmores pass mSearchKey to the task as its key.
                        mSearchKey = String.valueOf(edtSearch.getText().toString());
                        // A non-empty key reloads through the search endpoint. An empty key uses
                        // mode "new", which onPostExecute handles like "refresh", and the plain
                        // timeline endpoint, so clearing the box restores the unfiltered first
                        // page.
                        if(!mSearchKey.equals("")) {
                            Repro.track("AND_EV_SEARCH_CAPSULE");
                            if (flag.equals("0")) {
                                // Parameter order is token, group or user id, cursor, an empty
                                // fourth value, search key; an empty cursor asks for the first
                                // page.
                                new getCapsuleByCategoryIDAsyncTask("refresh").execute(accountPref.getString("user_token"), mGroupID, "", "", mSearchKey);
                            } else {
                                new getAllCapsuleOfUserAsyncTask("refresh").execute(accountPref.getString("user_token"), mUserID, "", "", mSearchKey);
                            }
                        }else{
                            if (flag.equals("0")) {
                                new getCapsuleByCategoryIDAsyncTask("new").execute(accountPref.getString("user_token"), mGroupID, "", "", mSearchKey);
                            } else {
                                new getAllCapsuleOfUserAsyncTask("new").execute(accountPref.getString("user_token"), mUserID, "", "", mSearchKey);
                            }

                        }
                    }
                },600);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (timer != null)
                    timer.cancel();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tapping the outer layout closes the screen and clears the shared search key so the next
        // opening starts unfiltered.
        switch (v.getId()) {
            case R.id.linearTimeline:
                mSearchKey ="";
                finish();
                break;
        }


    }

    /**
     * Runs after onCreate as well, so this is where the first page is loaded. It reloads again
     * each time the screen returns to the foreground, keeping any current search key.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (flag.equals("0")) {
            new getCapsuleByCategoryIDAsyncTask("refresh").execute(accountPref.getString("user_token"), mGroupID, "", "", mSearchKey);
        } else {
            new getAllCapsuleOfUserAsyncTask("refresh").execute(accountPref.getString("user_token"), mUserID, "", "", mSearchKey);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the Facebook SDK can process its own request codes, such as the 4444
        // registered for the share dialog.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_UPDATE:
                if (resultCode == RESULT_OK) {
                    CapsuleGroupItem capsuleItem = (CapsuleGroupItem) data.getSerializableExtra("capsuleItemOld");
                    CapsuleGroupItem capsuleItemNew = (CapsuleGroupItem) data.getSerializableExtra("capsuleItem");
                    // The adapter swaps the old item for the new one in place rather than
                    // reloading the page.
                    mAdapter.updateItem(capsuleItem, capsuleItemNew);
                }
                break;
            case 3333:
                if (resultCode == RESULT_OK) {
                        Repro.track("AND_EV_SHARE_CAPSULE");
                        Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();

                }
                break;
            case 4444:
                if (resultCode == RESULT_OK) {
                    Repro.track("AND_EV_SHARE_CAPSULE");
                    Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
                    // Only the 4444 share also reports the share to the server; 3333 just tracks
                    // and toasts.
                    CommonClass.updateShareCountCapsule(accountPref.getString("user_token"));

                }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The key is cleared for the same reason as in onClick.
        mSearchKey ="";
        finish();
    }

    @Override
    public void onRefresh() {
        // This local instance hides the static accountPref but reads the same "user_info" store.
        SecurePreferences accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        if (flag.equals("0")) {
            // Reloads from the first page (empty cursor), keeping the current search key.
            new getCapsuleByCategoryIDAsyncTask("refresh").execute(accountPref.getString("user_token"), mGroupID, "", "", mSearchKey);
        } else {
            new getAllCapsuleOfUserAsyncTask("refresh").execute(accountPref.getString("user_token"), mUserID, "", "", mSearchKey);
        }
    }

    public static void Refresh() {
        // Always uses the user endpoint and the static mUserID, whatever the mode of the current
        // instance.
        new getAllCapsuleOfUserAsyncTask("refresh").execute(accountPref.getString("user_token"), mUserID, "", "", mSearchKey);
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's footer progress; every outcome of the load-more task turns it off
        // again.
        mAdapter.setProgressMore(true);
        SecurePreferences accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        if (flag.equals("0")) {
            // Passes mlastId as the cursor so the next page follows the rows already shown.
            new getCapsuleByCategoryIDAsyncTask("loadmore").execute(accountPref.getString("user_token"), mGroupID, mlastId, "", mSearchKey);
        } else {
            new getAllCapsuleOfUserAsyncTask("loadmore").execute(accountPref.getString("user_token"), mUserID, mlastId, "", mSearchKey);
        }
    }

    /**
     * Returns its argument unchanged, so mListCapsule ends up as the same list object as the
     * response rows.
     */
    public static ArrayList<CapsuleGroupItem> CheckEvent(ArrayList<CapsuleGroupItem> mArray) {
        ArrayList<CapsuleGroupItem> eventList = new ArrayList<>();
        return mArray;
    }


    //----get list capsule for groupID AsyncTask----
    private class getCapsuleByCategoryIDAsyncTask extends AsyncTask<String, Void, CapsuleGroupCollection> {
        private String mListViewState = "refresh"; // "refresh" and "new" replace the list, "loadmore" appends to it

        /**
         * The mode decides in onPostExecute whether rows replace the list or are appended.
         */
        protected getCapsuleByCategoryIDAsyncTask(String listViewState) {
            this.mListViewState = listViewState;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected CapsuleGroupCollection doInBackground(String... params) {
            CapsuleGroupCollection mDataObj = new CapsuleGroupCollection();
            // The endpoint is chosen from the key passed in params[4], which also supplies the key
            // to the search call.
            if(!params[4].equals("")){
                // The search call takes all five parameters, while the plain timeline call uses
                // only token, id and cursor.
                mDataObj = ApiGroup.searchCapsuleByKey(params[0], params[1], params[2],params[3],params[4]);
            }else {
                mDataObj = ApiGroup.getListCapsuleTimeline(params[0], params[1], params[2]);
            }
            return mDataObj;

        }

        @Override
        protected void onPostExecute(CapsuleGroupCollection data) {
            // Four outcomes: code "1" with rows, code "1" with no rows, "401", and anything else.
            // The response and its data are assumed non-null when the code is "1".
            String code = data.getCode();
            // Hidden on every outcome, so the initial spinner never stays up after the first
            // response.
            mProgressBar.setVisibility(View.GONE);
            if (code.equals("1") && !data.getData().getRows().isEmpty()) {
                if (mListViewState.equals("refresh") || mListViewState.equals("new")) {
                    // Example: rows with number_id "57", "52", "48" make mlastId "48", and the
                    // next load-more sends "48".
                    mlastId = data.getData().getRows().get(data.getData().getRows().size() - 1).getNumber_id();
                    mListCapsule = CheckEvent(data.getData().getRows());
                    mAdapter.addAll(mListCapsule);
                    if (mListCapsule.size() == 0) {
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();

                    }
                    if (mLinearLayoutListTimeLine.isRefreshing()) {
                        mLinearLayoutListTimeLine.setRefreshing(false);
                    }
                    mAdapter.setMoreLoading(false);
                } else {
                    if (mListViewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        // A load-more page is appended only once a first page has moved the cursor
                        // off "0"; otherwise it is dropped.
                        if (!mlastId.equals("0")) {
                            mlastId = data.getData().getRows().get(data.getData().getRows().size() - 1).getNumber_id();
                            mListCapsule = CheckEvent(data.getData().getRows());
                            mAdapter.addItemMore(mListCapsule);
                        }
                        mAdapter.setMoreLoading(false);
                    }
                }

                if (mListCapsule.size() == 0) {
                    mNoItemMessage.setVisibility(View.VISIBLE);
                } else {
                    mNoItemMessage.setVisibility(View.GONE);
                }


            } else if (code.equals("1") && data.getData().getRows().isEmpty()) {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else {
                    mNoItemMessage.setVisibility(View.VISIBLE);
                    mListCapsule = new ArrayList<>();
                    mAdapter.addAll(mListCapsule);
                    mListView.setAdapter(mAdapter);
                    if (mLinearLayoutListTimeLine.isRefreshing()) {
                        mLinearLayoutListTimeLine.setRefreshing(false);
                    }
                }

            } else if (code.equals("401")) {
                // A 401 sends the user to RelogActivity and closes this screen.
                Intent i = new Intent(TimelineGroupActivity.this, RelogActivity.class);
                startActivity(i);
                finish();
            } else {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
                if (mLinearLayoutListTimeLine.isRefreshing()) {
                    mLinearLayoutListTimeLine.setRefreshing(false);
                }
                // Other codes leave the current list in place and just stop the spinners.
                Toast.makeText(TimelineGroupActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //----get All capsule OF user AsyncTask----
    private static class getAllCapsuleOfUserAsyncTask extends AsyncTask<String, Void, CapsuleGroupCollection> {
        private String mListViewState = "refresh"; // "refresh" and "new" replace the list, "loadmore" appends to it

        protected getAllCapsuleOfUserAsyncTask(String listViewState) {
            this.mListViewState = listViewState;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected CapsuleGroupCollection doInBackground(String... params) {
            CapsuleGroupCollection mDataObj = new CapsuleGroupCollection();
            if(!params[4].equals("")){
                // The endpoint is again chosen by whether the search key in params[4] is empty.
                mDataObj = ApiFriend.searchCapsuleByKey(params[0], params[1], params[2], params[3], params[4]);
            }else{
                mDataObj = ApiFriend.getListCapsuleTimeline(params[0], params[1], params[2]);
            }
            return mDataObj;
        }

        @Override
        protected void onPostExecute(CapsuleGroupCollection data) {
            String code = data.getCode();
            mProgressBar.setVisibility(View.GONE);
            if (code.equals("1") && !data.getData().getRows().isEmpty()) {
                if (mListViewState.equals("refresh") || mListViewState.equals("new")) {
                    mlastId = data.getData().getRows().get(data.getData().getRows().size() - 1).getNumber_id();
                    mListCapsule = CheckEvent(data.getData().getRows());
                    mAdapter.addAll(mListCapsule);
                    if (mListCapsule.size() == 0) {
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();

                    }
                    if (mLinearLayoutListTimeLine.isRefreshing()) {
                        mLinearLayoutListTimeLine.setRefreshing(false);
                    }
                    mAdapter.setMoreLoading(false);
                } else {
                    if (mListViewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        if (!mlastId.equals("0")) {
                            // Same cursor rule as the group task: pages after the first are
                            // appended only once mlastId has left "0".
                            mlastId = data.getData().getRows().get(data.getData().getRows().size() - 1).getNumber_id();
                            mListCapsule = CheckEvent(data.getData().getRows());
                            mAdapter.addItemMore(mListCapsule);
                        }
                        mAdapter.setMoreLoading(false);
                    }
                }

                if (mListCapsule.size() == 0) {
                    mNoItemMessage.setVisibility(View.VISIBLE);
                } else {
                    mNoItemMessage.setVisibility(View.GONE);
                }


            } else if (code.equals("1") && data.getData().getRows().isEmpty()) {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else {
                    mNoItemMessage.setVisibility(View.VISIBLE);
                    mListCapsule = new ArrayList<>();
                    mAdapter.addAll(mListCapsule);
                    mListView.setAdapter(mAdapter);
                    if (mLinearLayoutListTimeLine.isRefreshing()) {
                        mLinearLayoutListTimeLine.setRefreshing(false);
                    }
                }

            } else if (code.equals("401")) {
                // The relogin screen is started from the stored instance, which is finished
                // afterwards.
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
                if (mLinearLayoutListTimeLine.isRefreshing()) {
                    mLinearLayoutListTimeLine.setRefreshing(false);
                }
                // The failure toast uses the load-more failure text even when a refresh failed.
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.capsule_load_more_fail), Toast.LENGTH_SHORT).show();
            }
        }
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
    protected void onPause(){
        super.onPause();
    }



    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so finish can be called directly. Any
     * MapFromGroup event closes the screen, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromBuryGroup(MapFromGroup mapFromGroup){
        finish();
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Must balance the register in onCreate, or the bus keeps this finished instance
        // reachable.
        EventBus.getDefault().unregister(this);
        // Cancels a pending search so its task does not start after the screen is gone.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Finishes the most recently created instance and does nothing if onCreate has never run.
     */
    public static void Close(){
        if(mActivity!=null){
            mActivity.finish();
        }
    }

}
