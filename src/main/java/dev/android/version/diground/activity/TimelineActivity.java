package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.TimelineAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timeline of the current map (CommonClass.categoryGlobal), opened from the map's timeline bar
 * with the extras "latitude" and "longitude". Pages come from ApiCapsule.getListCapsuleCategory
 * (getListCapsuleSpecialCategory on special maps, which has no paging), a search box switches to
 * ApiCapsule.searchCapsuleByKey. Other screens reach the running timeline through mAdapter,
 * LoadcategoryDetails() and Close(); all three do nothing once it is gone.
 */
public class TimelineActivity extends Activity implements Constant, View.OnClickListener, TimelineAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private static RecyclerView mListView = null;
    public static Activity mActivity;
    public static final int REQUEST_UPDATE = 1;
    private static LinearLayout mProgressBar;
    private static TextView mNoItemMessage;
    private static String mlastId = "0";
    /**
     * "longitude,latitude" of the map centre the timeline was opened from, the order the server
     * reads.
     */
    private static String mLocation;
    private static ArrayList<CapsuleItem> mListCapsule = new ArrayList<>();
    public static TimelineAdapter mAdapter;
    private static SwipeRefreshLayout mLinearLayoutListTimeLine = null;
    public static SecurePreferences accountPref;
    private static String mSearchKey = "";
    private int mWidth, mHeight;
    private Timer timer;
    private EditText edtSearch;
    private InputMethodManager mInput;
    //----Facebook SDK----
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window animation and the no-title feature are set before super.onCreate and
        // setContentView. requestFeature throws if it is called after content has been added.
        getWindow().getAttributes().windowAnimations = R.style.Pust_Up;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        setContentView(R.layout.fragment_timeline);
        mActivity = this;
        mSearchKey = "";
        mLocation = getIntent().getDoubleExtra("longitude", 0) + "," + getIntent().getDoubleExtra("latitude", 0);

        //----Facebook SDK----
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Registered under request code 4444, so the share result reaches onActivityResult under
        // that code.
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
            // Mode "0": a row's map button focuses the capsule on the map page and closes this
            // screen, and the rows show their latest comments. In this mode the adapter marks a
            // tapped row opened in CommonClass.capsuleListGlobal by its position, so that list is
            // the one the adapter holds.
            mAdapter = new TimelineAdapter(this, CommonClass.capsuleListGlobal, mWidth, mHeight, "0", this, shareDialog);
            mAdapter.setLinearLayoutManager(linearLayoutManager);
            mAdapter.setRecyclerView(mListView);
            mListView.setAdapter(mAdapter);
            mLinearLayoutListTimeLine.setOnRefreshListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //----search box----
        this.edtSearch = (EditText) findViewById(R.id.searchTextView);
        // Search is debounced: each edit cancels the pending timer and schedules a new one, so
        // only 600 ms without typing triggers a fetch.
        mInput.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        this.edtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSearchKey = String.valueOf(edtSearch.getText().toString());
                                // A non-empty key reloads the first page filtered by the key.
                                // Clearing the box reloads the first page unfiltered.
                                if (!mSearchKey.equals("")) {
                                    Repro.track("AND_EV_SEARCH_CAPSULE");
                                    loadFirstPage("refresh");
                                } else {
                                    loadFirstPage("new");
                                }
                            }
                        });
                    }
                }, 600);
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
        switch (v.getId()) {
            case R.id.linearTimeline:
                mSearchKey = "";
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen returns to the foreground, including the
        // first start, with the current search key.
        loadFirstPage("refresh");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_UPDATE:
                if (resultCode == RESULT_OK) {
                    // UpdateCapsuleActivity returns the old item and its edited version.
                    CapsuleItem capsuleItem = (CapsuleItem) data.getSerializableExtra("capsuleItemOld");
                    CapsuleItem capsuleItemNew = (CapsuleItem) data.getSerializableExtra("capsuleItem");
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
                    CommonClass.updateShareCountCapsule(accountPref.getString("user_token"));
                }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared so a reopened screen starts without a filter.
        mSearchKey = "";
        finish();
    }

    @Override
    public void onRefresh() {
        loadFirstPage("refresh");
    }

    @Override
    public void onLoadMore() {
        // A special map comes in one reply without paging, so only a search loads more there.
        // The adapter's latch stays set, which stops further requests.
        if (CommonClass.categoryGlobal.is_special() && mSearchKey.equals("")) {
            return;
        }
        // The footer spinner is turned on before the request; the reply turns it off again.
        mAdapter.setProgressMore(true);
        // mlastId is the cursor: the number_id of the last row already shown.
        new getCapsuleByCategoryIDAsyncTask("loadmore").execute(accountPref.getString("user_token"), mLocation,
                CommonClass.categoryGlobal.getID(), mlastId, "", mSearchKey);
    }

    private static void loadFirstPage(String listViewState) {
        new getCapsuleByCategoryIDAsyncTask(listViewState).execute(accountPref.getString("user_token"), mLocation,
                CommonClass.categoryGlobal.getID(), "", "", mSearchKey);
    }

    /**
     * Reloads the first page of the current map's capsules, e.g. after a capsule was changed,
     * deleted or found private elsewhere. Does nothing when the timeline is not open.
     */
    public static void LoadcategoryDetails() {
        if (mActivity != null && !mActivity.isFinishing()) {
            loadFirstPage("refresh");
        }
    }

    /**
     * Finishes the open timeline, and does nothing when none is open.
     */
    public static void Close() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }


    //----get list capsule of the current map AsyncTask----
    private static class getCapsuleByCategoryIDAsyncTask extends AsyncTask<String, Void, CapsuleCollection> {
        private String mListViewState = "refresh"; // "refresh" and "new" replace the list, "loadmore" appends to it

        protected getCapsuleByCategoryIDAsyncTask(String listViewState) {
            this.mListViewState = listViewState;
        }

        /**
         * params: token, "longitude,latitude", category id, cursor ("" for the first page),
         * limit ("" for the server default) and search key.
         */
        @Override
        protected CapsuleCollection doInBackground(String... params) {
            if (!params[5].equals("")) {
                return ApiCapsule.searchCapsuleByKey(params[0], params[2], params[3], params[4], params[5]);
            } else if (CommonClass.categoryGlobal.is_special()) {
                return ApiCapsule.getListCapsuleSpecialCategory(params[0], params[1], params[2]);
            } else {
                return ApiCapsule.getListCapsuleCategory(params[0], params[1], params[2], params[3], params[4]);
            }
        }

        @Override
        protected void onPostExecute(CapsuleCollection data) {
            // The timeline was closed while the request ran.
            if (mActivity == null) {
                return;
            }
            String code = data.getStatus();
            mProgressBar.setVisibility(View.GONE);
            if (mLinearLayoutListTimeLine.isRefreshing()) {
                mLinearLayoutListTimeLine.setRefreshing(false);
            }
            if (code.equals("1") && !data.getList_capsule().isEmpty()) {
                mListCapsule = data.getList_capsule();
                if (mListViewState.equals("refresh") || mListViewState.equals("new")) {
                    mlastId = mListCapsule.get(mListCapsule.size() - 1).getNumberId();
                    mAdapter.addAll(mListCapsule);
                    mAdapter.setMoreLoading(false);
                } else if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mlastId = mListCapsule.get(mListCapsule.size() - 1).getNumberId();
                    mAdapter.addItemMore(mListCapsule);
                    mAdapter.setMoreLoading(false);
                }
                mNoItemMessage.setVisibility(View.GONE);

            } else if (code.equals("1")) {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else {
                    mNoItemMessage.setVisibility(View.VISIBLE);
                    mListCapsule = new ArrayList<>();
                    mAdapter.addAll(mListCapsule);
                }

            } else if (code.equals("401")) {
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else if (code.equals("666")) {
                // The map became private: back to the default map, and OK closes the timeline.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                builder.setTitle(mActivity.getResources().getString(R.string.alert));
                builder.setMessage(mActivity.getResources().getString(R.string.map_private));
                CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                CommonClass.capsuleListGlobal.clear();
                MapCollectionFragment.load();
                MapsFragment.checkTitle();
                builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Close();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            } else {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.capsule_load_more_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Only the current instance clears the statics, so that callers see "not running".
        if (mActivity == this) {
            mActivity = null;
            mAdapter = null;
        }
    }

}
