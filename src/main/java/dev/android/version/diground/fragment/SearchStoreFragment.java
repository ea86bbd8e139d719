/*
 * Searches stores by text and shows the results in a swipe-to-refresh RecyclerView, switching
 * between a progress bar, the list and a no-result text. The views, adapter, user token and paging
 * cursor sit in static fields filled by onViewCreated, which must run before the static Search,
 * loadData, showData or showNoResult are called. Search and onRefresh start a first-page request
 * with an empty cursor, and onLoadMore asks for the next page using the last item's id. Each
 * nested AsyncTask sets the shared list state when it is constructed, shows the loading layout,
 * calls ApiMap in the background, then replaces or appends rows and advances the cursor.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapCollection;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.validate.InputRequirement;

import io.repro.android.Repro;

import java.util.ArrayList;

/**
 * Acts as the swipe layout's refresh listener and as the adapter's load-more listener, so pulling
 * down and scrolling to the end of the list both start a searchMapAsynctask that works on this
 * class's shared static state.
 */
public class SearchStoreFragment extends Fragment implements Constant, SwipeRefreshLayout.OnRefreshListener, StoreSellAdapter.OnLoadMoreListener{

    private ArrayList<MapItem> mMapItems = null;
    /**
     * Host activity captured in onViewCreated; it builds the layout manager and adapter, starts
     * RelogActivity on a 401 status and is finished by close.
     */
    private static Activity mActivity;
    /**
     * Views are held in static fields so that the static methods and the nested static tasks can
     * reach them; each onViewCreated replaces them with the widgets of the newest view.
     */
    private static SwipeRefreshLayout mLinearLayoutListReview;
    private static LinearLayout mProgressBar;
    private static RecyclerView mListView;
    private static StoreSellAdapter mAdapter;
    private static TextView mTextView;
    private static InputMethodManager mInput;
    /**
     * mLastId together with mLastCreatedAt or mLastType is the paging cursor taken from the last
     * item of the latest page; mListState is the mode ("new", "refresh" or "loadmore") of the task
     * constructed most recently; mSearch is the current query text.
     */
    private static String mUserToken, mLastId, mLastType, mLastCreatedAt, mListState, mSearch;

    private static InputRequirement mInputRequirement;

