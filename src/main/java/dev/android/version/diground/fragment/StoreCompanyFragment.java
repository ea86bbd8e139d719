/*
 * Shows a paged, swipe-refreshable list of company map stores fetched through
 * ApiMap.getListMapCompany. Every load runs in the static inner AsyncTask, created with a mode of
 * "new", "refresh" or "loadmore". Its onPreExecute picks the loading display, and its
 * onPostExecute replaces or appends adapter items, moves the paging cursor, shows a no-result
 * message, or opens RelogActivity on status "401". The views, adapter, token and cursor are static
 * fields so that the static task and the static Refresh() can reach them, and onViewCreated must
 * fill them before any load runs. The business-type filter is read from
 * StoreFragment.mBusinessType when each load starts.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class StoreCompanyFragment extends Fragment implements Constant, SwipeRefreshLayout.OnRefreshListener, StoreSellAdapter.OnLoadMoreListener {

    private static SecurePreferences mAccountPref;

    /**
     * Business type this fragment last loaded for; onResume compares it with
     * StoreFragment.mBusinessType to decide whether to reload. Starting at "0" means any other
     * value there triggers a load on first resume.
     */
    public static String mBusinessType = "0";

    public static StoreSellAdapter mAdapter;

    /**
     * Category type of the last item received, sent with mLastId on load-more as the paging
     * position.
     */
    public static String mLastType;

    /**
     * Number id of the last item received. It starts at "0", and a load-more reply is appended
     * only while it is not "0".
     */
    public static String mLastId = "0";


    /**
     * Read from secure preferences in onViewCreated and sent as the first argument of every
     * request.
     */
    private static String mUserToken;

    /**
     * Captured in onViewCreated so that the static task can start RelogActivity and finish the
     * activity on status "401".
     */
    private static Activity mActivity;

    private static Context mContext;


    private static RecyclerView mListViewStore;

    private static LinearLayout mProgressBar;

    private static TextView mMessage;

    private static SwipeRefreshLayout mLinearLayoutListReview;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_new, container, false);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads with "new" only when StoreFragment's business type changed since the last load
        // here; for example, "0" here and "2" there stores "2" and fetches.
        if(!mBusinessType.equals(StoreFragment.mBusinessType)) {
            mBusinessType = StoreFragment.mBusinessType;
            getListMapstore();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = this.getContext();
        mActivity = this.getActivity();

        mListViewStore = view.findViewById(R.id.listViewStore);
        mListViewStore.setHasFixedSize(true);

        LinearLayoutManager mLinearLayout = new LinearLayoutManager(getActivity());
        mListViewStore.setLayoutManager(mLinearLayout);

        mLinearLayoutListReview = view.findViewById(R.id.linearLayoutListStore);
        // The adapter gets this fragment as its load-more listener, plus the layout manager and
        // list it works with, so the adapter is what calls onLoadMore.
        mAdapter = new StoreSellAdapter(getActivity(),this);
        mAdapter.setLinearLayoutManager(mLinearLayout);
        mAdapter.setRecyclerView(mListViewStore);
        mListViewStore.setAdapter(mAdapter);

        mLinearLayoutListReview.setOnRefreshListener(this);

        mProgressBar = view.findViewById(R.id.progressBar);
        mMessage = view.findViewById(R.id.textViewMessage);

        mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        mUserToken = mAccountPref.getString("user_token");

        // First load, once every static view and the token are set.
        getListMapstore();
    }

    @Override
    public void onRefresh() {
        // Clears both business types and StoreFragment's map kind, then fetches with no filter or
        // cursor. Because both business types are now "", the next onResume sees them as equal and
        // starts no extra load.
        StoreFragment.mBusinessType = "";
        mBusinessType = "";
        StoreFragment.mMapkind = "";
        new getListMapStoresAsyncTask("refresh").execute(mUserToken, "", "", "", "");
    }

    /**
     * Static entry for callers outside the fragment. It clears StoreFragment's values but not this
     * fragment's mBusinessType, so if that was "2", the next onResume sees "2" against "" and
     * loads again with "new".
     */
    public static void Refresh() {
        StoreFragment.mBusinessType = "";
        StoreFragment.mMapkind = "";
        new getListMapStoresAsyncTask("refresh").execute(mUserToken, "", "", "", "");
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's progress before the request; onPostExecute turns it off for every
        // loadmore result except status "401".
        mAdapter.setProgressMore(true);
        new getListMapStoresAsyncTask("loadmore").execute(mUserToken, StoreFragment.mBusinessType,mLastType,mLastId,"");
    }

    public void getListMapstore() {
        new getListMapStoresAsyncTask("new").execute(mUserToken, StoreFragment.mBusinessType,"", "","");
    }

    private static class getListMapStoresAsyncTask extends AsyncTask<String, Void, MapCollection> {

        private final String mListViewState;

        protected getListMapStoresAsyncTask(String new_ref) {
            // The mode is kept per task, so onPreExecute and onPostExecute read this task's mode.
            this.mListViewState = new_ref;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(mListViewState);
        }

        @Override
        protected MapCollection doInBackground(String... strings) {
            // Passes the five execute arguments in order, with an empty string inserted as the
            // second API argument: token, "", business type, last type, last id, trailing value.
            return ApiMap.getListMapCompany(strings[0], "", strings[1],strings[2],strings[3],strings[4]);
        }

        protected void onPostExecute(MapCollection collection) {
            super.onPostExecute(collection);
            // Items are applied only on status "1" with a non-empty list, which also keeps
            // getLastId and getLastType from indexing an empty list.
            if (collection.getStatus().equals("1") && !(collection.getList_maps().isEmpty())) {
                showData();
                if (collection.getStatus().equals("1")) {

                    switch (mListViewState) {
                        case "new":
                        case "refresh":

                            // "new" and "refresh" replace the shown items and restart the cursor
                            // from this page's last item. The swipe spinner is stopped and
                            // more-loading is cleared so the adapter can ask for the next page.
                            mAdapter.addAll(collection.getList_maps(),false);
                            mLastId = getLastId(collection.getList_maps());
                            mLastType = getLastType(collection.getList_maps());
                            mListViewStore.setAdapter(mAdapter);
                            if (mLinearLayoutListReview.isRefreshing()) {
                                mLinearLayoutListReview.setRefreshing(false);
                            }
                            mAdapter.setMoreLoading(false);
                            break;

                        case "loadmore":
                            mAdapter.setProgressMore(false);
                            // Appends only when a cursor exists; while mLastId is still "0" the
                            // page is dropped and only the loading flag is cleared.
                            if (!mLastId.equals("0")) {
                                mAdapter.addItemMore(collection.getList_maps());
                                mLastId = getLastId(collection.getList_maps());
                                mLastType = getLastType(collection.getList_maps());
                                mAdapter.setMoreLoading(false);
                            } else {
                                mAdapter.setMoreLoading(false);
                            }

                            break;
                    }

                } else {
                    mListViewStore.setAdapter(null);
                    mAdapter.notifyDataSetChanged();
                }

            } else if (!collection.getStatus().equals("401")) {
                // An empty page or a failure ends load-more paging and keeps the current list on
                // screen. On "new" or "refresh" it shows the no-result message instead.
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                } else {
                    showNoResult();
                }

                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }

            } else {
                // Status "401" opens RelogActivity and finishes the host activity; the spinner and
                // load-more progress are left as they are.
                Intent intent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

    private static void showData() {
        if (!mListViewStore.isShown()) {
            mListViewStore.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
    }

    /**
     * Only "new" hides the list behind the full progress bar. "refresh" and "loadmore" keep the
     * list visible, because the swipe spinner or the adapter's own progress shows the wait.
     */
    private static void showLoading(String mListViewState) {
        if (mListViewState.equals("new")) {
            mListViewStore.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.GONE);
        } else {
            mListViewStore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mMessage.setVisibility(View.GONE);
        }
    }

    private static void showNoResult() {
        mListViewStore.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(R.string.message_null);
    }

    /**
     * Returns the id of the page's last item as the next load-more cursor; callers pass only
     * non-empty lists.
     */
    private static String getLastId(ArrayList<MapItem> mItems) {
        return mItems.get(mItems.size() - 1).getNumberId();
    }

    private static String getLastType(ArrayList<MapItem> mItems) {
        return mItems.get(mItems.size() - 1).getCategory_type();
    }

}
