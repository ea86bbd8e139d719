/*
 * Shows the user's Facebook friends who also have an app account, as listed by
 * ApiSocial.getListFriend with provider "facebook". getListFriendAsynctask runs on creation and on
 * each swipe refresh. It shows a progress dialog, fetches the list and, on code "1" with data,
 * drops entries without a linked user, fills the adapter and wires the search box to the adapter's
 * filter. getPeopleList reads friends from the Graph API and hands them to synFriendAsynctask,
 * which uploads them with ApiSocial.synFriendList and reloads the list on success. An empty list
 * or a failed sync calls InviteFriendsActivity.resolveSignInFacebookError, and code 401 opens
 * RelogActivity.
 */
package dev.android.version.diground.fragment;

import android.app.ProgressDialog;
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.InviteFriendsActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.ContactAdapter;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.FriendList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFacebookFragment extends Fragment implements Constant, ContactAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are public and static, so they are shared across instances; each onCreateView replaces
     * the adapter and the swipe layout, and each list fetch replaces the dialog.
     */
    public static ContactAdapter mContactFacebookAdapter;
    public static SwipeRefreshLayout mLinearLayoutList;
    public static ProgressDialog mDialog;
    private RecyclerView mContactListView;
    private FloatingActionButton mAddButton;
    private ArrayList<Friend> mContactArrayList;
    private SecurePreferences accountPref;
    private CallbackManager mCallbackManager;
    private LoginButton mLoginButton;
    private String mUserID;
    private ProgressDialog mProgressDialog;
    private SearchView mSearchView;

    public ContactFacebookFragment() {
        //constructor kosong diperlukan
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contact_social, container, false);

        setHasOptionsMenu(true);

        accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);

        mContactListView = (RecyclerView) rootView.findViewById(R.id.googleContact);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mLinearLayoutList = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        mLinearLayoutList.setOnRefreshListener(this);

        mContactListView.setLayoutManager(mLayoutManager);
        mContactListView.setHasFixedSize(true);
        mContactListView.setItemViewCacheSize(100);
        mContactListView.setDrawingCacheEnabled(true);
        mContactListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mContactFacebookAdapter = new ContactAdapter(getActivity(), this);
        mContactFacebookAdapter.setLinearLayoutManager(mLayoutManager);
        mContactFacebookAdapter.setMoreLoading(true);

        FloatingActionButton mAddFriend = (FloatingActionButton) rootView.findViewById(R.id.addButton);
        // The floating button opens the Facebook invite flow through CommonClass.inviteFacebook.
        mAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonClass.inviteFacebook(getActivity());
            }
        });

        // The first fetch reads the list stored on the server; getPeopleList is the step that
        // reads friends from the Graph API and uploads them.
        new getListFriendAsynctask().execute();

        return rootView;
    }

    @Override
    public void onLoadMore() {
        //kosong
    }

    public void getPeopleList() {

        // A fresh list is made on each call. synFriendAsynctask reads this field when it runs, so
        // the sync sends exactly what this response filled in.
        mContactArrayList = new ArrayList<>();

        // executeAsync runs the request off the calling thread. The callback builds one Friend per
        // entry of the response's data array, from its id, its name and a picture address built
        // from the id.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/v2.6/me/friends",
                null, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {

                try {
                    // A missing key throws JSONException, which is logged; the sync is then
                    // skipped, so nothing is uploaded.
                    JSONArray rawName = response.getJSONObject().getJSONArray("data");
                    for (int i = 0; i < rawName.length(); i++) {
                        JSONObject json_obj = rawName.getJSONObject(i);

                        Friend mContactObject = new Friend(
                                json_obj.getString("id"),
                                json_obj.getString("name"),
                                "http://graph.facebook.com/" + json_obj.getString("id") + "/picture?type=large&redirect=false");

                        mContactArrayList.add(mContactObject);
                    }

                    // The sync starts only after every entry has been parsed.
                    new synFriendAsynctask().execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeAsync();
    }

    /**
     * Checks only that the SDK holds a current access token.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reloads the stored list behind the progress dialog; it does not read the
        // Graph API again.
        new getListFriendAsynctask().execute();
    }

    /**
     * Called for every sync failure except 401, and for an empty friend list.
     */
    public void disconnectFromFacebook() {
        InviteFriendsActivity.resolveSignInFacebookError();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        inflater.inflate(R.menu.invite_friend, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search_friend);
        // Kept in a field so that getListFriendAsynctask can attach its query listener once the
        // list has loaded; until then, typing filters nothing.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getContext().getResources().getColor(R.color.white));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                // The sync action goes through the same handler used for sync errors.
                InviteFriendsActivity.resolveSignInFacebookError();
                return true;
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class synFriendAsynctask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            SecurePreferences mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
            String token = mAccountPref.getString("user_token");
            // The stored Facebook user id is sent along with the provider "facebook".
            String userId = mAccountPref.getString("facebook_user_id");
            String provider = "facebook";

            return ApiSocial.synFriendList(token, userId, provider, mContactArrayList);
        }

        @Override
        protected void onPostExecute(String result) {

            // Code "1" means the upload worked, so the list is fetched again to show the synced
            // friends.
            if (result.equals("1")) {
                new getListFriendAsynctask().execute();
            } else {

                // Every code other than "1" stops the swipe spinner before its own handling.
                if (mLinearLayoutList.isRefreshing()) {
                    mLinearLayoutList.setRefreshing(false);
                }

                // Codes "3" and "4" show their own message before calling the handler; any other
                // unknown code calls the handler with no message.
                if (result.equals("3")) {
                    Toast.makeText(getContext(), "This Facebook account already synchronized with another Diground account", Toast.LENGTH_LONG).show();


                    disconnectFromFacebook();
                } else if (result.equals("4")) {
                    Toast.makeText(getContext(), "This Facebook account not same with Facebook logged in", Toast.LENGTH_LONG).show();
                    disconnectFromFacebook();
                } else if (result.equals("401")) {
                    // The static dialog may still be showing from getListFriendAsynctask, so it is
                    // dismissed before leaving for RelogActivity.
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    Intent toIntro = new Intent(getActivity(), RelogActivity.class);
                    startActivity(toIntro);
                    getActivity().finish();
                } else {
                    disconnectFromFacebook();
                }
            }

        }
    }

    private class getListFriendAsynctask extends AsyncTask<Void, Void, FriendList> {

        @Override
        protected void onPreExecute() {
            try {
                // Errors while creating or showing the dialog are logged and the fetch still runs.
                // The later dismiss calls are guarded with a try block or a null check for that
                // case.
                mDialog = CommonClass.createProgressDialog(getActivity());
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected FriendList doInBackground(Void... params) {

            SecurePreferences mAccountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
            String token = mAccountPref.getString("user_token");

            String provider = "facebook";

            return ApiSocial.getListFriend(token, provider);
        }

        @Override
        protected void onPostExecute(FriendList result) {

            if (mLinearLayoutList.isRefreshing()) {
                mLinearLayoutList.setRefreshing(false);
            }

            if (result.getCode().equals("1")) {
                // An empty server list is sent to the sign-in error handler instead of being shown
                // as an empty list.
                if(result.getData().size()==0) {
                    disconnectFromFacebook();
                } else {
                    try {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A tab that the screen replaced before its list arrived, as a re-created
                    // screen replaces it, shows nothing of it.
                    if (!isAdded()) {
                        return;
                    }
                    // drop entries without a linked user
                    int i = 0;
                    // Removes in place and advances i only when nothing was removed, so the entry
                    // that shifts into slot i is checked too. Each entry must have a user relation
                    // object; only its id is tested.
                    while (i < result.getData().size()) {
                        if (result.getData().get(i).getUser_relation().getId() == null) {
                            result.getData().remove(i);
                        } else
                            i++;
                    }
                    // The remaining entries go into the adapter, which is then attached to the
                    // list.
                    mContactFacebookAdapter.addAll(result.getData());
                    mContactListView.setVisibility(View.VISIBLE);
                    mContactListView.setAdapter(mContactFacebookAdapter);

                    // The listener is attached again on every successful load. Each change to the
                    // text runs the adapter's filter on it instead of querying the server.
                    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            mContactFacebookAdapter.getFilter().filter(newText);
                            return true;
                        }

                    });
                }
            } else if (result.getCode().equals("401")) {
                // Code 401 closes the dialog, opens RelogActivity and finishes the host activity.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                Intent toIntro = new Intent(getActivity(), RelogActivity.class);
                startActivity(toIntro);
                getActivity().finish();

            } else {
                // Any other code only closes the dialog; the list and the search box stay as they
                // were.
                try {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
