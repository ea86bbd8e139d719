/*
 * Shows a paged, searchable list of app users who are not yet friends, fetched in the background
 * from ApiSocial.searchAllUserDiground. onCreateView, onRefresh, onLoadMore and the search box
 * each set the shared static list state and queue a searchAllUserDigroundAsyncTask. The task
 * copies that state, the search key and a request number when it is built, fetches in
 * doInBackground and applies the page in onPostExecute. "new" and "refresh" ask with an empty
 * cursor and load the list afresh, while "loadmore" appends and moves the cursor forward. Code 401
 * opens RelogActivity, and other failures stop the spinner and show a toast.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.ContactAdapter;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.FriendList;

/**
 * Lists users from ApiSocial.searchAllUserDiground page by page, using the last returned number_id as
 * the cursor. State lives in static fields so the static task can reach it, and each new instance
 * overwrites them.
 */
public class ContactDigroundFragment extends Fragment implements Constant, ContactAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public static ContactAdapter mContactDigroundAdapter;
    public static SwipeRefreshLayout mLinearLayoutList;
    private static RecyclerView mContactListView;
    private static Activity mActivity;
    private static Context mContext;
    /**
     * Cursor for "loadmore" requests. It is set after a success with a non-empty page, from the
     * last item returned before filtering.
     */
    private static String mlastId;
    /**
     * Takes "new", "refresh" or "loadmore". Each task takes its value when it is queued.
     */
    public static String mListViewState;
    private static String mSearchKey = "";
    // Counts "new" and "refresh" requests; results of older requests are dropped.
    private static int mRequestCount;

    public ContactDigroundFragment() {
        //constructor kosong diperlukan
    }

    /**
     * Stores the key for the next task and queues a fetch. The caller must set mListViewState
     * first, as the search listener does with "new", because the task reads both fields at the
     * moment it is built.
     */
    public static void searchAllUserDiground(String valueKey) {

        mSearchKey = valueKey;
        new searchAllUserDigroundAsyncTask().execute();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contact_social, container, false);

        // Needed so that onCreateOptionsMenu runs and the search box gets its listener.
        setHasOptionsMenu(true);

        // The static task reads these context, activity and adapter fields in both doInBackground
        // and onPostExecute. They must therefore be set before the first task is queued at the end
        // of this method.
        mActivity = getActivity();
        mContext = getContext();
        mContactDigroundAdapter = new ContactAdapter(mActivity, this);

        mContactListView = (RecyclerView) rootView.findViewById(R.id.googleContact);
        mContactListView.setHasFixedSize(true);

        mLinearLayoutList = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        mLinearLayoutList.setOnRefreshListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mContactListView.setLayoutManager(mLayoutManager);
        mContactListView.setItemViewCacheSize(100);
        mContactListView.setDrawingCacheEnabled(true);
        mContactListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mContactDigroundAdapter.setRecyclerView(mContactListView);

        FloatingActionButton mAddFriend = (FloatingActionButton) rootView.findViewById(R.id.addButton);
        mAddFriend.setVisibility(View.GONE);

        mContactDigroundAdapter.setLinearLayoutManager(mLayoutManager);
        // The first load counts as a fresh request, so it raises mRequestCount and asks with an
        // empty cursor.
        mListViewState = "new";

        new searchAllUserDigroundAsyncTask().execute();

        return rootView;
    }

    @Override
    public void onLoadMore() {
        mListViewState = "loadmore";
        // Turns on the adapter's loading-more progress; onPostExecute turns it off both when it
        // appends and when the list has ended.
        mContactDigroundAdapter.setProgressMore(true);

        new searchAllUserDigroundAsyncTask().execute();
    }

    @Override
    public void onRefresh() {
        // A swipe refresh restarts from an empty cursor. Being a new request, it makes every task
        // queued before it stale, including pending loadmore tasks.
        mListViewState = "refresh";

        new searchAllUserDigroundAsyncTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        inflater.inflate(R.menu.invite_friend, menu);
        // Hides the second item of the shared invite_friend menu on this tab.
        menu.getItem(1).setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search_friend);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getContext().getResources().getColor(R.color.white));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change to the text starts a new request. Example: typing "a" and then "ab"
                // builds requests 5 and 6; if reply 5 arrives after reply 6, the counter is
                // already 6, so reply 5 is dropped.
                mListViewState = "new";
                searchAllUserDiground(newText);
                return true;
            }

        };

        mSearchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private static class searchAllUserDigroundAsyncTask extends AsyncTask<Void, Void, FriendList> {

        // State, key and request number as they were when this task was queued.
        private final String mState = mListViewState;
        private final String mKey = mSearchKey;
        /**
         * Example: with mRequestCount at 3, a "refresh" task takes 4 and sets the count to 4. A
         * following "loadmore" task also takes 4 and leaves the count alone. A later "new" task
         * then makes both of them stale.
         */
        private final int mRequest = mState.equals("loadmore") ? mRequestCount : ++mRequestCount;

        @Override
        protected FriendList doInBackground(Void... params) {

            SecurePreferences mAccountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            String token = mAccountPref.getString("user_token");

            // A loadmore call reads mlastId when doInBackground runs, not when the task was
            // queued; new and refresh calls always send an empty cursor.
            if (mKey.equals("")) {
                if (mState.equals("new") || mState.equals("refresh"))
                    return ApiSocial.searchAllUserDiground(token, "", "");
                else
                    return ApiSocial.searchAllUserDiground(token, "", mlastId);
            } else {
                if (mState.equals("new") || mState.equals("refresh"))
                    return ApiSocial.searchAllUserDiground(token, mKey, "");
                else
                    return ApiSocial.searchAllUserDiground(token, mKey, mlastId);
            }
        }

        @Override
        protected void onPostExecute(FriendList result) {

            // Loadmore tasks share the number of the request they extend, so they are dropped as
            // well once a new search or refresh has been queued.
            if (mRequest != mRequestCount) {
                return;
            }
            // Null only when the server page is empty. The empty branch below uses this to tell
            // the true end of the list from a page that held only friends.
            String lastId = result.getData().isEmpty() ? null
                    : result.getData().get(result.getData().size() - 1).getNumber_id();

            // drop users that are already friends
            int i = 0;
            // Removes in place and advances i only when nothing was removed, so the entry that
            // shifts into slot i is checked too.
            while (i < result.getData().size()) {
                if (result.getData().get(i).getStatus_friend().equals("friend")) {
                    result.getData().remove(i);
                } else {
                    i++;
                }
            }

            // A page made only of friends counts as empty after filtering; for "loadmore" the
            // cursor then moves on and the next page is requested.
            if (result.getCode().equals("1") && !result.getData().isEmpty()) {

                if (mState.equals("new") || mState.equals("refresh")) {
                    // Fresh results go in through addAll and the adapter is attached again. The
                    // refresh spinner and the loading-more flag are then cleared.
                    mContactDigroundAdapter.addAll(result.getData());
                    mContactListView.setVisibility(View.VISIBLE);
                    if (mLinearLayoutList.isRefreshing()) {
                        mLinearLayoutList.setRefreshing(false);
                    }
                    mContactDigroundAdapter.setMoreLoading(false);
                    mContactListView.setAdapter(mContactDigroundAdapter);
                    // Taken before filtering, so the cursor is the last entry returned.
                    mlastId = lastId;
                } else {
                    // Appended pages go in through addItemMore after the progress indicator is
                    // turned off.
                    mContactDigroundAdapter.setProgressMore(false);
                    mContactDigroundAdapter.addItemMore(result.getData());
                    mlastId = lastId;
                    mContactDigroundAdapter.setMoreLoading(false);
                }
            } else if (result.getCode().equals("1") && result.getData().isEmpty()) {
                if (mState.equals("loadmore")) {
                    // Example: a loadmore page of 20 users who are all friends filters down to
                    // nothing but leaves lastId set. The cursor moves to the 20th entry and
                    // another loadmore task is queued at once. A page that the server returns
                    // empty ends the paging.
                    if (lastId != null) {
                        mlastId = lastId;
                        // The chained task copies its state from this field when it is built, so
                        // the field is set back to "loadmore" here.
                        mListViewState = "loadmore";
                        new searchAllUserDigroundAsyncTask().execute();
                    } else {
                        mContactDigroundAdapter.setProgressMore(false);
                        mContactDigroundAdapter.setMoreLoading(false);
                    }
                } else {
                    // A new or refresh request whose page is empty after filtering still passes
                    // the empty list to addAll and stops the spinner.
                    mContactDigroundAdapter.addAll(result.getData());
                    mLinearLayoutList.setRefreshing(false);
                }
            } else if (result.getCode().equals("401")) {

                // Code 401 sends the user to RelogActivity and closes the host activity.
                Intent toIntro = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(toIntro);
                mActivity.finish();

            } else {
                // Any other code, loadmore replies included, stops the refresh spinner and shows
                // the failed message.
                mLinearLayoutList.setRefreshing(false);
                Toast.makeText(mContext, mContext.getString(R.string.failed), Toast.LENGTH_LONG).show();
            }
        }
    }
}
