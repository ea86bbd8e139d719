/*
 * Shows a paged list of quiz capsules for the current global category and location, fetched from
 * ApiCapsule on a background AsyncTask. onCreate builds the list and adapter and starts the first
 * fetch; pulling to refresh fetches the first page again, and the adapter's load-more callback
 * asks for the page after mNumberId. mState records which kind of request was last started, and
 * onPostExecute reads it to decide between appending a page, filling the list with items and head,
 * or showing the empty message. A "401" code sends the user to RelogActivity.
 */
package dev.android.version.diground.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.widget.ProfilePictureView;
import com.google.android.material.appbar.AppBarLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.TimelineQuizAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleDataQuiz;
import dev.android.version.diground.object.TimelineQuizCollection;

import java.util.ArrayList;

/**
 * Acts as the adapter's load-more listener and the swipe-refresh listener, so both gestures start
 * the same fetch task.
 */
public class TimelineQuizActivity extends AppCompatActivity implements Constant,
        TimelineQuizAdapter.OnLoadMoreListener,SwipeRefreshLayout.OnRefreshListener {
    private AppBarLayout appBarHeaderQuiz;
    private ImageView imgAvatar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    private ProgressBar progressBarLoading;
    private LinearLayout mLinearProgressBarquiz;
    private LinearLayout mLinearTimelinequiz;
    private TextView textViewError;
    private TextView textViewNoItemQuiz;
    private TextView textviewName;
    private TextView textviewEvent;
    private TextView textviewDate;
    private TextView textviewNumberAnsersTrue;
    private TextView textviewNumberAnswers;
    private TextView textviewRightWrong;
    private RecyclerView mListView;
    private int mWidth;
    private int mHeight;
    /**
     * Public and static, so it is reachable outside the activity; each onCreate replaces it with a
     * new adapter.
     */
    public static TimelineQuizAdapter mAdapter;
    private ArrayList<CapsuleDataQuiz> mListAnswer;
    private static SecurePreferences accountPref;
    private ProfilePictureView profilePictureView;
    /**
     * One of "new", "refresh" or "loadmore"; it is set before each fetch and read only when a
     * response arrives.
     */
    private String mState = "new";
    /**
     * Paging cursor holding the number id of the last item received; static, so it outlives the
     * activity instance, and it changes only when a non-empty page arrives.
     */
    private static String mNumberId = "";
    /**
     * Page size, sent as the fifth request argument.
     */
    private String LIMIT = "10";
    /**
     * The window animation and the no-title feature are set before super.onCreate and
     * setContentView, because requestFeature must run before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lấy ra cửa sổ sau đó lấy AttributesParams
        this.getWindow().getAttributes().windowAnimations = R.style.Pust_Up;
        //Làm cho `action bar` bị loại bỏ
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_quiz);
        // Binds the view fields; every view used below must be bound here first.
        getView();
        getSupportActionBar().hide();
        // Tapping the header container closes the screen.
        mLinearTimelinequiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mState = "new";
        mListAnswer = new ArrayList<>();
        accountPref = new SecurePreferences(getApplicationContext(), "user_info",
                "diground_key_ref", true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Screen size is passed to the adapter; if reading it throws, both values stay 0.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mWidth = size.x;
            mHeight = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty with this activity as its load-more listener and shares the
        // same layout manager and recycler view.
        mAdapter = new TimelineQuizAdapter(this, new ArrayList<CapsuleDataQuiz>()
                , this, mWidth, mHeight);
        mAdapter.setLinearLayoutManager(linearLayoutManager);
        mAdapter.setRecyclerView(mListView);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list stays hidden behind the progress container until the first successful response.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mLinearProgressBarquiz.setVisibility(View.VISIBLE);
        progressBarLoading.setVisibility(View.VISIBLE);
        // Arguments are token, category id, "longitude,latitude", cursor and limit; the empty
        // cursor asks for the first page.
        new getListQuizAsyncTask().execute(accountPref.getString("user_token"),
                CommonClass.categoryGlobal.getID(),
                CommonClass.MyLongitude + "," + CommonClass.MyLatitude ,"",LIMIT);
    }

    private void getView() {
        progressBarLoading=(ProgressBar)findViewById(R.id.progressBarLoading) ;
        textViewError=(TextView)findViewById(R.id.textViewError) ;
        mListView =(RecyclerView)findViewById(R.id.listViewTimelinequiz) ;
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.linearLayoutListTimeLinequiz) ;
        textViewNoItemQuiz=(TextView)findViewById(R.id.textViewNoItemQuiz) ;
        mLinearProgressBarquiz=(LinearLayout)findViewById(R.id.progressBarquiz) ;
        mLinearTimelinequiz=(LinearLayout)findViewById(R.id.linearTimelinequiz) ;
    }

    @Override
    public void onLoadMore() {
        // The mode and the adapter's loading flag are set before the request, which continues from
        // mNumberId.
        mState = "loadmore";
        mAdapter.setMoreLoading(true);
        new getListQuizAsyncTask().execute(accountPref.getString("user_token"),
                CommonClass.categoryGlobal.getID(),
                CommonClass.MyLongitude + "," + CommonClass.MyLatitude ,mNumberId,LIMIT);
    }
    @Override
    public void onRefresh() {
        // A refresh sends the same empty cursor as the first load.
        mState = "refresh";
        new getListQuizAsyncTask().execute(accountPref.getString("user_token"),
                CommonClass.categoryGlobal.getID(),
                CommonClass.MyLongitude + "," + CommonClass.MyLatitude ,"",LIMIT);
    }

    private class getListQuizAsyncTask extends AsyncTask<String,
            Void, TimelineQuizCollection> {
        @Override
        protected TimelineQuizCollection doInBackground(String... strings) {
            // Passes the five string arguments to the API in the order they were given to execute.
            return ApiCapsule.getListItemTimeLineQuizHaveLock(strings[0], strings[1], strings[2], strings[3], strings[4]);//LIMIT
        }
        @Override
        protected void onPostExecute(TimelineQuizCollection timelineQuizCollection) {
            super.onPostExecute(timelineQuizCollection);
            progressBarLoading.setVisibility(View.GONE);
            // Code "1" means success; only then does the list become visible.
            if (timelineQuizCollection.getCode().equals("1")) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mLinearProgressBarquiz.setVisibility(View.GONE);
                // A load-more page is appended; an empty page clears the loading flag and leaves
                // the cursor unchanged.
                if (mState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                    if (!timelineQuizCollection.getData().getList_capsule().isEmpty()) {
                        mAdapter.addItemMore(timelineQuizCollection.getData().getList_capsule());
                        mNumberId  = timelineQuizCollection.getData()
                                .getList_capsule().get(timelineQuizCollection.getData()
                                        .getList_capsule().size() - 1).getNumber_id();
                    }
                } else {
                    textViewNoItemQuiz.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Stops the pull-to-refresh spinner when this response answers a refresh.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // A non-empty page goes to addAll with its head, and the cursor moves to the
                    // page's last item; for a 10-item page, mNumberId becomes the tenth item's
                    // number id.
                    if (timelineQuizCollection.getData().getList_capsule().size() != 0) {
                        mAdapter.addAll(timelineQuizCollection.getData()
                                .getList_capsule(), timelineQuizCollection.getData().getHead());
                        mNumberId = timelineQuizCollection.getData().getList_capsule().get(
                                timelineQuizCollection.getData().getList_capsule().size() - 1).getNumber_id();
                    } else {
                        // With no items, only the head is set and the no-item message is shown.
                        mAdapter.setHead(timelineQuizCollection.getData().getHead());
                        textViewNoItemQuiz.setVisibility(View.VISIBLE);
                    }
                }
            } else if (timelineQuizCollection.getCode().equals("401")) {
                // On "401" the user goes to RelogActivity, and this screen closes.
                Intent intent = new Intent(TimelineQuizActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                // For any other code the error text is shown and the loading state is cleared. On
                // the first load the progress container stays visible and the list stays hidden.
                if (mState.equals("loadmore"))
                    mAdapter.setMoreLoading(false);
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                textViewError.setVisibility(View.VISIBLE);
            }
        }}
    }
