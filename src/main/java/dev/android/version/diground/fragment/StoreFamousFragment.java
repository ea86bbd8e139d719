/*
 * Loads a list of map items through ApiMap.getListMapFamous on a background task and shows it ten
 * at a time in a RecyclerView with swipe-to-refresh and load-more. Views, the full result list and
 * the paging cursor are held in static fields, so the static Refresh and the static nested task
 * can reach them; each onViewCreated replaces the views and the adapter. onResume starts a "new"
 * load when the map kind shared through StoreFragment.mMapkind has changed, and onRefresh and
 * Refresh clear that kind and reload. onLoadMore appends the next page from the list already
 * fetched, without a network call.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class StoreFamousFragment extends Fragment implements Constant, SwipeRefreshLayout.OnRefreshListener, StoreAdapter.OnLoadMoreListener {

    /**
     * Views, adapter and lists are static so that Refresh and getListMapStoresAsyncTask, which has
     * no outer instance, can use them; they point at whatever the latest onViewCreated found.
     */
    private static RecyclerView mListViewStore;
    public static StoreAdapter mAdapter;
    private static SwipeRefreshLayout mLinearLayoutListReview = null;
    private static LinearLayout mProgressBar;
    private static TextView mMessage;
    private static ArrayList<MapItem> mMapItems;
    /**
     * Full list from the last successful "new" or "refresh" load; loadMore cuts pages from it and
     * pageFamous counts its pages.
     */
    private static ArrayList<MapItem> mListMapFamous = new ArrayList<>();
    private static ArrayList<MapItem> mMapFamous;
    /**
     * Set by each getListMapStoresAsyncTask constructor and read in its callbacks, so the most
     * recently constructed task decides how every result is shown.
     */
    private static String mListViewState;
    private static String mLastId = "0";
    private static String mMapkindID = "0";
    /**
     * mPage is the next page index that onLoadMore will append; loadMore sets it to the page it
     * just cut plus one.
     */
    private static int mFlag, mPage;

    private SecurePreferences mAccountPref;
    private static String mUserToken;
    /**
     * Set in onCreate; Refresh uses it to check that an instance exists, and the task uses it to
     * start RelogActivity.
     */
    private static Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListViewStore = view.findViewById(R.id.listViewStore);
        mListViewStore.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListViewStore.setLayoutManager(linearLayoutManager);

        mLinearLayoutListReview = view.findViewById(R.id.linearLayoutListStore);

        // Passing this registers the fragment as the adapter's OnLoadMoreListener, so scrolling to
        // the end calls onLoadMore.
        mAdapter = new StoreAdapter(getActivity(), this);
        mAdapter.setLinearLayoutManager(linearLayoutManager);
        mAdapter.setRecyclerView(mListViewStore);
        mListViewStore.setAdapter(mAdapter);

        mLinearLayoutListReview.setOnRefreshListener(this);

        mProgressBar = view.findViewById(R.id.progressBar);
        mMessage = view.findViewById(R.id.textViewMessage);

        mMapItems = new ArrayList<>();

        // Clearing the last loaded kind makes the next onResume reload for any value of
        // StoreFragment.mMapkind, since a recreated view starts with an empty adapter.
        mMapkindID = null;

        // The token read from these preferences is the first argument of every list request made
        // here.
        mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        mUserToken = mAccountPref.getString("user_token");
        CommonClass.mapItemsSearchStore = null;

        mMapFamous = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when the view was recreated or the shared kind differs from the last one loaded. mMapkindID starts at
        // "0" and StoreFragment.mMapkind at "", so the first resume always loads.
        if (mMapkindID == null || !mMapkindID.equals(StoreFragment.mMapkind)) {
            mMapkindID = StoreFragment.mMapkind;
            new getListMapStoresAsyncTask("new").execute(mUserToken, StoreFragment.mMapkind, "", "");
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the shared kind makes this request unfiltered; if mMapkindID still holds an
        // earlier non-empty kind, the next onResume sees a mismatch and loads again.
        StoreFragment.mMapkind = "";
        new getListMapStoresAsyncTask("refresh").execute(mUserToken, "", "", "");
    }

    /**
     * Static version of onRefresh for callers without an instance. It sends the token read by the
     * last onViewCreated; while no instance was ever created (none is, see StoreFragment) there is
     * no list to refresh.
     */
    public static void Refresh() {
        if (mActivity == null) return;
        StoreFragment.mMapkind = "";
        new getListMapStoresAsyncTask("refresh").execute(mUserToken, "", "", "");
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's footer progress, then after 2000 ms appends the next page. With 25
        // items and mPage at 1 after the first load, calls append items 10-19 and then 20-24; a
        // third call finds mPage 3 not below pageFamous() 3 and only ends the loading state.
        mAdapter.setProgressMore(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.setProgressMore(false);

                if (mPage < pageFamous()) {
                    mMapItems = new ArrayList<>();
                    mMapItems = loadMore(mListMapFamous, mPage);
                    mAdapter.addItemMore(mMapItems);
                    mAdapter.setMoreLoading(false);
                } else {
                    mAdapter.setMoreLoading(false);
                }
            }
        }, 2000);
    }

    /**
     * Called after a successful non-empty result; it also hides the no-result message left by an
     * earlier empty load.
     */
    private static void showData(){
        if (!mListViewStore.isShown()) {
            mListViewStore.setVisibility(View.VISIBLE);
        }

        mProgressBar.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
    }

    private static void showLoading(String state){
        try {
            // A "new" load swaps the list for the full-screen progress bar; other states keep the
            // list visible, since their progress shows in the swipe indicator or the adapter
            // footer.
            if (state.equals("new")) {
                mListViewStore.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.GONE);
            } else {
                mListViewStore.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mMessage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showNoResult(){
        try {
            mListViewStore.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(R.string.message_null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class getListMapStoresAsyncTask extends AsyncTask<String, Void, MapCollection> {

        getListMapStoresAsyncTask(String listViewState){
            mListViewState = listViewState;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading(mListViewState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {
            // Arguments are the user token, the map kind and two further strings that every caller
            // here passes empty.
            return ApiMap.getListMapFamous(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(MapCollection result) {
            super.onPostExecute(result);
            // Status "1" with items shows them, status "1" with no items shows the empty message
            // or ends load-more, "401" sends the user to RelogActivity, and any other status shows
            // the empty message.
            if (result.getStatus().equals("1") && !result.getList_maps().isEmpty()) {
                showData();
                //1 la get duoc, 401 la phai relog,
                if (result.getStatus().equals("1")) {
                    if (mListViewState.equals("new") || mListViewState.equals("refresh")) {
                        // A fresh load replaces the whole list and shows only its first page; each
                        // loadMore call here resets mPage to 1, so onLoadMore continues at item
                        // 10.
                        mListMapFamous = result.getList_maps();
                        mMapFamous = loadMore(mListMapFamous, 0);
                        mAdapter.addAll(loadMore(mListMapFamous, 0), false);
                        mListViewStore.setAdapter(mAdapter);

                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                        // Lets the adapter request the next page again.
                        mAdapter.setMoreLoading(false);
                    }
                } else {
                    mListViewStore.setAdapter(null);
                    mAdapter.notifyDataSetChanged();
                }

            } else if (result.getStatus().equals("1") && result.getList_maps().isEmpty()) {
                // An empty "loadmore" result only stops the footer progress and keeps the current
                // list; any other state replaces the list with the empty message.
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
                // A 401 ends the session: the refresh spinner stops, RelogActivity starts and the
                // host activity is finished.
                mLinearLayoutListReview.setRefreshing(false);
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                mLinearLayoutListReview.setRefreshing(false);
                showNoResult();
            }
        }
    }

    // Returns the items of the given page (10 per page) and moves mPage to the next page
    private static ArrayList<MapItem> loadMore(ArrayList<MapItem> data, int page) {
        ArrayList<MapItem> listViewItems = new ArrayList<>();

        // With 25 items, page 0 gives indices 0-9, and page 2 gives 20 up to an end of 30 clipped
        // to 25, so five items. A start past the end yields an empty list.
        int start = page * 10;
        int end = (page + 1) * 10;
        if (end >= data.size()) {
            end = data.size();
        }

        for (int i = start; i < end; i++) {
            // A null entry ends the page at that point and clears the adapter's loading state.
            if (data.get(i) == null) {
                mAdapter.setMoreLoading(false);
                break;
            }
            listViewItems.add(data.get(i));
        }
        mPage = page + 1;


        return listViewItems;
    }

    private int pageFamous(){
        int page = 0;
        // Rounds up. For 25 items, 25 % 10 = 5 and 25 / 10 = 2, giving 3 pages; 20 items give
        // exactly 2, and an empty list gives 0.
        int mod = mListMapFamous.size() % 10;
        int devide = Math.round(mListMapFamous.size() / 10);

        if (mod != 0) {
            page = devide + 1;
        } else {
            page = devide;
        }
        return page;
    }

    private static String getLastId(ArrayList<MapItem> list) {
        String flag;
        // Takes the last item's getNumberId(); on an empty list, list.get(-1) throws.
        flag = list.get(list.size() - 1).getNumberId();

        return flag;
    }
}
