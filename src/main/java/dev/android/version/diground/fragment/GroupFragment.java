/*
 * Shows the user's groups and friends as two expanded sections of an expandable list. A static
 * AsyncTask loads the data from ApiSocial using a token kept in SecurePreferences. Views, the
 * adapter, the context and the activity live in static fields so that the static getListFriend
 * entry point and the static task can reach the current screen. onDestroyView clears most of these
 * fields, and the task's UI callbacks return early when they are null. A load runs on view
 * creation, on pull-to-refresh and on every getListFriend call; result code "1" fills the list,
 * while "401" opens RelogActivity and finishes the activity.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.GroupAdapter;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.GroupCollection;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupFragment extends Fragment implements Constant {

    private static ExpandableListView mGroupListView;
    private static GroupAdapter mGroupAdapter;
    private static SwipeRefreshLayout swipeLayout;
    private static Context mContext;
    private static LinearLayout mProgressBar;
    private static Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_groups, container, false);
        // The application context is stored because this static field is not cleared in
        // onDestroyView and is used on the background thread to open SecurePreferences.
        mContext = getContext().getApplicationContext();
        mActivity = getActivity();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only drop the references when they still point to this fragment's view.
        if (getView() != null && getView().findViewById(R.id.swipe_container) == swipeLayout) {
            mGroupListView = null;
            mGroupAdapter = null;
            swipeLayout = null;
            mProgressBar = null;
            mActivity = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mGroupListView = (ExpandableListView) view.findViewById(R.id.listViewGroup);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);

        /**
         *Set up refresh layout
         */
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once; during the reload the task's own progress bar shows
                // loading instead.
                swipeLayout.setRefreshing(false);
                new getListFriendAsynctask().execute();
            }
        });

        new getListFriendAsynctask().execute();
    }

    /**
     * Callable from elsewhere to reload the list. If no view is attached, the network request
     * still runs, but the UI callbacks return without touching anything.
     */
    public static void getListFriend() {
        new getListFriendAsynctask().execute();
    }

    /**
     * Static, so it holds no reference to the fragment. It reads the static fields in each
     * callback and therefore updates whichever view is current when it finishes.
     */
    private static class getListFriendAsynctask extends AsyncTask<Void,Void,GroupCollection> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mGroupListView == null || mActivity == null) {
                return;
            }
            mGroupListView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            FriendsFragment.mNavigationTabBar.setBackgroundColor(mActivity.getResources().getColor(R.color.divider));
        }

        @Override
        protected GroupCollection doInBackground(Void... voids) {
            GroupCollection response;
            // The token is read on the background thread and passed straight to ApiSocial.
            SecurePreferences preferences = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            String token = preferences.getString("user_token");

            response = ApiSocial.getListFriendAndGroup(token);

            return response;
        }

        @Override
        protected void onPostExecute(GroupCollection collection) {
            if (mGroupListView == null || mActivity == null) {
                return;
            }
            // Codes are compared as strings. Any code other than "1" or "401" leaves the list
            // hidden and the progress bar showing.
            if (collection.getCode().equals("1")) {
                mGroupListView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                FriendsFragment.mNavigationTabBar.setBackgroundColor(mActivity.getResources().getColor(R.color.divider));
                ArrayList<String> groupList = new ArrayList<>();
                HashMap<String, ArrayList<Group>> listGroup = new HashMap<>();
                HashMap<String, ArrayList<Friend>> listFriend = new HashMap<>();
                // Example: with 3 groups, the header is the group string, then " (3) ", then the
                // group2 string. Each header string is also the map key the adapter uses to find
                // that section's children.
                groupList.add(mContext.getString(R.string.group) + " (" + collection.getData().getGroups().size() + ") " + mContext.getString(R.string.group2));
                groupList.add(mContext.getString(R.string.friend) + " (" + collection.getData().getFriends().size() + ") " + mContext.getString(R.string.friend2));
                FriendsFragment.setFriendNumber(collection.getData().getFriends().size());
                listGroup.put(groupList.get(0), collection.getData().getGroups());
                listFriend.put(groupList.get(1), collection.getData().getFriends());
                mGroupAdapter = new GroupAdapter(mActivity, groupList, listGroup, listFriend);
                // A null indicator removes the default expand arrow.
                mGroupListView.setGroupIndicator(null);
                mGroupListView.setAdapter(mGroupAdapter);
                // Expands both sections so every group and friend is visible without tapping.
                for (int i = 0; i < mGroupAdapter.getGroupCount(); i++) {
                    mGroupListView.expandGroup(i);
                }
            } else if (collection.getCode().equals("401")) {
                // A 401 result sends the user to log in again and closes the current activity.
                Intent intent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

}
