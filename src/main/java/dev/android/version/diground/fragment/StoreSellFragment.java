/*
 * Shows a paged, pull-to-refresh list of maps from ApiMap.getListMapCreator, filtered by the
 * business type held in StoreFragment.mBusinessType. Its state is per instance, and its task is an
 * inner class that reaches the views and cursor directly. Loading starts in onResume whenever the
 * parent's business type differs from the one last loaded here. The last item of each page gives
 * the id and category type for the next request, and status 401 opens RelogActivity while the
 * fragment is attached.
 */
package dev.android.version.diground.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.StoreSellAdapter;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;

import java.util.ArrayList;

/**
 * Fragment Store sell
 */
public class StoreSellFragment extends Fragment implements Constant,
		SwipeRefreshLayout.OnRefreshListener, StoreSellAdapter.OnLoadMoreListener {
	// UI
	private RecyclerView mListViewStore;
	private SwipeRefreshLayout mLinearLayoutListReview = null;
	private LinearLayout mProgressBar;
	private TextView mMessage;
	public static StoreSellAdapter mAdapter;
	/**
	 * Set by each task's constructor and reset to that task's own state when it finishes.
	 */
	private String mListViewState;
	/**
	 * Paging cursor: the number id of the last item received; "0" until a first page arrives, and
	 * load-more pages are appended only after it has changed.
	 */
	private String mLastId ="0";
	/**
	 * Category type of the last item received, sent with mLastId as the cursor.
	 */
	private String mLastType;
	private SecurePreferences mAccountPref;
	private String mUserToken;
	/**
	 * Business type last loaded; the starting "0" makes the first resume load unless the parent
	 * also holds "0".
	 */
	private String mBusinessType="0";

	public StoreSellFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_new, container,
				false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs after onViewCreated, so the views and token are bound before the first task
		// starts.
		if (!mBusinessType.equals(StoreFragment.mBusinessType)) {
			mBusinessType = StoreFragment.mBusinessType;
			getListMapstore();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListViewStore = (RecyclerView) view.findViewById(R.id.listViewStore);
		mListViewStore.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		mListViewStore.setLayoutManager(layoutManager);
		mLinearLayoutListReview = (SwipeRefreshLayout) view
				.findViewById(R.id.linearLayoutListStore);
		mAdapter = new StoreSellAdapter(getActivity(),this);
		mAdapter.setLinearLayoutManager(layoutManager);
		mAdapter.setRecyclerView(mListViewStore);
		mListViewStore.setAdapter(mAdapter);
		mLinearLayoutListReview.setOnRefreshListener(this);
		mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
		mMessage = (TextView) view.findViewById(R.id.textViewMessage);
		mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
		mUserToken = mAccountPref.getString("user_token");
	}

	/**
	 * Load data when refresh data.
	 */

	@Override
	public void onRefresh() {
		// Clears the parent's business type and reloads the first page with no filter;
		// mBusinessType is not updated, so a later onResume that finds it differs from the empty
		// type loads again with state "new".
		StoreFragment.mBusinessType = "";
		new getListMapStoresAsyncTask("refresh").execute(mUserToken, "", "", "","");
	}

	/**
	 * Load data when scroll list
	 */
	@Override
	public void onLoadMore() {
		mAdapter.setProgressMore(true);
		// Next page: the business type plus the category type and id of the last item received.
		new getListMapStoresAsyncTask("loadmore").execute(mUserToken,StoreFragment.mBusinessType, mLastType, mLastId,"");
	}

	/**
	 * Get list map
	 * 
	 * This class use for: - Store data - Manager loading and refresh control
	 */
	private class getListMapStoresAsyncTask extends
			AsyncTask<String, Void, MapCollection> {
		private final String mState;

		protected getListMapStoresAsyncTask(String state) {
			mState = state;
			mListViewState = state;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(mListViewState);
		}

		@Override
		protected MapCollection doInBackground(String... params) {
			// Get data
			return ApiMap.getListMapCreator(params[0], "", params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(MapCollection result) {
			super.onPostExecute(result);
			mListViewState = mState;
			if (result.getStatus().equals("1") && !result.getList_maps().isEmpty()) {
				showData();
				if (result.getStatus().equals("1")) {
					if (mListViewState.equals("new")
							|| mListViewState.equals("refresh")) {
						// Add data to list
						mAdapter.addAll(result.getList_maps(), false);
						mLastId = getLastId(result.getList_maps());
						mLastType = getLastType(result.getList_maps());
						mListViewStore.setAdapter(mAdapter);
						if (mLinearLayoutListReview.isRefreshing()) {
							mLinearLayoutListReview.setRefreshing(false);
						}
						mAdapter.setMoreLoading(false);

					} else if (mListViewState.equals("loadmore")) {

						mAdapter.setProgressMore(false);
						// Appends only if an earlier page set the cursor; while mLastId is still
						// "0" the page is dropped.
						if (!mLastId.equals("0")) {
							mAdapter.addItemMore(result.getList_maps());
							mLastId = getLastId(result.getList_maps());
							mLastType = getLastType(result.getList_maps());
							mAdapter.setMoreLoading(false);
						} else {
							mAdapter.setMoreLoading(false);
						}
					}
				} else {
					mListViewStore.setAdapter(null);
					mAdapter.notifyDataSetChanged();
				}
			} else if (result.getStatus().equals("1") && result.getList_maps().isEmpty()) {
				if (mListViewState.equals("loadmore")) {
					mAdapter.setProgressMore(false);
					mAdapter.setMoreLoading(false);
				} else {
					showNoResult();
				}
				if (mLinearLayoutListReview.isRefreshing()) {
					mLinearLayoutListReview.setRefreshing(false);
				}

			} else if (result.getStatus().equals("401")) {
				// The null check skips the relog step if the fragment is no longer attached when
				// the result arrives.
				if (getActivity() != null) {
					Intent i = new Intent(getContext(), RelogActivity.class);
					getActivity().startActivity(i);
					getActivity().finish();
				}
			} else {
				// Any other status hides the list behind the no-result message and always stops
				// the swipe spinner, even during a load-more.
				showNoResult();
				if (mListViewState.equals("loadmore")) {
					mAdapter.setProgressMore(false);
				}
				mAdapter.setMoreLoading(false);
				mLinearLayoutListReview.setRefreshing(false);
			}
		}
	}
	
	public void  getListMapstore() {
		// First-page load with empty cursor values; state "new" makes the progress bar replace the
		// list until the result arrives.
		new getListMapStoresAsyncTask("new").execute(mUserToken,StoreFragment.mBusinessType, "", "","");
	}
	
	/**
	 * Show data
	 */
	private void showData() {
		if (!mListViewStore.isShown()) {
			mListViewStore.setVisibility(View.VISIBLE);
		}
		mProgressBar.setVisibility(View.GONE);
		mMessage.setVisibility(View.GONE);
	}

	/**
	 * Show loading process
	 */
	private void showLoading(String state) {
		if (state.equals("new")) {
			mListViewStore.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mMessage.setVisibility(View.GONE);
		} else {
			mListViewStore.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Show message no result
	 */
	private void showNoResult() {
		mListViewStore.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(R.string.message_null);
	}

	private String getLastId(ArrayList<MapItem> mapItems) {
		return mapItems.get(mapItems.size() - 1).getNumberId();
	}

	private String getLastType(ArrayList<MapItem> mapItems) {
		// Category type of the last item, used as part of the next-page cursor; callers pass only
		// non-empty lists.
		return mapItems.get(mapItems.size() - 1).getCategory_type();
	}
}
