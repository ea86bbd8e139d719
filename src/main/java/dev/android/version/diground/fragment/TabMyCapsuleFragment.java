/*
 * Shows the user's own capsules as a paged timeline, fetched from ApiCapsule.getListCapsuleMyOwn
 * in an AsyncTask tagged "new", "refresh" or "loadmore". The view creation starts the first page.
 * The adapter's load-more callback and the public resfresh method start later ones. Results update
 * the TimelineAdapter and stop the pull-to-refresh spinner held statically by MyAccountFragment. A
 * Facebook ShareDialog passed to the adapter reports back through onActivityResult under request
 * code 4444.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.TimelineAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;

import java.util.ArrayList;

public class TabMyCapsuleFragment extends Fragment implements Constant, TimelineAdapter.OnLoadMoreListener {

    /**
     * Static and public, so other classes can reach the adapter; it is rebuilt on each view
     * creation.
     */
    public static TimelineAdapter mAdapter;
    private RecyclerView mListDate;
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    /**
     * Token and paging cursor are static, so every instance shares them and the cursor outlives an
     * instance; it starts at "0".
     */
    private static String mUserToken;
    private LinearLayout mProgressBarLoading;
    private static String mLastId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecurePreferences accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        mUserToken = accountPref.getString("user_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_my_capsule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mProgressBarLoading =view.findViewById(R.id.progressBar);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The measured screen size is given to the adapter as width and height.
        display.getSize(size);
        mListDate =  view.findViewById(R.id.recyclerView);
        mListDate.setHasFixedSize(true);
        mCallbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        // The callbacks do nothing; a successful share is reported only by the toast in
        // onActivityResult under code 4444.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        }, 4444);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListDate.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list that holds no other reference.
        ArrayList<CapsuleItem> mCapsuleItems = new ArrayList<>();
        mAdapter = new TimelineAdapter(getActivity(), mCapsuleItems, size.x, size.y, "1", TabMyCapsuleFragment.this, shareDialog);
        mAdapter.setLinearLayoutManager(linearLayoutManager);
        mAdapter.setRecyclerView(mListDate);
        mListDate.setAdapter(mAdapter);

        // The first page is requested with an empty cursor.
        new getMyCapsuleAsyncTask("new").execute(mUserToken, "", "" );
    }


    @Override
    public void onLoadMore() {
        mAdapter.setProgressMore(true);
        // Sends the last item id saved from the previous page.
        new getMyCapsuleAsyncTask("loadmore").execute(mUserToken, mLastId, "" );
    }

    /**
     * Refresh sends an empty cursor and shows no loading view of its own.
     */
    public void resfresh(){
        new getMyCapsuleAsyncTask("refresh").execute(mUserToken, "", "" );
    }


    private class getMyCapsuleAsyncTask extends AsyncTask<String, Void, CapsuleCollection> {

        private String mListViewState;
        private ProgressDialog progressDialog;

        protected getMyCapsuleAsyncTask(String state) {
                mListViewState = state;

        }

        @Override
        protected void onPreExecute() {

            // Only "new" shows the progress bar, and onPostExecute hides it if it is shown.
            if(mListViewState.equals("new")){
                mProgressBarLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected CapsuleCollection doInBackground(String... params) {

             return ApiCapsule.getListCapsuleMyOwn(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(CapsuleCollection result) {

            if(mProgressBarLoading.isShown()) {
                mProgressBarLoading.setVisibility(View.GONE);
            }
            String status = result.getStatus();
            if(status.equals("1") && !result.getList_capsule().isEmpty()) {
                if (mListViewState.equals("refresh") || mListViewState.equals("new")) {
                    // The cursor is the numberId of the page's last item; a page ending with "120"
                    // makes the next load-more send "120".
                    mLastId = result.getList_capsule().get(result.getList_capsule().size() - 1).getNumberId();
                    mAdapter.addAll(result.getList_capsule());
                } else if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    // A cursor still at "0" means no first page loaded, so the page is skipped.
                    if (!mLastId.equals("0")) {
                        mLastId = result.getList_capsule().get(result.getList_capsule().size() - 1).getNumberId();
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        mAdapter.addItemMore(result.getList_capsule());

                    }

                }

                // A push-notification flag of 1 is reset to -1 and the adapter detached, so this
                // happens for one result only.
                if (CommonClass.isFromPushNotification == 1) {
                    CommonClass.isFromPushNotification = -1;
                    mListDate.setAdapter(null);
                } else {
                    mListDate.setVisibility(View.VISIBLE);
                }

                // The spinner is owned by MyAccountFragment and stopped here, on empty new or
                // refresh results, and on other statuses.
                if (MyAccountFragment.mLinearLayoutRefersh.isRefreshing()) {
                    MyAccountFragment.mLinearLayoutRefersh.setRefreshing(false);
                }
                mAdapter.setMoreLoading(false);
            } else if (status.equals("1") && result.getList_capsule().isEmpty()) {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
                else{
                    // An empty first or refreshed page only sets a white background; existing
                    // adapter items are left as they are.
                    mListDate.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                    if (MyAccountFragment.mLinearLayoutRefersh.isRefreshing()) {
                        MyAccountFragment.mLinearLayoutRefersh.setRefreshing(false);
                    }
                }
            }
            else if (result.getStatus().equals("401")) {
                // Status "401" opens RelogActivity and finishes the host activity; exceptions are
                // caught and dropped.
                try {

                    Intent intent = new Intent(getContext() , RelogActivity.class);
                    TabMyCapsuleFragment.this.startActivity(intent);
                    getActivity().finish();

                } catch (Exception err) {
                }
            }
            else {
                if (mListViewState.equals("loadmore")) {
                    mAdapter.setProgressMore(false);
                    mAdapter.setMoreLoading(false);
                }
                if (MyAccountFragment.mLinearLayoutRefersh.isRefreshing()) {
                    MyAccountFragment.mLinearLayoutRefersh.setRefreshing(false);
                }
                // Any other status shows the failure toast for every state, including new and
                // refresh.
                Toast.makeText(getContext(), getResources().getString(R.string.capsule_load_more_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager receives the result before the fragment checks code 4444
        // for a success toast.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4444) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
