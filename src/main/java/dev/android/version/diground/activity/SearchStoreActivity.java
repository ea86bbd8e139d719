/*
 * Searches stores through one of three server queries, picked by the "tab" extra ("store",
 * "creator" or "company"), and shows the results in a paged list. A search click or a
 * pull-to-refresh starts a fresh query from the accepted text with blank paging cursors. Scrolling
 * to the end starts a "loadmore" query that passes cursors taken from the last item received. Each
 * of the three task classes shows a progress state before its request and runs the request off the
 * main thread. It then fills the adapter, shows the empty-result text, or on status "401" opens
 * RelogActivity and finishes. The latest first page is also published in
 * CommonClass.mapItemsSearchStore, which is cleared when the screen is created or left by back or
 * home.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.StoreSellAdapter;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.StoreCreatorFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.validate.InputRequirement;

import java.util.ArrayList;

/**
 * Acts as its own click, swipe-refresh and load-more listener, so the search button, the
 * SwipeRefreshLayout and the adapter all call back into this instance.
 */
public class SearchStoreActivity extends AppCompatActivity implements View.OnClickListener, Constant, SwipeRefreshLayout.OnRefreshListener, StoreSellAdapter.OnLoadMoreListener {
	private Button mSearchbtn;
	private EditText mSearchEdt;
	private String mTab;
	/**
	 * Paging cursors read from the last item of the latest non-empty page; the store tab sends
	 * mLastId and mLastCreatedAt, while the creator and company tabs send mLastType and mLastId.
	 */
	private String mLastId;
	private String mLastCreatedAt;
	private String mLastType;
	/**
	 * Static so close() can finish the screen from elsewhere; it holds the most recently created
	 * instance.
	 */
	private static Activity mActivity = null;
	private RecyclerView mListView;

