/*
 * Shows a paged list of map store entries from ApiMap.getListMapCompany in a RecyclerView, with
 * pull-to-refresh and load-more. Each fetch runs in an AsyncTask tagged "new", "refresh" or
 * "loadmore". The tag picks which views show while loading and which adapter call takes the
 * result. The business-type filter lives in StoreFragment's static mBusinessType, and onResume
 * compares it with a local copy to decide whether to refetch. The last received item's id and
 * category type form the cursor that the next load-more request sends.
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
import dev.android.version.diground.adapter.StoreAdapter;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;

import java.util.ArrayList;

public class StoreSpecialFragment extends Fragment implements Constant, SwipeRefreshLayout.OnRefreshListener, StoreAdapter.OnLoadMoreListener {

    /**
     * Static and public, so it is shared by every instance and reachable from other classes;
     * onViewCreated replaces it each time a view is built.
     */
    public static StoreAdapter mAdapter;
    private RecyclerView mListViewStore;
    /**
     * Paging cursor: id of the last item received, "0" until a non-empty new or refresh result
     * arrives; load-more only appends pages while it is not "0".
     */
    private String mLastId = "0";
    /**
     * Category type of the last item, sent with load-more; null until the first non-empty page.
     */
    private String mLastType;
    /**
     * Filter value last fetched; starting at "0" means onResume fetches on the first resume only
     * if the shared value differs from "0".
     */
    private String mBusinessType = "0";
    private SwipeRefreshLayout mLinearLayoutListReview = null;
    private LinearLayout mProgressBar;
    private TextView mMessage;
    private String mUserToken;
    private SecurePreferences mAccountPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_new, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Refresh when change category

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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListViewStore.setLayoutManager(linearLayoutManager);

        mLinearLayoutListReview =  view.findViewById(R.id.linearLayoutListStore);

        // The adapter receives this fragment as its load-more listener, plus the layout manager
        // and RecyclerView it is bound to.
        mAdapter = new StoreAdapter(getActivity(), StoreSpecialFragment.this);
        mAdapter.setLinearLayoutManager(linearLayoutManager);
        mAdapter.setRecyclerView(mListViewStore);

        mListViewStore.setAdapter(mAdapter);

        mLinearLayoutListReview.setOnRefreshListener(this);
        mProgressBar = view.findViewById(R.id.progressBar);
        mMessage = view.findViewById(R.id.textViewMessage);

        // The token is read on each view creation and sent as the first parameter of every
        // request.
        mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        mUserToken = mAccountPref.getString("user_token");
    }

    @Override
    public void onRefresh() {
        // Clearing the shared filter makes later load-more calls send "" and makes the next
        // onResume refetch when the local copy is not already "".
        StoreFragment.mBusinessType = "";
        // Refresh sends every filter and cursor empty, so it asks for the first page without a
        // business type.
        new getListMapStoresAsyncTask( "refresh").execute(mUserToken, "", "", "", "", "");
    }

    @Override
    public void onLoadMore() {
        // The footer progress shown here is cleared in every load-more branch of onPostExecute
        // except the 401 branch.
        mAdapter.setProgressMore(true);

        new getListMapStoresAsyncTask("loadmore").execute(mUserToken, StoreFragment.mBusinessType, mLastType, mLastId, "", "");
    }


    public void getListMapstore() {

        new getListMapStoresAsyncTask("new").execute(mUserToken, StoreFragment.mBusinessType, "", "", "", "");
    }


    /**
     * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker. The six
     * strings are passed positionally: token, business type, last type, last id and two empty
     * values.
     */
    private class getListMapStoresAsyncTask extends AsyncTask<String, Void, MapCollection> {

        private final String mListViewState;

        protected getListMapStoresAsyncTask(String state) {
            this.mListViewState = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(mListViewState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {

            return ApiMap.getListMapCompany(params[0], params[1], params[2], params[3], params[4], params[5]);
        }

        @Override
        protected void onPostExecute(MapCollection result) {
            super.onPostExecute(result);
            // Four outcomes: status "1" with items, status "1" with an empty list, status "401",
            // and any other status.
            if ((result.getStatus()).equals("1") && !result.getList_maps().isEmpty()) {
                showData();
                if (result.getStatus().equals("1")) {

                    if (mListViewState.equals("new") || mListViewState.equals("refresh")) {

                        // For new and refresh, the cursor is taken from this page; a page ending
                        // with id "57" makes the next load-more send "57".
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
                        // A cursor still at "0" means no first page has loaded, so this page is
                        // dropped and only the load flag is reset.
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

                // An empty page ends paging quietly for load-more; for new or refresh it shows the
                // no-result message.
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
                // Status "401" opens RelogActivity and finishes the host activity.
                Intent intent = new Intent(getContext(), RelogActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
            else {
                // Refresh only stops the spinner here, new shows the no-result message, and
                // load-more clears the footer state.
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else if (mListViewState.equals("new")) {
                    showNoResult();
                }
                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            }
        }
    }

    private void showData() {
        if (!mListViewStore.isShown()) {
            mListViewStore.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
    }

    /**
     * "new" swaps the list for the full progress bar. Refresh and load-more keep the list visible
     * because the swipe spinner or the adapter footer shows progress.
     */
    private void showLoading(String state) {
        if(state.equals("new")) {
            mListViewStore.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.GONE);
        }
        else {
            mListViewStore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mMessage.setVisibility(View.GONE);
        }
    }

    private void showNoResult() {
        mListViewStore.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(R.string.message_null);
    }

    /**
     * Reads the final element, so the list must not be empty; both callers run only in the
     * non-empty branch.
     */
    private String getLastId(ArrayList<MapItem> list) {
        //return list => size - 1
        return list.get(list.size() - 1).getNumberId();
    }

    private String getLastType(ArrayList<MapItem> list) {
        //return list => size - 1
        return list.get(list.size() - 1).getCategory_type();
    }


}