    public static String mTab = "store";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container (false), because a fragment returns its view
        // unattached and the fragment manager adds it.
        return inflater.inflate(R.layout.search_store_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stores the activity statically before the steps below use it for the input service, the
        // layout manager and the adapter.
        mActivity = getActivity();
        super.onCreate(savedInstanceState);

        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        // Reads the user token once per view creation; each API call in the tasks below sends this
        // value as its first argument.
        mUserToken = new SecurePreferences(
                getContext(),
                "user_info",
                "diground_key_ref",
                true
        ).getString("user_token");

        mInput = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Tạo list Revier
        mListView = (RecyclerView) view.findViewById(R.id.listSearchStore);
        // setHasFixedSize tells RecyclerView that adapter changes don't alter its own size, so it
        // can skip a full layout pass on updates.
        mListView.setHasFixedSize(true);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(mActivity);
        mListView.setLayoutManager(recyclerLayoutManager);

        //Sự kiện kéo lên kéo xuống
        mLinearLayoutListReview = (SwipeRefreshLayout) view.findViewById(R.id.linearLayoutListSearchStore);

        // The adapter takes this fragment as its load-more listener and is given the layout
        // manager and RecyclerView; setmRefresh hands it this fragment again, and the swipe layout
        // also uses this fragment as its refresh listener.
        mAdapter = new StoreSellAdapter(mActivity, this);
        mAdapter.setLinearLayoutManager(recyclerLayoutManager);
        mAdapter.setRecyclerView(mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.setmRefresh(this);
        mLinearLayoutListReview.setOnRefreshListener(this);

        //Text view hiện thị null
        mTextView=(TextView) view.findViewById(R.id.search_null);

        // Clears the shared result list so results from an earlier search don't stay in
        // CommonClass until a new page arrives.
        CommonClass.mapItemsSearchStore = null;

    }

    /**
     * Finishes the host activity once onViewCreated has stored it; before that it does nothing.
     */
    public static void close() {
        if (mActivity != null)
            mActivity.finish();
    }

    /**
     * Non-empty text starts a "new" search with an empty cursor, e.g. Search("cafe") makes the
     * task call searchMapAll with "cafe" and "". A null argument makes isEmpty throw
     * NullPointerException.
     */
    public static void Search (String search) {
        mSearch = search;

        if (!mSearch.isEmpty()) {
            new searchMapAsynctask("new").execute(mSearch, "", "");
        }
        else {
            // Detaching the adapter blanks the list without clearing mAdapter; its rows reappear
            // when a later task sets the adapter again.
            mListView.setAdapter(null);
        }
    }

    /**
     * Pull-to-refresh reruns the current query from the first page with state "new", so loadData
     * hides the list behind the full progress bar and the "new" branch also resets the adapter's
     * more-loading flag.
     */
    @Override
    public void onRefresh() {
        new searchMapAsynctask("new").execute(mSearch, "", "");
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's load-more indicator first; after a 2000 ms delay it is hidden again
        // and the next-page request starts.
        mAdapter.setProgressMore(true);
        // new Handler() binds to the calling thread's Looper, so the runnable, and with it
        // AsyncTask.execute, runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Update data
                mAdapter.setProgressMore(false);
                // Sends mLastId as the cursor: after a page whose last item has id "57", the
                // request is searchMapAll(token, query, "57", "").
                new searchMapAsynctask("loadmore").execute(mSearch, mLastId, "");
            }
        }, 2000);
    }

    /**
     * Switches the layout before a task runs: "new" and "refresh" hide the list and text and show
     * the progress bar, while any other state, such as "loadmore", keeps the list visible so the
     * existing rows stay on screen.
     */
    public static void loadData(String state){

        if (state.equals("new") || state.equals("refresh")) {
            mListView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the start of each onPostExecute to show the list; the branches after it may still
     * switch to the no-result text.
     */
    public static void showData(){

        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
    }

    /**
     * Shows only the no-result text; the tasks use it when a first page comes back empty or the
     * status is not "1".
     */
    public static void showNoResult(){

        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
    }

    //Search ranking store api
    private static class searchStoreRankingAsynctask extends AsyncTask<String, Void, MapCollection> {

        /**
         * Ranking search task. Writes the shared mListState as soon as it is constructed, so that
         * loadData in onPreExecute and the branches in onPostExecute read it; a task created
         * later, before this one finishes, overwrites it. It keeps the last item's id and
         * created_at as the cursor.
         */
        public searchStoreRankingAsynctask(String state) {
            mListState = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadData(mListState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {

            // Runs on a background thread and passes params in order, so the caller supplies the
            // query, then the cursor id, then a third string.
            MapCollection instance = ApiMap.getListMapRanking(
                    mUserToken,
                    params[0],
                    params[1],
                    params[2]);

            return instance;
        }

        @Override
        protected void onPostExecute(final MapCollection mapCollection) {
            super.onPostExecute(mapCollection);
            showData();

            // A successful, non-empty page is handled by mode: "new" and "refresh" replace the
            // adapter contents, and "loadmore" appends to them.
            if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
                if (mapCollection.getStatus().equals("1")) {
                    if (mListState.equals("new")) {
                        // Publishes the page in CommonClass.mapItemsSearchStore and sets the
                        // adapter on the list again, because Search may have set it to null.
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        // The cursor is the page's last item: if that item's id is "57", the next
                        // loadmore sends "57".
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();

                        //SwipeRefeshLayout
                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                        // Resets the adapter's more-loading flag after a first page; the "refresh"
                        // branch below leaves that flag as it is.
                        mAdapter.setMoreLoading(false);
                    } else if (mListState.equals("refresh")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();

                        //SwipeRefeshLayout
                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                    } else if (mListState.equals("loadmore")) {
                        // A cursor of "0" skips the append, so no rows are added and the cursor
                        // stays "0"; any other value appends the page and moves the cursor to its
                        // last item.
                        if (!mLastId.equals("0")) {
                            mAdapter.addItemMore(mapCollection.getList_maps());
                            mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                            mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();
                            mAdapter.setMoreLoading(false);
                        } else {
                            mAdapter.setMoreLoading(false);
                        }
                    }
                } else if (mapCollection.getStatus().equals("401")) {
                    Intent intent = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    mListView.setAdapter(null);
                }
            } else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
                // An empty successful page during loadmore only ends the more-loading state and
                // keeps the existing rows; for "new" or "refresh" it replaces the view with the
                // no-result text.
                if (mListState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                }else{
                    showNoResult();
                }


                // The spinner is stopped here too, since an empty page skips the branches above
                // that stop it.
                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            } else {
                // In this task any status other than "1", 401 included, shows the no-result text.
                showNoResult();
            }
        }
    }

    private static class searchStoreCreatorAsynctask extends AsyncTask<String, Void, MapCollection> {

        public searchStoreCreatorAsynctask(String state) {
            // Creator search task: same flow as the ranking task, but the request also carries
            // StoreCreatorFragment.mBusinessType, and the cursor keeps the last item's category
            // type in mLastType instead of its created_at.
            mListState = state;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadData(mListState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {

            // StoreCreatorFragment.mBusinessType is read on the background thread when the call is
            // made, so the filter is whatever that static field holds at that moment.
            MapCollection instance = ApiMap.getListMapCreator(
                    mUserToken,
                    params[0],
                    StoreCreatorFragment.mBusinessType,
                    params[1],
                    params[2],
                    "");

            return instance;
        }

        @Override
        protected void onPostExecute(final MapCollection mapCollection) {
            super.onPostExecute(mapCollection);
            showData();

            if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
                if (mapCollection.getStatus().equals("1")) {
                    if (mListState.equals("new")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();

                        //SwipeRefeshLayout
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

                        //SwipeRefeshLayout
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
                } else if (mapCollection.getStatus().equals("401")) {
                    Intent intent = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    mListView.setAdapter(null);
                }
            } else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
                if (mListState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                }else{
                    showNoResult();
                }

                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            } else {
                showNoResult();
            }
        }
    }

    /**
     * Company search task: the same flow as the creator task, calling ApiMap.getListMapCompany
     * with the same StoreCreatorFragment.mBusinessType filter and keeping mLastType in the cursor.
     */
    private static class searchStoreCompanyAsynctask extends AsyncTask<String, Void, MapCollection> {

        public searchStoreCompanyAsynctask(String state) {
            mListState = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadData(mListState);
        }
        @Override
        protected MapCollection doInBackground(String... params) {

            // Arguments go in this order: token, query, business type, cursor id, the third param,
            // then an empty string.
            MapCollection instance = ApiMap.getListMapCompany(
                    mUserToken,
                    params[0],
                    StoreCreatorFragment.mBusinessType,
                    params[1],
                    params[2],
                    "");

            return instance;
        }

        @Override
        protected void onPostExecute(final MapCollection mapCollection) {
            super.onPostExecute(mapCollection);
            showData();

            if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
                if (mapCollection.getStatus().equals("1")) {
                    if (mListState.equals("new")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastType = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCategory_type();

                        //SwipeRefeshLayout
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

                        //SwipeRefeshLayout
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
                } else if (mapCollection.getStatus().equals("401")) {
                    Intent intent = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    mListView.setAdapter(null);
                }
            } else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {

                if (mListState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                }else{
                    showNoResult();
                }


                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            } else {
                showNoResult();
            }
        }
    }

    /**
     * Store list task: calls ApiMap.getListMapNew filtered by StoreNewFragment.mMapkindID and
     * keeps the last item's created_at in the cursor, as the ranking task does.
     */
    private static class searchStoreAsynctask extends AsyncTask<String, Void, MapCollection> {

        public searchStoreAsynctask(String state) {
            mListState = state;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadData(mListState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {

            // The filter is read from StoreNewFragment's static field at the moment doInBackground
            // runs.
            MapCollection instance = ApiMap.getListMapNew(
                    mUserToken,
                    params[0],
                    StoreNewFragment.mMapkindID,
                    params[1],
                    params[2],
                    "");

            return instance;
        }

        @Override
        protected void onPostExecute(final MapCollection mapCollection) {
            super.onPostExecute(mapCollection);
            showData();

            if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
                if (mapCollection.getStatus().equals("1")) {
                    if (mListState.equals("new")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();

                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                        mAdapter.setMoreLoading(false);
                    } else if (mListState.equals("refresh")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();

                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                    } else if (mListState.equals("loadmore")) {
                        if (!mLastId.equals("0")) {
                            mAdapter.addItemMore(mapCollection.getList_maps());
                            mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                            mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();
                            mAdapter.setMoreLoading(false);
                        } else {
                            mAdapter.setMoreLoading(false);
                        }
                    }
                } else if (mapCollection.getStatus().equals("401")) {
                    Intent intent = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    mListView.setAdapter(null);
                }
            } else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
                if (mListState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                }else{
                    showNoResult();
                }


                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            } else {
                showNoResult();
            }
        }
    }

    /**
     * Search task started by Search, onRefresh and onLoadMore. Unlike the other tasks it keeps its
     * own copy of the state, opens RelogActivity on a 401 status, records a Repro event and stops
     * the refresh spinner whatever the outcome.
     */
    private static class searchMapAsynctask extends AsyncTask<String, Void, MapCollection> {

        /**
         * The state this task was created with; the shared mListState can be changed by any task
         * constructed later.
         */
        private final String mState;

        public searchMapAsynctask(String state) {
            mListState = state;
            mState = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadData(mListState);
        }

        @Override
        protected MapCollection doInBackground(String... params) {

            // Sends the token, the query (params[0]), the cursor id (params[1]) and an empty
            // string to ApiMap.searchMapAll.
            MapCollection instance = ApiMap.searchMapAll(
                    mUserToken,
                    params[0],
                    params[1],
                    "");

            return instance;
        }

        @Override
        protected void onPostExecute(final MapCollection mapCollection) {
            super.onPostExecute(mapCollection);
            // Restores the shared state before branching. Example: a "loadmore" task is still
            // running when onRefresh creates a "new" task, which sets mListState to "new"; without
            // this line the loadmore page would replace the list instead of being appended.
            mListState = mState;
            // Repro records the search event for each finished request whatever its status or page
            // size, so refresh and load-more requests count as well.
            showData();
            // Track search event
            Repro.track("AND_EV_SEARCH_GALLERY");

            // Status "1" with rows fills or extends the list; status "1" with no rows ends loading
            // or shows no results; "401" opens RelogActivity; any other status shows the no-result
            // text.
            if (mapCollection.getStatus().equals("1") && !mapCollection.getList_maps().isEmpty()) {
                if (mapCollection.getStatus().equals("1")) {

                    if (mListState.equals("new")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        // The last item's id and created_at become the cursor; onLoadMore sends
                        // only mLastId, as the second parameter.
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();


                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                        mAdapter.setMoreLoading(false);
                    } else if (mListState.equals("refresh")) {
                        CommonClass.mapItemsSearchStore = mapCollection.getList_maps();
                        mAdapter.addAll(mapCollection.getList_maps(), true);
                        mListView.setAdapter(mAdapter);
                        mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                        mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();

                        if (mLinearLayoutListReview.isRefreshing()) {
                            mLinearLayoutListReview.setRefreshing(false);
                        }

                    } else if (mListState.equals("loadmore")) {
                        // A cursor of "0" skips the append and leaves the cursor as it is.
                        if (!mLastId.equals("0")) {
                            mAdapter.addItemMore(mapCollection.getList_maps());
                            mLastId = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getNumberId();
                            mLastCreatedAt = mapCollection.getList_maps().get(mapCollection.getList_maps().size() - 1).getCreated_at();
                            mAdapter.setMoreLoading(false);
                        } else {
                            mAdapter.setMoreLoading(false);
                        }
                    }
                } else if (mapCollection.getStatus().equals("401")) {
                    Intent intent = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    mListView.setAdapter(null);
                }
            } else if (mapCollection.getStatus().equals("1") && mapCollection.getList_maps().isEmpty()) {
                if (mListState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                }else{
                    showNoResult();
                }


                if (mLinearLayoutListReview.isRefreshing()) {
                    mLinearLayoutListReview.setRefreshing(false);
                }
            } else if (mapCollection.getStatus().equals("401")) {
                // RelogActivity opens on top of the host activity; the list keeps its previous
                // rows, which showData has already made visible.
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
            } else {
                showNoResult();
            }

            // Final spinner stop for every outcome, including 401 and other non-"1" statuses that
            // the branches above don't stop.
            if (mLinearLayoutListReview.isRefreshing()) {
                mLinearLayoutListReview.setRefreshing(false);
            }
        }
    }

}
