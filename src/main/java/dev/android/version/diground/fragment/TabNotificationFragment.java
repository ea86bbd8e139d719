/*
 * Loads the user's notifications from ApiNotification on a background task and shows them in a
 * RecyclerView, paging by the id of the last item received. The adapter, progress bar, user token
 * and paging cursor are static, so they are shared by the fragment, the static task class and the
 * static getListNotification entry point. onCreate must store the token, and onViewCreated must
 * set the adapter, before any task runs. Each task runs in one of three modes: "new" clears the
 * list and shows a spinner, "refresh" reloads the first page, and "loadmore" appends the next
 * page. Every mode drops items whose capsule or category is marked deleted.
 */
package dev.android.version.diground.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.MyNotificationAdapter;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.NotificationCollection;
import dev.android.version.diground.object.NotificationItem;

import java.util.ArrayList;

public class TabNotificationFragment extends Fragment implements Constant, MyNotificationAdapter.OnLoadMoreListener {
    private RecyclerView mListDate;
    /**
     * Static so the static task class can reach it; it is set in onViewCreated and read by every
     * task.
     */
    private static MyNotificationAdapter mAdapter;
    private static LinearLayout mProgressBarLoading;

    private static String mUserToken;

    /**
     * Paging cursor sent as the third request argument; "0" means no first page has been loaded
     * yet.
     */
    private static String mLastId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SecurePreferences mPrefs = new SecurePreferences(getContext(), "user_info", "YOUR_SECURE_PREFERENCES_KEY", true);
        // The token is the first argument of every request made by this fragment.
        mUserToken = mPrefs.getString("user_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_my_capsule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBarLoading = (LinearLayout) view.findViewById(R.id.progressBar);

        mListDate = (RecyclerView) view.findViewById(R.id.recyclerView);
        mListDate.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListDate.setLayoutManager(linearLayoutManager);

        // The fragment is passed as the adapter's OnLoadMoreListener, so the adapter calls
        // onLoadMore back.
        mAdapter = new MyNotificationAdapter(getActivity(), this);
        mAdapter.setLinearLayoutManager(linearLayoutManager);
        mAdapter.setRecyclerView(mListDate);
        mListDate.setAdapter(mAdapter);
        // First load runs in "refresh" mode, so onPreExecute neither clears the list nor shows the
        // spinner.
        new TabNotificationFragment.getListNotificationAsyncTask("refresh").execute(mUserToken, "", "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fetches only when the outer pager is on page 3 and the account pager is on page 0. This
        // runs whether the hint turns visible or hidden, and "new" mode clears the list first.
        if (MainFragment.mViewPager.getCurrentItem() == 3 && MyAccountFragment.mViewPager.getCurrentItem() == 0) {
           new getListNotificationAsyncTask("new").execute(mUserToken, "", "");
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's progress row, then asks for the page after mLastId.
        mAdapter.setProgressMore(true);
        new getListNotificationAsyncTask("loadmore").execute(mUserToken, "", mLastId);
    }

    public static void getListNotification() {
        // Static so other classes can reload the list without a fragment reference; it depends on
        // the static token already being set.
        new getListNotificationAsyncTask("refresh").execute(mUserToken, "", "");
    }

    public void resfresh() {
        // Same as the static reload except that it passes "10" as the second request argument.
        new getListNotificationAsyncTask("refresh").execute(mUserToken, "10", "");
    }

    /**
     * Static nested task, so it holds no fragment reference and reaches the views only through the
     * static fields.
     */
    private static class getListNotificationAsyncTask extends AsyncTask<String, Void, NotificationCollection> {
        private String mListState;

        protected getListNotificationAsyncTask(String state) {
            mListState = state;
        }

        @Override
        protected void onPreExecute() {
            // Only "new" clears the adapter and shows the spinner; "refresh" and "loadmore" leave
            // the shown list untouched until results arrive.
            if (mListState.equals("new")) {
                if (mProgressBarLoading != null) {
                    mProgressBarLoading.setVisibility(View.VISIBLE);
                }

                if (mAdapter != null)
                    mAdapter.clear();
            }
        }

        @Override
        protected NotificationCollection doInBackground(String... strings) {
            // Arguments arrive in execute order: token, second value, last id.
            return ApiNotification.getListNotification(strings[0], strings[1], strings[2], false);
        }

        @Override
        protected void onPostExecute(NotificationCollection result) {

            // The pull-to-refresh indicator is stopped whatever the response status.
            if (MyAccountFragment.mLinearLayoutRefersh.isRefreshing()) {
                MyAccountFragment.mLinearLayoutRefersh.setRefreshing(false);
            }

            if (mProgressBarLoading != null && mProgressBarLoading.isShown()) {
                mProgressBarLoading.setVisibility(View.GONE);
            }

            // Only status "1" updates the list; any other status just leaves the indicators
            // hidden.
            if (result.getStatus().equals("1")) {


                if (!result.getListNotification().isEmpty()) {

                    if (mListState.equals("new") || mListState.equals("refresh")) {
                        // The global list is rebuilt from scratch. For example, 5 items where item
                        // 2 has a deleted capsule and item 4 a deleted category leave 3 items.
                        CommonClass.notificationListGlobal.clear();

                        // skip notifications whose capsule or category has been deleted
                        for (int i = 0; i < result.getListNotification().size(); i++) {

                            boolean deleteFlag = false;

                            if (result.getListNotification().get(i).getCapsule() != null) {

                                if (result.getListNotification().get(i).getCapsule().is_deleted()) {
                                    deleteFlag = true;
                                }

                            }

                            if (result.getListNotification().get(i).getCategory() != null) {
                                if (result.getListNotification().get(i).getCategory().is_deleted()) {
                                    deleteFlag = true;
                                }
                            }

                            if (!deleteFlag) {
                                CommonClass.notificationListGlobal.add(result.getListNotification().get(i));
                            }


                        }


                        // The cursor comes from the last item of the unfiltered list, even if that
                        // item was dropped, so the next page continues after everything the server
                        // sent.
                        mLastId = result.getListNotification().get(result.getListNotification().size() - 1).getNumberId();

                        try {
                            // A failure in addAll is caught and printed so the loading flag and
                            // badges below are still updated.
                            mAdapter.addAll(CommonClass.notificationListGlobal);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        mAdapter.setMoreLoading(false);
                    } else if (mListState.equals("loadmore")) {
                        mAdapter.setProgressMore(false);
                        // A page is appended only after a first page has moved mLastId off "0";
                        // otherwise only the loading flag is reset.
                        if (!mLastId.equals("0")) {

                            // Later pages are filtered into their own list and appended through
                            // addItemMore; the global list keeps only the first page.
                            ArrayList<NotificationItem> tempMoreNotificationList = new ArrayList<>();

                            for (int i = 0; i < result.getListNotification().size(); i++) {

                                boolean deleteFlag = false;

                                if (result.getListNotification().get(i).getCapsule() != null) {

                                    if (result.getListNotification().get(i).getCapsule().is_deleted()) {
                                        deleteFlag = true;
                                    }

                                }

                                if (result.getListNotification().get(i).getCategory() != null) {
                                    if (result.getListNotification().get(i).getCategory().is_deleted()) {
                                        deleteFlag = true;
                                    }
                                }

                                if (!deleteFlag) {
                                    tempMoreNotificationList.add(result.getListNotification().get(i));
                                }


                            }


                            mAdapter.addItemMore(tempMoreNotificationList);
                            mLastId = result.getListNotification().get(result.getListNotification().size() - 1).getNumberId();
                            mAdapter.setMoreLoading(false);
                        } else {
                            mAdapter.setMoreLoading(false);
                        }
                    }

                    // Badges on outer tab 3 and inner tab 0 are hidden after any successful
                    // non-empty result, whatever the mode.
                    MainFragment.hideBadge(3);
                    MyAccountFragment.hideBadge(0);
                } else if (mListState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
            }
        }
    }
}
