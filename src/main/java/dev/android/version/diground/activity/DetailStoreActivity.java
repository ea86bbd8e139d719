/*
 * Shows the reviews of one map item in a paged, pull-to-refresh list and lets the user post a star
 * rating with a text review. onCreate reads the map item and a position from the launching intent,
 * wires the RecyclerView to a ReviewAdapter, reads the user token from SecurePreferences and
 * starts the first page load. getListReviewAsynTask fetches pages of five reviews, using mLastId
 * as the cursor, and its state string decides how the result changes the list and spinners.
 * PostReviewAsyntask sends the review, while the mCheckPost flag and the static mapItem and
 * mGetMap values decide whether posting is allowed.
 */
package dev.android.version.diground.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.android.version.diground.adapter.ReviewAdapter;
import dev.android.version.diground.api.ApiReview;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.ReviewCollection;
import dev.android.version.diground.object.ReviewItem;

import io.repro.android.Repro;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Acts as its own click, load-more and swipe-refresh listener, so the adapter and the
 * SwipeRefreshLayout call back into onLoadMore and onRefresh here.
 */
public class DetailStoreActivity extends AppCompatActivity implements
        View.OnClickListener, Constant, ReviewAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RatingBar mRatingBar;
    /**
     * Whole-star rating from the bar, 0 until the user picks one; onClick refuses to post while it
     * is below 1.
     */
    private int mRating = 0;
    private Button mPost;
    private LinearLayout mProgressBar;
    private SwipeRefreshLayout mLinearLayoutListReview = null;

    /**
     * Paging cursor: the number id of the last loaded review, sent with each load-more request. It
     * stays "0" until a first page arrives, and while it is "0" a load-more result is not
     * appended.
     */
    private String mLastId = "0";

    private RecyclerView mListView;

    private ArrayList<ReviewItem> mReviewItems;

    private ReviewAdapter mAdapter;

    private EditText mDesReview;

    private String mReview = null;

    private SecurePreferences mAccountPref;

    private String mUserToken;
    private String mMapId;

    private Dialog mAlert = null;

    /**
     * Back and home navigation compare this with -1: any other value switches MainFragment's pager
     * to page 1 before finishing.
     */
    private int mPosition;

    /**
     * Static so the posting task and other screens share one instance; a successful post updates
     * its review count and reviewed flag in place.
     */
    public static MapItem mapItem;

    private ProgressDialog dialog;

    private InputMethodManager mInput;

    /**
     * "1" lets onClick post even when the map is not downloaded or is already reviewed;
     * onBackPressed resets it to "0".
     */
    public static String mGetMap = "0";

    private LinearLayout mLinearLayoutPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(dev.android.version.diground.R.layout.activity_detail_sotre);

        dialog = new ProgressDialog(this);

        mProgressBar = findViewById(dev.android.version.diground.R.id.progressBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAlert = new Dialog(this);
        mAlert.setTitle(getBaseContext().getString(dev.android.version.diground.R.string.login_hint_password));
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setCancelable(false);

        mAlert.setContentView(dev.android.version.diground.R.layout.dialog_password);

        mLinearLayoutListReview = findViewById(dev.android.version.diground.R.id.linearLayoutListRevew);

        mLinearLayoutPost = findViewById(dev.android.version.diground.R.id.linearLayoutPost);

        // Bundle.getInt returns 0 for a missing key, and 0 counts as a value other than -1 in the
        // navigation checks.
        mPosition = getIntent().getExtras().getInt("position");

        mapItem = (MapItem) getIntent().getSerializableExtra("mapItem");

        mListView = findViewById(dev.android.version.diground.R.id.listViewReview);

        mListView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        mListView.setLayoutManager(mLayoutManager);

        mReviewItems = new ArrayList<>();

        // The adapter gets the map item as well as the listener, and updateHeader is later called
        // with the same item after a successful post.
        mAdapter = new ReviewAdapter(this, mapItem, this);

        mAdapter.setLinearLayoutManager(mLayoutManager);

        mAdapter.setRecyclerView(mListView);

        mListView.setAdapter(mAdapter);

        mLinearLayoutListReview.setOnRefreshListener(this);

        mRatingBar = findViewById(dev.android.version.diground.R.id.ratingBar);

        mRatingBar.setStepSize(1);

        mDesReview = findViewById(dev.android.version.diground.R.id.editTextWriteComment);

        mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mPost = findViewById(dev.android.version.diground.R.id.textViewPostComment);

        mPost.setOnClickListener(this);

        mAccountPref = new SecurePreferences(this, "user_info", "diground_key_ref", true);

        // The token is read once here and passed to every list and post request made by this
        // screen.
        mUserToken = mAccountPref.getString("user_token");

        mMapId = mapItem.getID();

        mReviewItems = new ArrayList<>();

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The step size of 1 keeps the rating whole, so the cast drops nothing; a cleared
                // bar gives 0.
                mRating = (int) rating;
            }
        });

        // First load: state "new" shows the full-screen progress, "5" is the page size and the
        // empty last id asks for the first page.
        new getListReviewAsynTask("new").execute(mUserToken, mMapId, "5", "");
    }

    /**
     * Rounds half up to the given number of decimals; for example round(2.25f, 1) gives 2.3 and
     * round(2.24f, 1) gives 2.2.
     */
    public static float round(float d, int decimal) {
        return BigDecimal.valueOf(d)
                .setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page with an empty cursor; the swipe spinner is stopped in
        // onPostExecute.
        new getListReviewAsynTask("refresh").execute(mUserToken, mMapId, "5", "");
    }

    @Override
    public void onLoadMore() {
        // The footer progress is shown before the request, and every load-more branch of
        // onPostExecute hides it again.
        mAdapter.setProgressMore(true);

        new getListReviewAsynTask("loadmore").execute(mUserToken, mMapId, "5", mLastId);
    }

    /**
     * The state is kept in the task's own mListReviewState, which onPreExecute and onPostExecute
     * read. It is one of "new", "refresh" or "loadmore".
     */
    private class getListReviewAsynTask extends AsyncTask<String, Void, ReviewCollection> {

        private final String mListReviewState;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(mListReviewState);
        }

        protected getListReviewAsynTask(String state) {
            mListReviewState = state;
        }

        @Override
        protected ReviewCollection doInBackground(String... params) {
            // Parameters are token, map id, page size and last id, in the order used by every
            // execute call in this activity.
            return ApiReview.getReviewListofMap(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(ReviewCollection array) {
            super.onPostExecute(array);
            // The full-screen progress is hidden for every result before the status is examined.
            showData();
            if (!array.getStatus().equals("1") || array.getList_comment().isEmpty()) {
                // A successful but empty page: for load-more this marks the end of the list by
                // stopping the footer; for new or refresh the adapter is given an empty list,
                // which clears the display.
                if (array.getStatus().equals("1") && array.getList_comment().isEmpty()) {
                    if (mListReviewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        mAdapter.setMoreLoading(false);
                    } else {
                        mReviewItems = new ArrayList<>();
                        mAdapter.addAll(mReviewItems);
                        mAdapter.setProgressMore(false);
                        mListView.setAdapter(mAdapter);
                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }
                    }
                } else if (array.getStatus().equals("401")) {
                    Intent mIntent = new Intent(DetailStoreActivity.this, RelogActivity.class);
                    startActivity(mIntent);
                    finish();
                } else if (array.getStatus().equals("999")) {
                    // Status "999" means the map was not found; the list is detached only for new
                    // or refresh, so a failed load-more keeps the reviews already shown.
                    if (mListReviewState.equals("refresh") || mListReviewState.equals("new")) {
                        mListView.setAdapter(null);
                    }

                    Toast.makeText(DetailStoreActivity.this,
                            getResources().getString(dev.android.version.diground.R.string.Map_not_found), Toast.LENGTH_SHORT).show();
                } else if (!mListReviewState.equals("loadmore")) {
                    mListView.setAdapter(null);
                }
                // Shared cleanup for every non-"1" status, so neither the footer, the loading flag
                // nor the swipe spinner stays active.
                if (!array.getStatus().equals("1")) {
                    if (mListReviewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                    }
                    mAdapter.setMoreLoading(false);
                    mLinearLayoutListReview.setRefreshing(false);
                }
            } else {
                if (array.getStatus().equals("1")) {
                    // A new or refresh result replaces the whole list, and the cursor moves to the
                    // last item; for example, if the page ends with number id "42", the next
                    // load-more sends "42".
                    if (mListReviewState.equals("new") || mListReviewState.equals("refresh")) {
                        mReviewItems = new ArrayList<>();
                        mReviewItems = array.getList_comment();
                        mAdapter.addAll(mReviewItems);
                        mListView.setAdapter(mAdapter);
                        mLastId = mReviewItems.get(mReviewItems.size() - 1).getNumberId();
                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }
                        mAdapter.setMoreLoading(false);
                    } else if (mListReviewState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        if (!mLastId.equals("0")) {
                            mReviewItems = array.getList_comment();

                            mAdapter.addItemMore(mReviewItems);

                            mAdapter.setMoreLoading(false);

                            mLastId = mReviewItems.get(mReviewItems.size() - 1).getNumberId();
                        } else {
                            mAdapter.setMoreLoading(false);
                        }
                    }
                } else {
                    mListView.setAdapter(null);
                    Toast.makeText(DetailStoreActivity.this,
                            getResources().getString(dev.android.version.diground.R.string.noitem), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the superclass handling, the override-download flag is reset so the next opening
        // of this screen starts with "0".
        super.onBackPressed();
        mGetMap = "0";
        if (mPosition != -1) {
            MainFragment.mViewPager.setCurrentItem(1);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case dev.android.version.diground.R.id.textViewPostComment:
                // Users cannot review their own map: the creator id is compared with the "user_id"
                // stored in the same preferences.
                if (mapItem.getUser_created().getId().equals(mAccountPref.getString("user_id"))) {
                    Toast.makeText(this, getString(dev.android.version.diground.R.string.not_review), Toast.LENGTH_SHORT).show();
                } else {
                    mReview = mDesReview.getText().toString();
                    // Without a download and without the mGetMap override, the user is asked to
                    // download first and the keyboard is closed.
                    if (!mapItem.is_get() && mGetMap.equals("0")) {
                        Toast.makeText(DetailStoreActivity.this,
                                getResources().getString(dev.android.version.diground.R.string.pleaseDownloadMap), Toast.LENGTH_SHORT).show();
                        mInput.hideSoftInputFromWindow(mDesReview.getWindowToken(), 0);
                    } else {
                        // Posting is allowed for a downloaded, not yet reviewed map with no post
                        // pending or done on this screen, or whenever mGetMap is "1".
                        if ((mapItem.is_get() && !mapItem.is_review() && mCheckPost.equals("0")) || mGetMap.equals("1")) {
                            // A post needs at least one star and non-empty text; otherwise only a
                            // hint toast is shown.
                            if ((mRating >= 1) && !TextUtils.isEmpty(mReview)) {
                                mInput.hideSoftInputFromWindow(mDesReview.getWindowToken(), 0);
                                new PostReviewAsyntask().execute();
                                // A list refresh is started together with the post so the list is
                                // reloaded from the first page.
                                new getListReviewAsynTask("refresh").execute(mUserToken, mMapId, "5", "");
                                // The flag is set as soon as the post starts, which blocks a
                                // second post while the first is pending. It is reset to "0" when
                                // the post does not succeed.
                                mCheckPost = "1";
                                // The text box is cleared after mReview has been read, and the
                                // task reads mReview when it runs.
                                mDesReview.setText(null);
                            } else {
                                Toast.makeText(DetailStoreActivity.this,
                                        getResources().getString(dev.android.version.diground.R.string.enterReview), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mInput.hideSoftInputFromWindow(mDesReview.getWindowToken(), 0);
                            Toast.makeText(this, getResources().getString(dev.android.version.diground.R.string.reviewed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reveals the list and post area if they are hidden, as they are after a "new" load, and
     * always hides the full-screen progress.
     */
    private void showData() {
        if (!mLinearLayoutListReview.isShown()) {
            mLinearLayoutListReview.setVisibility(View.VISIBLE);
            mLinearLayoutPost.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Only "new" hides the content behind the full-screen progress; refresh and load-more keep the
     * content visible and rely on the swipe spinner or the adapter footer.
     */
    private void showLoading(String state) {
        if (state.equals("new")) {
            mLinearLayoutListReview.setVisibility(View.GONE);
            mLinearLayoutPost.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutListReview.setVisibility(View.VISIBLE);
            mLinearLayoutPost.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Post flag: "0" allows a post, "1" blocks another one. It is set when a post starts and is
     * kept as "1" only after a successful post.
     */
    private String mCheckPost = "0";

    private class PostReviewAsyntask extends AsyncTask<Void, Void, String> {

        protected PostReviewAsyntask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the shared fields when the task runs, so the text and rating are those present
            // when the task started executing.
            return ApiReview.postReview(mUserToken, mMapId, mReview, mRating);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(dev.android.version.diground.R.string.posting));
            dialog.show();
        }

        @Override
        protected void onPostExecute(final String status) {
            super.onPostExecute(status);
            dialog.dismiss();
            // Cleared first so that every status except "1" leaves posting possible again.
            mCheckPost = "0";
            // On success the event is tracked, the flag stays "1" and the shared map's review
            // count goes up by one, for example from 3 to 4, before the adapter header is redrawn.
            if (status.equals("1")) {
                Repro.track("AND_EV_REVIEW");
                mCheckPost = "1";
                int mCount = DetailStoreActivity.mapItem.getReview_count();
                mCount++;
                DetailStoreActivity.mapItem.setReview_count(mCount);
                mAdapter.updateHeader(DetailStoreActivity.mapItem);
                mapItem.setIs_review(true);
            } else if (status.equals("401")) {
                Intent mIntent = new Intent(DetailStoreActivity.this, RelogActivity.class);
                startActivity(mIntent);
                finish();
            } else if (status.equals("999")) {
                Toast.makeText(DetailStoreActivity.this, getString(dev.android.version.diground.R.string.post_review_not_found),
                        Toast.LENGTH_SHORT).show();
            } else if (status.equals("666")) {
                mCheckPost = "0";
                AlertDialog.Builder dialog_alert = new AlertDialog.Builder(DetailStoreActivity.this, dev.android.version.diground.R.style.MyAlertDialogStyle);
                StoreFamousFragment.Refresh();
                StoreNewFragment.Refresh();
                mRatingBar.setRating(0);
                dialog_alert.setTitle(getResources().getString(dev.android.version.diground.R.string.alert));
                dialog_alert.setMessage(getResources().getString(dev.android.version.diground.R.string.map_private));
                dialog_alert.setPositiveButton(getResources().getString(dev.android.version.diground.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog_alert.create().show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button follows the same path as onBackPressed but leaves mGetMap
            // unchanged.
            case android.R.id.home:
                if (mPosition != -1) {
                    MainFragment.mViewPager.setCurrentItem(1);
                    finish();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The four lifecycle overrides below only delegate to the superclass.
     */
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

}
