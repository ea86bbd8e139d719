/*
 * Shows a paged timeline of quiz stamps for the current global category and location, loaded from
 * ApiCapsule. Views, adapter, cursor, context and activity are kept in static fields so that the
 * static nested AsyncTask can reach them; onCreate assigns them before starting the first fetch.
 * Each task is created with its mode, "new", "refresh" or "loadmore". When the response arrives,
 * the mode decides whether to replace the header and list, append a page, or only clear loading
 * flags. Code "401" leads to re-login, "666" resets the category and closes the screen, and any
 * other failure shows a toast.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.TimelineStampAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleStampCollection;
import dev.android.version.diground.object.CapsuleStampItem;

import java.util.ArrayList;

/**
 * Handles header clicks, the adapter's load-more callback and pull-to-refresh in one class.
 */
public class TimelineStampActivity extends Activity implements Constant, View.OnClickListener,
        TimelineStampAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{
    private static LinearLayout mTimelineButton;
    private static SwipeRefreshLayout mLinearLayoutListTimeLine;
    /**
     * Application context, used by the task to read string resources.
     */
    static Context mContext;
    /**
     * The current activity, used by the static task to start activities, build dialogs and finish
     * the screen.
     */
    static Activity mActivity;
    public static TimelineStampAdapter mAdapter;
    private int mHeight;
    private static int mWidth;
    /**
     * Rebuilt for each page, so the adapter receives only that page's items.
     */
    private static ArrayList<CapsuleStampItem> mCapsuleItemArrayList;
    /**
     * Paging cursor, starting at "0"; a new or refresh page sets it to the number id of the last
     * item received.
     */
    private static String mlastId = "0";
    private static LinearLayout mLinearProgressBar;
    private static RecyclerView mListView;
    private static TextView mNoItemMessage;
    private static SecurePreferences accountPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, because requestFeature must precede adding
        // content.
        this.getWindow().getAttributes().windowAnimations = R.style.Pust_Up;
        //Làm cho `action bar` bị loại bỏ
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_stamp);
        // Assigned before any task starts, since the static task reaches the activity only through
        // these fields.
        mActivity = this;
        mContext = getApplicationContext();
        // Screen size is passed to the adapter; on failure both values stay 0.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mWidth = size.x;
            mHeight = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before the list setup below touches mListView.
        getAllView();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(linearLayoutManager);
        mCapsuleItemArrayList = new ArrayList<>();
        // The adapter starts empty, with this activity as its load-more listener.
        mAdapter = new TimelineStampAdapter(this, new ArrayList<CapsuleStampItem>()
                , mWidth, mHeight, "0", this);
        mAdapter.setLinearLayoutManager(linearLayoutManager);
        mAdapter.setRecyclerView(mListView);
        mListView.setAdapter(mAdapter);
        mLinearLayoutListTimeLine.setOnRefreshListener(this);
        // Must exist before the first fetch below, which reads the user token from it.
        accountPref = new SecurePreferences(getApplicationContext(), "user_info"
                , "diground_key_ref", true);
        mTimelineButton.setOnClickListener(this);

        // The first load runs in "new" mode with an empty cursor and an empty fifth argument.
        new getTimelineStampAsyncTask("new").execute(accountPref.getString("user_token")
                ,CommonClass.categoryGlobal.getID()
                , CommonClass.MyLongitude + "," + CommonClass.MyLatitude
                ,"","");

    }


    private void getAllView() {
        mTimelineButton = (LinearLayout) findViewById(R.id.linearTimeline);
        mLinearLayoutListTimeLine = (SwipeRefreshLayout)
                findViewById(R.id.linearLayoutListTimeLine);
        mListView = (RecyclerView) findViewById(R.id.listViewTimeline);
        mNoItemMessage = (TextView) findViewById(R.id.textViewNoItem);
        mLinearProgressBar = (LinearLayout) findViewById(R.id.LinearProgressBar);

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Only the header button is handled; it closes the screen through map().
        if (id == R.id.linearTimeline) {
            map();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation also ends in map(), which finishes the activity.
        map();
    }

    @Override
    public void onRefresh() {
        // Reads the token from a new SecurePreferences over the same "user_info" store, then
        // reloads from an empty cursor.
        SecurePreferences accountPref = new SecurePreferences(getApplicationContext(),
                "user_info", "diground_key_ref", true);
        new getTimelineStampAsyncTask("refresh").execute(accountPref.getString("user_token"),
                CommonClass.categoryGlobal.getID(), CommonClass.MyLongitude + "," + CommonClass.MyLatitude
                , "", "");
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's loading footer, then requests the page that follows mlastId.
        mAdapter.setProgressMore(true);
        SecurePreferences accountPref = new SecurePreferences(getApplicationContext(),
                "user_info", "diground_key_ref", true);
        new getTimelineStampAsyncTask("loadmore").execute(accountPref.getString("user_token"),
                CommonClass.categoryGlobal.getID() , CommonClass.MyLongitude + "," + CommonClass.MyLatitude
                ,mlastId,"");
    }
    private void map() {
    finish();
    }

    /**
     * A static class holds no reference to the activity, so it reads and writes everything through
     * the static fields.
     */
    private static class getTimelineStampAsyncTask extends
            AsyncTask<String, Void, CapsuleStampCollection> {
        private String mListViewState;

        protected getTimelineStampAsyncTask(String listViewState) {
            mListViewState = listViewState;
        }

        @Override
        protected CapsuleStampCollection doInBackground(String... params) {
            CapsuleStampCollection result = new CapsuleStampCollection();
            final ApiCapsule api = new ApiCapsule();
            // The API result replaces the empty collection created above.
            result = ApiCapsule.getTimelineStamp(params[0], params[1], params[2],params[3],params[4]);
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Only "new" shows the full progress container; every mode hides the no-item message
            // first.
            if (mListViewState.equals("new")) {
                mLinearProgressBar.setVisibility(View.VISIBLE);
            }
            mNoItemMessage.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(CapsuleStampCollection timelineStampCollection) {
            final String code = timelineStampCollection.getCode();
            // The progress container is hidden whatever code comes back.
            mLinearProgressBar.setVisibility(View.GONE);

            if (code.equals("1")) {
                // New and refresh replace the header, while load-more keeps the existing one.
                if (!mListViewState.equals("loadmore")) {
                    mAdapter.addHeader(timelineStampCollection.getData().getHead());
                }
                if (!timelineStampCollection.getData().getList_quiz_stamp().isEmpty()) {
                    mCapsuleItemArrayList = new ArrayList<>();
                    // For a 3-item page, mlastId becomes the third item's number id before the
                    // items are passed to addAll.
                    if (mListViewState.equals("refresh") || mListViewState.equals("new")) {
                        mlastId = timelineStampCollection.getData().
                                getList_quiz_stamp().get(timelineStampCollection
                                .getData().getList_quiz_stamp().size() - 1).getNumber_id();
                        mCapsuleItemArrayList.addAll(timelineStampCollection.getData()
                                .getList_quiz_stamp());
                        mAdapter.addAll(mCapsuleItemArrayList);
                        // The adapter is set on the list again after addAll.
                        mListView.setAdapter(mAdapter);
                        if (mLinearLayoutListTimeLine.isRefreshing()) {
                            mLinearLayoutListTimeLine.setRefreshing(false);
                        }
                        mAdapter.setMoreLoading(false);
                    } else if (mListViewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        // A load-more page is appended only when mlastId is not "0"; otherwise the
                        // page is not shown, but the loading flags are still cleared.
                        if (!mlastId.equals("0")) {
                            mlastId = timelineStampCollection.getData()
                                    .getList_quiz_stamp().get(timelineStampCollection
                                            .getData().getList_quiz_stamp().size() - 1)
                                    .getNumber_id();
                            mCapsuleItemArrayList.addAll(timelineStampCollection
                                    .getData().getList_quiz_stamp());
                            mAdapter.addItemMore(mCapsuleItemArrayList);
                        }
                        mAdapter.setMoreLoading(false);
                    }
                } else {
                    // An empty load-more page only clears the loading flags; an empty new or
                    // refresh page shows the no-item message and passes an empty list to addAll.
                    if (mListViewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        mAdapter.setMoreLoading(false);
                    } else {
                        mNoItemMessage.setVisibility(View.VISIBLE);
                        mCapsuleItemArrayList = new ArrayList<>();
                        mAdapter.addAll(mCapsuleItemArrayList);
                        mListView.setAdapter(mAdapter);
                        if (mLinearLayoutListTimeLine.isRefreshing()) {
                            mLinearLayoutListTimeLine.setRefreshing(false);
                        }
                    }
                }
            } else if (timelineStampCollection.getCode().equals("401")) {
                // On "401" the user is sent to RelogActivity through the stored activity, which
                // then finishes.
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else if (timelineStampCollection.getCode().equals("666")) {
                // On "666" nothing happens when the category id is already "1". Otherwise the
                // global category returns to the default, the global capsule list is cleared, and
                // the map fragments are refreshed through their static methods.
                if (!CommonClass.categoryGlobal.getID().equals("1")) {
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    CommonClass.capsuleListGlobal.clear();
                    AlertDialog.Builder builder = new
                            AlertDialog.Builder(mActivity,R.style.MyAlertDialogStyle);
                    builder.setTitle(mContext.getResources().getString(R.string.alert));
                    builder.setMessage(mContext.getResources()
                            .getString(R.string.map_private));
                    MapsFragment.checkTitle();
                    MapCollectionFragment.load();
                    // Pressing OK closes the timeline before the dialog is dismissed.
                    builder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mActivity.finish();
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.create().show();
                }
            } else {
                // Any other code shows a toast and clears the loading state, leaving the list as
                // it was.
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
                if (mLinearLayoutListTimeLine.isRefreshing()) {
                    mLinearLayoutListTimeLine.setRefreshing(false);
                }
                Toast.makeText(mActivity
                        , mContext.getResources().getString(R.string.capsule_load_more_fail)
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }
}
