/*
 * Shows the friend-request notification list in a RecyclerView with pull-to-refresh and load-more.
 * Each load runs the static getListNotificationAsyncTask, whose mode ("new", "refresh" or
 * "loadmore") decides whether results replace the list or are appended. The view, adapter, token,
 * activity and paging cursor live in static fields, so the static task and the static
 * getListNotification can reach them from outside an instance. An empty successful response also
 * clears the request badges on MainFragment and FriendsFragment.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.RequestAdapter;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.NotificationCollection;
import dev.android.version.diground.object.NotificationItem;

import java.util.ArrayList;

public class RequestFragment extends Fragment implements Constant, RequestAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SecurePreferences mAccountPref;
    /**
     * Static so the static task class and getListNotification can update the list, which ties them
     * to the most recently created view.
     */
    private static RequestAdapter mAdapter;
    private static SwipeRefreshLayout mSwipeLayout;
    private static ArrayList<NotificationItem> mListNotification;
    private static RecyclerView mRecycleViewNotification;
    private static Activity mActivity;
    private static String mUserToken;
    /**
     * Paging cursor: the number id of the last item shown, sent as the third API argument on
     * load-more; "0" means no page has been loaded, and load-more results are then dropped.
     */
    private static String mLastId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requests, container,
                false);

        // Caches the token and activity statically so tasks started from getListNotification or
        // from the visibility hint can use them.
        mAccountPref = new SecurePreferences(getActivity(),"user_info", "diground_key_ref", true);
        mUserToken = mAccountPref.getString("user_token");
        mActivity = getActivity();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeLayout = view.findViewById(R.id.linearLayoutListRevew);
        mRecycleViewNotification = view.findViewById(R.id.listViewRequest);
        mRecycleViewNotification.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycleViewNotification.setLayoutManager(layoutManager);
        mListNotification = new ArrayList<>();
        mAdapter = new RequestAdapter(getActivity(), this);
        mAdapter.setLinearLayoutManager(layoutManager);
        mAdapter.setRecyclerView(mRecycleViewNotification);
        mRecycleViewNotification.setAdapter(mAdapter);
        // This fragment handles both pull-to-refresh and the adapter's load-more callback; the
        // initial load uses mode "new" so the spinner shows at once.
        mSwipeLayout.setOnRefreshListener(this);

        // get list notification
        new getListNotificationAsyncTask("new").execute(mUserToken, "", "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the outer pager is on page 2 and the nested FriendsFragment pager is
        // on page 1, i.e. when this list is the page actually displayed.
        if (MainFragment.mViewPager.getCurrentItem() == 2 && FriendsFragment.mViewPager.getCurrentItem() == 1) {
            // get list notification
            new getListNotificationAsyncTask("new").execute(mUserToken, "", "");
        }
    }


    @Override
    public void onLoadMore() {
        // Shows the footer progress for two seconds before the request starts, then hides it and
        // fetches the page after mLastId.
        mAdapter.setProgressMore(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.setProgressMore(false);

                // load more
                new getListNotificationAsyncTask("loadmore").execute(mUserToken, "", mLastId);
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout, which already shows its spinner, so mode "refresh" skips
        // the spinner set-up done for "new".
        new getListNotificationAsyncTask("refresh").execute(mUserToken, "", "");
    }

    /**
     * Static entry point for other screens to reload the list; it relies on the static fields set
     * by an earlier onCreateView and onViewCreated.
     */
    public static void getListNotification(){
        new getListNotificationAsyncTask("refresh").execute(mUserToken, "", "");
    }

    /**
     * Static so it holds no reference to a fragment instance; it works only through the static
     * fields.
     */
    private static class getListNotificationAsyncTask extends AsyncTask<String, Void, NotificationCollection> {
        private String mListState;

        protected getListNotificationAsyncTask(String listState) {
            mListState = listState;
        }

        @Override
        protected NotificationCollection doInBackground(String... strings) {
            // Arguments are token, an empty second value, and the last id (empty for a first page,
            // mLastId for load-more).
            NotificationCollection listNotification = ApiNotification.getListNotification(strings[0], strings[1], strings[2], true);
            return listNotification;
        }

        @Override
        protected void onPreExecute() {
            // Only the initial load turns the spinner on and makes the list visible.
            if (mListState.equals("new")) {
                mSwipeLayout.setRefreshing(true);
                mSwipeLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(NotificationCollection listNotification) {
            // Status "1" with items: new and refresh replace the adapter contents, while loadmore
            // appends.
            if (listNotification.getStatus().equals("1") && !listNotification.getListNotification().isEmpty()) {
                if (mListState.equals("new") || mListState.equals("refresh")) {
                    // The new list replaces the previous one, and the adapter is set again so the
                    // RecyclerView rebinds from the first item.
                    mListNotification = new ArrayList<NotificationItem>();
                    mListNotification = listNotification.getListNotification();
                    mAdapter.addAll(mListNotification);
                    mRecycleViewNotification.setAdapter(mAdapter);

                    // Records the last item's number id as the cursor for the next load-more call.
                    mLastId = mListNotification.get(mListNotification.size() - 1).getNumberId();
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    mAdapter.setMoreLoading(false);
                } else if (mListState.equals("loadmore")) {
                    // A cursor of "0" means no first page was loaded, so the response is dropped
                    // and only the loading flag is cleared.
                    if (!mLastId.equals("0")) {
                        mListNotification = listNotification.getListNotification();
                        mAdapter.addItemMore(mListNotification);
                        mAdapter.setMoreLoading(false);

                        mLastId = mListNotification.get(mListNotification.size() - 1).getNumberId();
                    } else {
                        mAdapter.setMoreLoading(false);
                    }
                }
            } else if (listNotification.getStatus().equals("1") && listNotification.getListNotification().isEmpty()) {
                // An empty first page or refresh clears the displayed list; an empty load-more
                // only ends the loading state.
                if (mListState.equals("new") || mListState.equals("refresh")) {
                    mListNotification = new ArrayList<NotificationItem>();
                    mAdapter.addAll(mListNotification);
                    mRecycleViewNotification.setAdapter(mAdapter);
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                } else if (mListState.equals("loadmore")) {
                    mAdapter.setMoreLoading(false);
                }
                // No pending requests, so the request badge on tab 2 of MainFragment and tab 1 of
                // FriendsFragment is hidden.
                MainFragment.hideBadge(2);
                FriendsFragment.hideBadge(1);
            } else if (listNotification.getStatus().equals("401")) {
                // Status 401 opens the re-login screen and finishes the cached activity.
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                // Any other status shows a failure toast and clears both the refresh spinner and
                // the load-more flag, so the user can try again.
                Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
                mAdapter.setMoreLoading(false);
            }
        }
    }
}
