/*
 * Shows a map's reviews in a paged, pull-to-refresh list and lets the user post a star rating with
 * text. onCreate reads the map and list position from the intent, sets up the adapter, rating bar
 * and post button, then starts the first load; refresh, load-more and each post start further
 * loads through one AsyncTask class, whose mode ("new", "refresh" or "loadmore") decides how
 * results enter the adapter. Paging passes a page size of "5" and the number id of the last loaded
 * review as a cursor. Posting is allowed only when the user is not the map's creator, the map was
 * got, it is not yet reviewed and no post is running or done. Leaving by back or the home button
 * resets the static mGetMap to "0" and closes the screen.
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

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.ReviewSellAdapter;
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

public class DetailStoreSellActivity extends AppCompatActivity implements View.OnClickListener, Constant,
		ReviewSellAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView mListView;
	private ReviewSellAdapter mAdapter;
	private LinearLayout mProgressBar;
	private ArrayList<ReviewItem> mReviewItems;
	public static MapItem mapItem;
	private RatingBar mRatingBar;
	private EditText mDesReview;
	private Button mPost;
	/**
	 * Mode of the most recently created review load, read by showLoading and by each task's result
	 * handling.
	 */
	private String mListReviewState;
	private String mUserToken, mMapId;
	/**
	 * Any value other than -1 makes leaving this screen also switch MainFragment's pager to page
	 * 1.
	 */
	private int mPosition;
	// "1" once the map has been downloaded from this screen
	public static String mGetMap = "0";
	private InputMethodManager mInput;
	/**
	 * Static so showReviewLayout can reach it without an instance; it holds the post layout of the
	 * most recently created instance.
	 */
	private static LinearLayout mLinearLayoutPost;
	private SecurePreferences mAccountPref;
	private Dialog mAlert = null;
	private ProgressDialog dialog;
	/**
	 * Whole-star rating from the bar; it stays 0 until the user picks one, and 0 blocks posting.
	 */
	private int mRating = 0;
	/**
	 * mLastId is the load-more cursor, "0" until a non-empty "new" or "refresh" page arrives;
	 * load-more results are not added while it is "0". mCheckPost is "1" while a post runs or
	 * after one succeeds.
	 */
	private String mLastId = "0", mReview = null, mCheckPost = "0";
	private SwipeRefreshLayout mLinearLayoutListReview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_sotre);
		dialog = new ProgressDialog(this);
		mProgressBar = (LinearLayout) findViewById(R.id.progressBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mAlert = new Dialog(this);
		mAlert.setTitle(getBaseContext().getString(R.string.login_hint_password));
		mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAlert.setCancelable(false);
		mAlert.setContentView(R.layout.dialog_password);

		mLinearLayoutListReview = (SwipeRefreshLayout) findViewById(R.id.linearLayoutListRevew);
		mLinearLayoutPost = (LinearLayout) findViewById(R.id.linearLayoutPost);

		mPosition = getIntent().getExtras().getInt("position");
		mapItem = (MapItem) getIntent().getSerializableExtra("mapItem");

		mListView = (RecyclerView) findViewById(R.id.listViewReview);
		mListView.setHasFixedSize(true);
		LinearLayoutManager mStaggeredGridLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mStaggeredGridLayoutManager);
		mAdapter = new ReviewSellAdapter(this, mapItem, this);

		mAdapter.setLinearLayoutManager(mStaggeredGridLayoutManager);
		mAdapter.setRecyclerView(mListView);

		mListView.setAdapter(mAdapter);
		mLinearLayoutListReview.setOnRefreshListener(this);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		// Whole steps only, so the int cast in the rating listener drops no fraction.
		mRatingBar.setStepSize(1);

		mDesReview = (EditText) findViewById(R.id.editTextWriteComment);
		mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mPost = (Button) findViewById(R.id.textViewPostComment);
		mPost.setOnClickListener(this);
		mAccountPref = new SecurePreferences(this, "user_info", "<PREFERENCES_SECRET_KEY>", true);
		// The token read here is sent with every review load and post made from this screen.
		mUserToken = mAccountPref.getString("user_token");
		mMapId = mapItem.getID();

		mReviewItems = new ArrayList<ReviewItem>();
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				mRating = (int) rating;
			}
		});

		// The empty cursor asks for the first page of 5 reviews; "new" mode hides the list behind
		// the progress bar until the result arrives.
		new getListReviewAsynTask("new").execute(mUserToken, mMapId, "5", "");
	}

	public static void showReviewLayout() {
		mLinearLayoutPost.setVisibility(View.VISIBLE);
	}

	/**
	 * Rounds half up at the given scale, e.g. round(3.456f, 2) gives 3.46; the float is widened to
	 * double before BigDecimal sees it.
	 */
	public static float round(float d, int decimal) {
		return BigDecimal.valueOf(d).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	@Override
	public void onRefresh() {
		// Same request as the first load, but "refresh" keeps the list visible and replaces its
		// contents.
		new getListReviewAsynTask("refresh").execute(mUserToken, mMapId, "5", "");
	}

	@Override
	public void onLoadMore() {
		// Shows the adapter's footer progress until the result clears it; the cursor makes the
		// server return reviews after the last one shown.
		mAdapter.setProgressMore(true);
		new getListReviewAsynTask("loadmore").execute(mUserToken, mMapId, "5", mLastId);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared so the next opened map does not inherit the download flag from this one.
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
			case R.id.textViewPostComment:

				// The map's creator cannot review it; the check compares the creator id with the
				// stored user_id.
				if (mapItem.getUser_created().getId().equals(mAccountPref.getString("user_id"))) {
					Toast.makeText(this, getString(R.string.not_review), Toast.LENGTH_SHORT).show();
				} else {
					mReview = mDesReview.getText().toString();
					// The map counts as got if its own flag is set or mGetMap was set to "1" on
					// this screen.
					if (!mapItem.is_get() && mGetMap.equals("0")) {
						Toast.makeText(DetailStoreSellActivity.this, getResources().getString(R.string.pleaseDownloadMap), Toast.LENGTH_SHORT).show();
						mInput.hideSoftInputFromWindow(mDesReview.getWindowToken(), 0);
					} else if ((mapItem.is_get() || mGetMap.equals("1")) && !mapItem.is_review() && mCheckPost.equals("0")) {
						// Both a star rating and non-empty text are required.
						if (mRating == 0 || TextUtils.isEmpty(mReview)) {
							Toast.makeText(this, getResources().getString(R.string.enterReview), Toast.LENGTH_SHORT).show();
						} else {
							mInput.hideSoftInputFromWindow(mDesReview.getWindowToken(), 0);

							// Both tasks use execute, so on the default serial executor the
							// refresh request runs only after the post request has finished.
							new PostReviewAsyntask().execute();
							new getListReviewAsynTask("refresh").execute(mUserToken, mMapId, "5", "");
							// This is set before the post result arrives, so a second tap cannot
							// start another post. It is reset to "0" when the post does not succeed.
							mCheckPost = "1";
							mDesReview.setText(null);
						}
					} else {
						mInput.hideSoftInputFromWindow(mDesReview.getWindowToken(), 0);
						Toast.makeText(this, getResources().getString(R.string.reviewed), Toast.LENGTH_SHORT).show();
					}
				}

				break;
			default:
				break;
		}
	}

	private void showData() {
		// Only the first show of the list touches the post layout, hiding it when the map is not
		// bought.
		if (!mLinearLayoutListReview.isShown()) {
			mLinearLayoutListReview.setVisibility(View.VISIBLE);
			if (!mapItem.is_buy()) {
				mLinearLayoutPost.setVisibility(View.GONE);
			}
		}
		mProgressBar.setVisibility(View.GONE);
	}

	private void showLoading(String refresh) {
		// "new" swaps the list for the full-screen progress bar; "refresh" and "loadmore" keep the
		// list on screen and rely on their own indicators.
		if (refresh.equals("new")) {
			mLinearLayoutListReview.setVisibility(View.GONE);
			if (!mapItem.is_buy()) {
				mLinearLayoutPost.setVisibility(View.GONE);
			}
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutListReview.setVisibility(View.VISIBLE);
			if (!mapItem.is_buy()) {
				mLinearLayoutPost.setVisibility(View.GONE);
			}
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Handles the action bar up button exactly as onBackPressed does.
			case android.R.id.home:
				mGetMap = "0";
				if (mPosition != -1) {
					MainFragment.mViewPager.setCurrentItem(1);
					finish();
				} else {
					finish();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class getListReviewAsynTask extends AsyncTask<String, Void, ReviewCollection> {

		private final String mStatus;

		protected getListReviewAsynTask(String status) {
			// The state lives in a shared activity field, so each new task overwrites it. Each
			// task keeps its own copy and restores it before handling its result.
			mStatus = status;
			mListReviewState = status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(mListReviewState);
		}

		@Override
		protected ReviewCollection doInBackground(String... params) {
			// Parameters are, in order, user token, map id, page size and cursor, where an empty
			// cursor means the first page.
			return ApiReview.getReviewListofMap(params[0], params[1], params[2], params[3]);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(ReviewCollection result) {
			super.onPostExecute(result);
			mListReviewState = mStatus;
			showData();
			// Status "1" with reviews: "new" and "refresh" replace the adapter contents, while
			// "loadmore" appends them.
			if (result.getStatus().equals("1") && !result.getList_comment().isEmpty()) {
				if (result.getStatus().equals("1")) {
					if (mListReviewState.equals("new") || mListReviewState.equals("refresh")) {
						mReviewItems = new ArrayList<ReviewItem>();
						mReviewItems = result.getList_comment();
						mAdapter.addAll(mReviewItems);
						mListView.setAdapter(mAdapter);
						// The last item's number id becomes the next cursor, e.g. a page ending
						// with number id "8" makes the next load-more send "8".
						mLastId = mReviewItems.get(mReviewItems.size() - 1).getNumberId();
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
						mAdapter.setMoreLoading(false);
					} else if (mListReviewState.equals("loadmore")) {
						mAdapter.setProgressMore(false);
						// While mLastId is "0" no first page has set a cursor, so the load-more
						// page is not appended.
						if (!mLastId.equals("0")) {
							mReviewItems = result.getList_comment();
							mAdapter.addItemMore(mReviewItems);
							mAdapter.setMoreLoading(false);
							mLastId = mReviewItems.get(mReviewItems.size() - 1).getNumberId();
						} else {
							mAdapter.setMoreLoading(false);
						}
					}
				} else {
					mListView.setAdapter(null);
					Toast.makeText(DetailStoreSellActivity.this, getResources().getString(R.string.noitem), Toast.LENGTH_SHORT).show();
				}
			} else if (result.getStatus().equals("1") && result.getList_comment().isEmpty()) {
				if (mListReviewState.equals("loadmore")) {
					mAdapter.setProgressMore(false);
					mAdapter.setMoreLoading(false);
				} else {
					mReviewItems = new ArrayList<ReviewItem>();
					mAdapter.addAll(mReviewItems);
					mAdapter.setProgressMore(false);
					mListView.setAdapter(mAdapter);
					if (mLinearLayoutListReview.isRefreshing()) {
						mLinearLayoutListReview.setRefreshing(false);
					}
				}
			} else if (result.getStatus().equals("401")) {
				Intent intent = new Intent(DetailStoreSellActivity.this, RelogActivity.class);
				startActivity(intent);
				finish();
			} else if (result.getStatus().equals("999")) {
				// Status "999" clears the list only for full loads; a failed load-more keeps the
				// rows already shown.
				if (mListReviewState.equals("refresh") || mListReviewState.equals("new")) {
					mListView.setAdapter(null);
				}
				Toast.makeText(DetailStoreSellActivity.this, getResources().getString(R.string.Map_not_found), Toast.LENGTH_SHORT).show();
				mLinearLayoutListReview.setRefreshing(false);
				mAdapter.setProgressMore(false);
				mAdapter.setMoreLoading(false);
			} else {
				mListView.setAdapter(null);
				mLinearLayoutListReview.setRefreshing(false);
				mAdapter.setProgressMore(false);
				mAdapter.setMoreLoading(false);
			}
		}
	}

	private class PostReviewAsyntask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// mReview was copied from the text box before it was cleared, so the post sends the
			// text the user typed.
			return ApiReview.postReview(mUserToken, mMapId, mReview, mRating);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner dialog stays up until onPostExecute dismisses it, whatever status comes
			// back.
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getString(R.string.posting));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();
			mCheckPost = "0";

			// On success the header count rises by one, e.g. 3 becomes 4, and the map is marked
			// reviewed so later taps show the "reviewed" message.
			if (result.equals("1")) {
				Repro.track("AND_EV_REVIEW");
				mCheckPost = "1";
				int count = mapItem.getReview_count() + 1;
				mapItem.setReview_count(count);
				mAdapter.updateHeader(mapItem);
				mapItem.setIs_review(true);
			} else if (result.equals("401")) {
				// Same handling as a "401" from the review list: open RelogActivity and close this
				// screen.
				Intent intent = new Intent(DetailStoreSellActivity.this, RelogActivity.class);
				startActivity(intent);
				finish();
			} else if (result.equals("999")) {
				// mCheckPost stays "0" here, so the user can try to post again.
				Toast.makeText(DetailStoreSellActivity.this, getString(R.string.post_review_not_found), Toast.LENGTH_SHORT).show();
			} else if (result.equals("666")) {
				// The map has become private: refresh the store lists and tell the user
				mCheckPost = "0";
				AlertDialog.Builder builder = new AlertDialog.Builder(DetailStoreSellActivity.this, R.style.MyAlertDialogStyle);
				// Both store lists are reloaded through their static Refresh calls, and the rating
				// bar is cleared before the alert is shown.
				StoreFamousFragment.Refresh();
				StoreNewFragment.Refresh();
				mRatingBar.setRating(0.0f);
				builder.setTitle(DetailStoreSellActivity.this.getResources().getString(R.string.alert));
				builder.setMessage(DetailStoreSellActivity.this.getResources().getString(R.string.map_private));
				builder.setPositiveButton(DetailStoreSellActivity.this
						.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}
}
