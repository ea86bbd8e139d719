/*
 * Shows a paged, pull-to-refresh list of maps from ApiMap. The list is either a ranking, for kind
 * "1-1", or a list filtered by the map kind held in StoreFragment.mMapkind. Views, adapter, token
 * and paging cursor are static so that the static AsyncTask classes and the static Refresh() can
 * reach them, which means onViewCreated must bind them before a task finishes. Each load calls
 * showLoading before the request and showData or showNoResult after it. The last item of each page
 * gives the id and creation time for the next request, and status 401 sends the user to
 * RelogActivity.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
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
import dev.android.version.diground.adapter.StoreAdapter;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;

import java.util.ArrayList;

/**
 * Fragment Store new
 */

public class StoreNewFragment extends Fragment implements Constant,
        SwipeRefreshLayout.OnRefreshListener, StoreAdapter.OnLoadMoreListener {
    // UI
    public static StoreAdapter mAdapter;
    //declare views
    private static RecyclerView mListViewStore;
    private static SwipeRefreshLayout mLinearLayoutListReview;
    private static LinearLayout mProgressBar;
    private static TextView mMessage;
    // variable
    private static Activity mActivity;
    private int mPage = 0;
    private int mFlag = 0;
    /**
     * Set by each task's constructor and set again to that task's own state in onPostExecute, so
     * each result is handled by the state of the task that produced it.
     */
    private static String mListViewState;

    private ArrayList<MapItem> mMapItems;
    /**
     * Kind last loaded here; onResume reloads only when StoreFragment.mMapkind differs from it, so
     * the starting "0" makes the first resume load unless the parent also holds "0".
     */
    public static String mMapkindID = "0";
    private ArrayList<MapItem> mMapFamous;

    /**
     * Paging cursor shared by both tasks and by every instance: the number id of the last item
     * received, "0" until a first page arrives; load-more pages are appended only after it has
     * changed.
     */
    private static String mLastId = "0";
    /**
     * Creation time of the last item received, sent alongside mLastId as the cursor by the
     * kind-filtered request only.
     */
    private static String mLastCreatedAt;
    private SecurePreferences mAccountPref;
    /**
     * Static so that the static Refresh() can send it; it is the first argument of every request.
     */
    private static String mUserToken;

    public StoreNewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the static tasks can start RelogActivity and finish the host activity on
        // status 401.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_new, container,
                false);
        return view;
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
        mAdapter = new StoreAdapter(getActivity(), this);
        mAdapter.setLinearLayoutManager(layoutManager);
        mAdapter.setRecyclerView(mListViewStore);
        mListViewStore.setAdapter(mAdapter);
        mLinearLayoutListReview.setOnRefreshListener(this);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mMessage = (TextView) view.findViewById(R.id.textViewMessage);
        mMapItems = new ArrayList<MapItem>();
        mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        mUserToken = mAccountPref.getString("user_token");
        // Clears the shared search results, then always starts with the ranking, whatever kind the
        // parent holds; state "new" hides the list behind the progress bar until the result
        // arrives.
        CommonClass.mapItemsSearchStore = null;
        mMapFamous = null;
        new getListMapStoresRankingAsyncTask("new").execute(mUserToken, "", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops a trailing "1-1" entry from the shared kind list; any exception, such as get(-1)
        // on an empty list, is ignored.
        try {
            if (CommonClass.mapKindListGlobal.get(CommonClass.mapKindListGlobal
                    .size() - 1).getID().equals("1-1")) {
                CommonClass.mapKindListGlobal
                        .remove(CommonClass.mapKindListGlobal.size() - 1);
            }
        } catch (Exception e) {
        }
        // Loads the first page again only when the parent's selected kind changed: "1-1" selects
        // the ranking, any other value the kind-filtered list.
        if (!mMapkindID.equals(StoreFragment.mMapkind)) {
            mMapkindID = StoreFragment.mMapkind;
            if (!mMapkindID.equals("1-1")) {
                new getListMapStoresAsyncTask("new").execute(mUserToken,
                        StoreFragment.mMapkind, "", "", "");
            } else {
                new getListMapStoresRankingAsyncTask("new").execute(
                        mUserToken, "", "", "");
            }
        }
    }

    /**
     * Load data when refresh data.
     */

    @Override
    public void onRefresh() {
        // Both kinds are set to an empty string, so the kind-filtered branch runs with no filter,
        // and the next onResume finds them equal and does not load again.
        StoreFragment.mMapkind = "";
        mMapkindID = StoreFragment.mMapkind;
        if (!mMapkindID.equals("1-1")) {
            new getListMapStoresAsyncTask("new").execute(mUserToken,
                    StoreFragment.mMapkind, "", "", "");
        } else {
            new getListMapStoresRankingAsyncTask("new").execute(mUserToken,
                    "", "", "");
        }
    }

    /**
     * Clears the parent's kind but picks the request from the kind last loaded here, so after a
     * ranking load it reloads the ranking; mMapkindID is left as it was, so a later onResume that
     * finds it differs from the empty kind loads once more.
     */
    public static void Refresh() {
        StoreFragment.mMapkind = "";
        if (!mMapkindID.equals("1-1")) {
            new getListMapStoresAsyncTask("new").execute(mUserToken,
                    StoreFragment.mMapkind, "", "", "");
        } else {
            new getListMapStoresRankingAsyncTask("new").execute(mUserToken,
                    "", "", "");
        }
    }

    /**
     * Load data when scroll list
     */
    @Override
    public void onLoadMore() {
        // Turns on the adapter's footer progress, then requests the page after the cursor: the
        // filtered request takes the last id and creation time, the ranking only the last id as
        // its fourth argument.
        mAdapter.setProgressMore(true);
        if (!mMapkindID.equals("1-1")) {
            new getListMapStoresAsyncTask("loadmore").execute(mUserToken,
                    StoreFragment.mMapkind, mLastId, mLastCreatedAt, "");
        } else {
            new getListMapStoresRankingAsyncTask("loadmore").execute(mUserToken,
                    "", "", mLastId);
        }
    }

    /**
     * Get map ranking
     */
    private static class getListMapStoresRankingAsyncTask extends
            AsyncTask<String, Void, MapCollection> {
        private final String mState;

        protected getListMapStoresRankingAsyncTask(String state) {
            mListViewState = state;
            mState = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the shared state just set by this task's constructor.
            showLoading(mListViewState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {
            // Get data
            return ApiMap.getListMapRanking(params[0], params[1], params[2],
                    params[3]);
        }

        @Override
        protected void onPostExecute(MapCollection result) {
            super.onPostExecute(result);
            mListViewState = mState;
            // Success with items: a new or refresh load replaces the adapter content and a
            // load-more appends to it.
            if (result.getStatus().equals("1") && !result.getList_maps().isEmpty()) {
                showData();
                if (result.getStatus().equals("1")) {
                    if (mListViewState.equals("new")
                            || mListViewState.equals("refresh")) {
                        // Add data to list
                        mAdapter.addAll(result.getList_maps(), false);
                        // The cursor comes from this page's last item; for example, ids 12, 11 and
                        // 10 leave mLastId at "10" for the next load-more.
                        mLastId = getLastId(result.getList_maps());
                        mLastCreatedAt = result.getList_maps().get(result.getList_maps().size() - 1).getCreated_at();
                        mListViewStore.setAdapter(mAdapter);
                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }
                        mAdapter.setMoreLoading(false);
                    } else if (mListViewState.equals("loadmore")) {
                        // Add data to list
                        mAdapter.setProgressMore(false);
                        // Appends only if an earlier page set the cursor; while mLastId is still
                        // "0" the page is dropped and loading just ends.
                        if (!mLastId.equals("0")) {
                            mAdapter.addItemMore(result.getList_maps());
                            mLastId = getLastId(result.getList_maps());
                            mLastCreatedAt = result.getList_maps().get(result.getList_maps().size() - 1).getCreated_at();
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
                // Status 401 opens RelogActivity and finishes the host activity held in mActivity.
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else {
                // Any other status hides the list behind the no-result message, even during a
                // load-more.
                showNoResult();
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                }
                mAdapter.setMoreLoading(false);
                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Get list map
     * <p/>
     * This class use for: - Store data - Manager loading and refresh control
     */
    private static class getListMapStoresAsyncTask extends
            AsyncTask<String, Void, MapCollection> {
        private final String mState;

        protected getListMapStoresAsyncTask(String state) {
            mListViewState = state;
            mState = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(mListViewState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {
            // Get data
            return ApiMap.getListMapNew(params[0], "", params[1], params[2],
                    params[3], params[4]);
        }

        @Override
        protected void onPostExecute(MapCollection result) {
            super.onPostExecute(result);
            mListViewState = mState;
            // Result handling matches the ranking task step for step; only the request differs.
            if (result.getStatus().equals("1") && !result.getList_maps().isEmpty()) {
                showData();
                if (result.getStatus().equals("1")) {
                    if (mListViewState.equals("new")
                            || mListViewState.equals("refresh")) {
                        // Add data to list
                        mAdapter.addAll(result.getList_maps(), false);
                        mLastId = getLastId(result.getList_maps());
                        mLastCreatedAt = result.getList_maps().get(result.getList_maps().size() - 1).getCreated_at();
                        mListViewStore.setAdapter(mAdapter);
                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }
                        mAdapter.setMoreLoading(false);
                    } else if (mListViewState.equals("loadmore")) {
                        // Add data to list

                        mAdapter.setProgressMore(false);
                        if (!mLastId.equals("0")) {
                            mAdapter.addItemMore(result.getList_maps());
                            mLastId = getLastId(result.getList_maps());
                            mLastCreatedAt = result.getList_maps().get(result.getList_maps().size() - 1).getCreated_at();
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
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else {
                showNoResult();
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                }
                mAdapter.setMoreLoading(false);
                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            }
        }
    }


    /**
     * Show data
     */
    private static void showData() {
        if (!mListViewStore.isShown()) {
            mListViewStore.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
    }

    /**
     * Show loading process
     */
    private static void showLoading(String state) {
        // A failure such as views not yet bound, when Refresh() starts a task before
        // onViewCreated, is printed and does not stop the task.
        try {
            // Only a "new" load swaps the list for the full progress bar; refresh and load-more
            // keep the list visible, with the swipe spinner or the adapter footer showing
            // progress.
            if (state.equals("new")) {
                mListViewStore.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.GONE);
            } else {
                mListViewStore.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mMessage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Show message no result
     */
    private static void showNoResult() {
        mListViewStore.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(R.string.message_null);
    }

    /**
     * Number id of the last item; callers pass only non-empty lists, because an empty one would
     * throw.
     */
    private static String getLastId(ArrayList<MapItem> mapItems) {
        return mapItems.get(mapItems.size() - 1).getNumberId();
    }
}