	private LinearLayout mProgressBar;
	private TextView mTextView;
	private InputRequirement mInputRequirement;
	/**
	 * Last accepted search text. Being static, it is shared by every instance of this activity,
	 * and it is what refresh and load-more resend.
	 */
	private static String mSearch;
	private InputMethodManager mInput;
	private static String mUserToken;
	/**
	 * Shared by all three task types; each task writes its state here when it is built and again
	 * when it finishes.
	 */
	private static String mListState;
	private ArrayList<MapItem> mMapItems = null;
	private StoreSellAdapter mAdapter;
	private SwipeRefreshLayout mLinearLayoutListReview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window animation and the no-title feature are set before super.onCreate and
		// setContentView, since Android rejects requestFeature once content has been added.
		getWindow().getAttributes().windowAnimations = R.style.Pust_Up;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store);
		mActivity = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		mTab = intent.getStringExtra("tab");
		mProgressBar = (LinearLayout) this.findViewById(R.id.progressBar);
		SecurePreferences securePreferences = new SecurePreferences(this, "user_info", "diground_key_ref", true);
		// Token sent with every API request made by the tasks below.
		mUserToken = securePreferences.getString("user_token");
		mInput = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mListView = (RecyclerView) this.findViewById(R.id.listSearchStore);
		mListView.setHasFixedSize(true);
		LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(myLayoutManager);

		mLinearLayoutListReview = (SwipeRefreshLayout) this.findViewById(R.id.linearLayoutListSearchStore);
		// The adapter receives this activity as its load-more listener and is given the layout
		// manager and RecyclerView it serves.
		mAdapter = new StoreSellAdapter(this, this);
		mAdapter.setLinearLayoutManager(myLayoutManager);
		mAdapter.setRecyclerView(mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.setmRefresh(this);
		mLinearLayoutListReview.setOnRefreshListener(this);
		mSearchEdt = (EditText) this.findViewById(R.id.editTextSearch);
		mSearchbtn = (Button) this.findViewById(R.id.buttonSearch);
		mSearchbtn.setOnClickListener(this);
		mTextView = (TextView) this.findViewById(R.id.search_null);
		// Kiem tra edit text khong duoc null
		CommonClass.mapItemsSearchStore = null;
		mInputRequirement = new InputRequirement();
		// Marks the search field as required; acceptRequirements() in onClick then rejects blank
		// text, using the search hint message as its error.
		mInputRequirement.addBlank(mSearchEdt).setBlankErrorMsg(getString(R.string.search_hint_message));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The shared result list is dropped so the next visit to this screen starts empty.
		CommonClass.mapItemsSearchStore = null;
		finish();
	}

	/**
	 * Finishes the instance stored in mActivity, if there is one; after that instance is destroyed
	 * this does nothing.
	 */
	public static void close() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the instance that is still registered clears the static reference, so destroying an
		// older instance does not erase a newer one.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSearch:
			// Rejects blank input, as set up in onCreate. mSearch is only updated once the input
			// is accepted, so a pull-to-refresh afterwards repeats the last accepted text.
			if (!mInputRequirement.acceptRequirements()) {
				return;
			} else {
				mSearch = mSearchEdt.getText().toString();
				// Each branch hides the keyboard and starts a "new" query with empty cursors; a
				// tab value other than these three starts nothing.
				if (mTab.equals("store")) {
					mInput.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
					new searchStoreAsynctask("new").execute(mSearch, "", "");
				} else if (mTab.equals("creator")) {
					mInput.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
					new searchStoreCreatorAsynctask("new").execute(mSearch, "", "");
				} else if (mTab.equals("company")) {
					mInput.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
					new searchStoreCompanyAsynctask("new").execute(mSearch, "", "");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list on return to this screen, but only once a search has filled the shared
		// list.
		if (CommonClass.mapItemsSearchStore != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// tải mới các marker map
	@Override
	public void onRefresh() {

		// Reruns the last accepted search as a "new" query with empty cursors, so the list is
		// replaced from the first page rather than appended to.
		if (mTab.equals("store")) {
			mInput.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
			new searchStoreAsynctask("new").execute(mSearch, "", "");
		} else if (mTab.equals("creator")) {
			mInput.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
			new searchStoreCreatorAsynctask("new").execute(mSearch, "", "");
		} else if (mTab.equals("company")) {
			mInput.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
			new searchStoreCompanyAsynctask("new").execute(mSearch, "", "");
		}
	}

	@Override
	public void onLoadMore() {
		// Shows the adapter's footer progress, waits 2000 ms on the main thread, hides it, and
		// only then sends the next-page request.
		mAdapter.setProgressMore(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.setProgressMore(false);
				if (mTab.equals("store")) {
					// Cursor order differs by tab: the store query takes id then creation time,
					// the creator and company queries take type then id. Example: if the last item
					// received had id 57, the store tab sends (mSearch, "57", that item's
					// created_at).
					new searchStoreAsynctask("loadmore").execute(mSearch, mLastId, mLastCreatedAt);
				} else if (mTab.equals("creator")) {
					new searchStoreCreatorAsynctask("loadmore").execute(mSearch, mLastType, mLastId);
				} else if (mTab.equals("company")) {
					new searchStoreCompanyAsynctask("loadmore").execute(mSearch, mLastType, mLastId);
				}

			}

		}, 2000);
	}

	// process bar on view
	public void loadData(String State) {
		// "new" and "refresh" hide the list behind the progress layout. Any other state, such as
		// "loadmore", leaves the list visible so the current rows stay on screen while the footer
		// loads.
		if (State.equals("new") || State.equals("refresh")) {
			mListView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);
		}
	}

	// process bar hide
	public void showData() {
		// Called at the start of every onPostExecute, so the progress layout is hidden before the
		// outcome is decided; showNoResult may then replace this state.
		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.GONE);
	}

	// hiển thị null
	public void showNoResult() {
		// Used for an empty first page and for any status other than "1" or "401".
		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs the store-tab query, ApiMap.getListMapNew with the token, the search text,
	 * StoreNewFragment.mMapkindID and two cursor arguments, then applies the result on the main
	 * thread.
	 */
	private class searchStoreAsynctask extends AsyncTask<String, Void, MapCollection> {
		private final String mState;

		public searchStoreAsynctask(String State) {
			// Each task keeps its own state and copies it into the field shared by all three
			// task types before onPreExecute and onPostExecute read it.
			mState = State;
			mListState = State;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reads the shared state the constructor just set, so the progress layout matches this
			// task's mode.
			loadData(mListState);
		}

		@Override
		protected MapCollection doInBackground(String... arg0) {
			// arg0 holds (search text, last id, last created_at); empty strings for the two
			// cursors request the first page.
			MapCollection mapCollection = ApiMap.getListMapNew(mUserToken, arg0[0], StoreNewFragment.mMapkindID, arg0[1],
					arg0[2], "");

			return mapCollection;
		}

		@Override
		protected void onPostExecute(MapCollection mapCollection) {
			super.onPostExecute(mapCollection);
			// Restored from this task's own state because a task built after this one may have
			// overwritten the shared field; every branch below must follow the request this task
			// actually made.
			mListState = mState;
			showData();
			// A non-empty successful page is the only case that updates the cursors, since they
			// are read from the last item and an empty list has none.
			if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
				if (mapCollection.getStatus().equals("1")) {
					if (mListState.equals("new")) {
						// For "new", the adapter's contents are replaced (addAll with true) and
						// the shared list points at this page; the adapter is set again and
						// load-more is re-armed.
						CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
						mAdapter.addAll(mapCollection.getList_maps(), true);
						mListView.setAdapter(mAdapter);
						// With 20 items the cursors come from index 19, the last one, so the next
						// load-more continues after it.
						mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
						mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1)
								.getCreated_at();
						// The swipe spinner is turned off only if it is showing; a query from the
						// search button arrives here with it already off.
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
						mAdapter.setMoreLoading(false);
					} else if (mListState.equals("refresh")) {
						CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
						mAdapter.addAll(mapCollection.getList_maps(), true);
						mListView.setAdapter(mAdapter);
						mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
						mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1)
								.getCreated_at();
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
					} else if (mListState.equals("loadmore")) {
						// A last id of "0" stops paging: the page is not appended and only the
						// load-more flag is cleared.
						if (!mLastId.equals("0")) {
							mAdapter.addItemMore(mapCollection.getList_maps());
							mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
							mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1)
									.getCreated_at();
							mAdapter.setMoreLoading(false);
						} else {
							mAdapter.setMoreLoading(false);
						}
					}
				} else {
					if (mapCollection.getStatus().equals("401")) {
						Intent intent = new Intent(SearchStoreActivity.this, RelogActivity.class);
						SearchStoreActivity.this.startActivity(intent);
						finish();
					} else {
						mListView.setAdapter(null);
					}

				}
			} else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
				// An empty page during load-more just ends paging and keeps the existing rows; for
				// a new search it shows the empty-result text instead.
				if (mListState.equals("loadmore")) {
					mAdapter.setMoreLoading(false);
				} else {
					showNoResult();
				}
				// The swipe spinner is stopped whether the empty page came from a refresh or a
				// load-more.
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}
			} else if (mapCollection.getStatus().equals("401")) {
				// Status "401" sends the user to RelogActivity and closes this screen.
				Intent intent = new Intent(SearchStoreActivity.this, RelogActivity.class);
				SearchStoreActivity.this.startActivity(intent);
				finish();
			} else {
				// Any other status than "1" or "401" lands here. The swipe spinner is stopped on
				// this path.
				showNoResult();
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}
			}
		}

	}

	/**
	 * Same flow as the store task, but it calls ApiMap.getListMapCreator with
	 * StoreCreatorFragment.mBusinessType, takes its cursors as (type, id), and records the last
	 * item's category type instead of its creation time.
	 */
	private class searchStoreCreatorAsynctask extends AsyncTask<String, Void, MapCollection> {
		private final String mState;

		public searchStoreCreatorAsynctask(String State) {
			mState = State;
			mListState = State;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadData(mListState);
		}

		@Override
		protected MapCollection doInBackground(String... arg0) {
			MapCollection mapCollection = ApiMap.getListMapCreator(mUserToken, arg0[0], StoreCreatorFragment.mBusinessType,
					arg0[1], arg0[2], "");

			return mapCollection;
		}

		@Override
		protected void onPostExecute(MapCollection mapCollection) {
			super.onPostExecute(mapCollection);
			mListState = mState;
			showData();
			if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
				if (mapCollection.getStatus().equals("1")) {
					if (mListState.equals("new")) {
						CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
						mAdapter.addAll(mapCollection.getList_maps(), true);
						mListView.setAdapter(mAdapter);
						mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
						// mLastType takes the last item's category type; together with mLastId it
						// forms the cursor pair for the next page.
						mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
						mAdapter.setMoreLoading(false);
					} else if (mListState.equals("refresh")) {
						CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
						mAdapter.addAll(mapCollection.getList_maps(), true);
						mListView.setAdapter(mAdapter);
						mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
						mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
					} else if (mListState.equals("loadmore")) {
						if (!mLastId.equals("0")) {
							mAdapter.addItemMore(mapCollection.getList_maps());
							mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
							mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();
							mAdapter.setMoreLoading(false);
						} else {
							mAdapter.setMoreLoading(false);
						}
					}
				} else {
					if (mapCollection.getStatus().equals("401")) {
						Intent intent = new Intent(SearchStoreActivity.this, RelogActivity.class);
						SearchStoreActivity.this.startActivity(intent);
						finish();
					} else {
						mListView.setAdapter(null);
					}

				}
			} else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
				if (mListState.equals("loadmore")) {
					mAdapter.setMoreLoading(false);
				} else {
					showNoResult();
				}
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}
			} else if (mapCollection.getStatus().equals("401")) {
				Intent intent = new Intent(SearchStoreActivity.this, RelogActivity.class);
				SearchStoreActivity.this.startActivity(intent);
				finish();
			} else {
				showNoResult();
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}
			}
		}

	}

	/**
	 * Same flow as the creator task, including StoreCreatorFragment.mBusinessType and the (type,
	 * id) cursors, but it calls ApiMap.getListMapCompany.
	 */
	private class searchStoreCompanyAsynctask extends AsyncTask<String, Void, MapCollection> {
		private final String mState;

		public searchStoreCompanyAsynctask(String State) {
			mState = State;
			mListState = State;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadData(mListState);
		}

		@Override
		protected MapCollection doInBackground(String... arg0) {
			MapCollection mapCollection = ApiMap.getListMapCompany(mUserToken, arg0[0], StoreCreatorFragment.mBusinessType,
					arg0[1], arg0[2], "");

			return mapCollection;
		}

		@Override
		protected void onPostExecute(MapCollection mapCollection) {
			super.onPostExecute(mapCollection);
			mListState = mState;
			showData();

			if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
				if (mapCollection.getStatus().equals("1")) {
					if (mListState.equals("new")) {
						CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
						mAdapter.addAll(mapCollection.getList_maps(), true);
						mListView.setAdapter(mAdapter);
						mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
						mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
						mAdapter.setMoreLoading(false);
					} else if (mListState.equals("refresh")) {
						CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
						mAdapter.addAll(mapCollection.getList_maps(), true);
						mListView.setAdapter(mAdapter);
						mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
						mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
					} else if (mListState.equals("loadmore")) {
						if (!mLastId.equals("0")) {
							mAdapter.addItemMore(mapCollection.getList_maps());
							mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
							mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();
							mAdapter.setMoreLoading(false);
						} else {
							mAdapter.setMoreLoading(false);
						}
					}
				} else {
					if (mapCollection.getStatus().equals("401")) {
						Intent intent = new Intent(SearchStoreActivity.this, RelogActivity.class);
						SearchStoreActivity.this.startActivity(intent);
						finish();
					} else {
						mListView.setAdapter(null);
					}

				}
			} else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
				if (mListState.equals("loadmore")) {
					mAdapter.setMoreLoading(false);
				} else {
					showNoResult();
				}
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}
			} else if (mapCollection.getStatus().equals("401")) {
				Intent intent = new Intent(SearchStoreActivity.this, RelogActivity.class);
				SearchStoreActivity.this.startActivity(intent);
				finish();
			} else {
				showNoResult();
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The action bar up arrow, enabled in onCreate, clears the shared list and finishes;
		// returning true marks the item handled, and any other item goes to the default handling.
		if (id == android.R.id.home) {
			CommonClass.mapItemsSearchStore = null;
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
