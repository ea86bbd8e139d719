/*
 * Shows the user's Twitter contacts, as stored by the app's server, in a searchable list, and
 * syncs them from Twitter. With the "load" argument "1" it asks the server for the stored list.
 * With any other value, and on the sync menu item, it clears the saved Twitter login and runs
 * OAuth in a WebView dialog. After a login in state "1", AccessTokenGet collects the accounts the
 * user follows, GetFollower adds followers not yet present, synFriendAsynctask uploads the merged
 * list and getListFriendAsynctask reloads it into the adapter. The tasks pass data through shared
 * fields rather than results: mTwitter, mRequestToken, mOauth_verifier, mUserID, mContactArrayList
 * and mDialog.
 */
package dev.android.version.diground.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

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
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.FriendList;

import java.util.ArrayList;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class ContactTwitterFragment extends Fragment implements ContactAdapter.OnLoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener, Constant {
    /**
     * Static, so every instance and any other class share one refresh layout and one adapter, and
     * each onCreateView replaces both.
     */
    public  static SwipeRefreshLayout mLinearLayoutList;
    public static  ContactAdapter mContactTwitterAdapter;
    private RecyclerView mContactListView;
    /**
     * Set by TokenGet and read again when the verifier is exchanged, so the exchange must pair it
     * with the verifier from the same login page.
     */
    private RequestToken mRequestToken = null;
    private String mOauth_url;
    private Dialog mAuth_dialog;
    /**
     * Read from the callback URL in the WebView, then used by AccessTokenGet or the invite thread.
     */
    private String mOauth_verifier;
    private static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    private WebView mTwitterWeb;
    /**
     * Static, so the access token held by this one Twitter object serves the sends and list calls
     * of every instance; onCreateView replaces it with a fresh object each time.
     */
    private static Twitter mTwitter;
    private AccessToken mAccessToken;
    private SharedPreferences mPref;
    // The recipient and message of an invite that waits for the Twitter login
    private String  mScreenName, mInviteMessage;
    /**
     * mLoad "1" loads the server's list and any other value logs in again; mState "1" runs the
     * full sync after login and any other value sends the pending invite; mUserID is the Twitter
     * id as a decimal string, set by AccessTokenGet and sent by synFriendAsynctask.
     */
    private String mLoad,mState,mUserID;
    /**
     * Shared by the sync chain: AccessTokenGet shows it and synFriendAsynctask dismisses it, while
     * getListFriendAsynctask shows and dismisses its own.
     */
    private ProgressDialog mDialog;
    private EditText mEdtSearch;
    private SearchView mSearchView;
    /**
     * Holds the followed accounts first, then the followers that GetFollower adds; it is rebuilt
     * on every AccessTokenGet result.
     */
    private ArrayList<Friend> mContactArrayList;
    /**
     * The system calls this constructor when it re-creates the fragment, and the saved arguments
     * then still carry "load".
     */
    public ContactTwitterFragment() {
    }

    // "load" is kept in the arguments, so a tab that the system re-creates loads the same way.
    public ContactTwitterFragment(String load) {
        Bundle arguments = new Bundle();
        arguments.putString("load", load);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_contact_social, container, false);
        // requireArguments throws when no arguments were set, and a null "load" would throw at the
        // equals check below.
        mLoad = requireArguments().getString("load");
        setHasOptionsMenu(true);

        // A new Twitter object carries no access token, so any call that needs one depends on a
        // later OAuth exchange in this fragment.
        mTwitter = new TwitterFactory().getInstance();
        mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);



        // These are the activity's own private preferences, so the login flag and tokens are
        // shared with other fragments of the same activity.
        mPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        mLinearLayoutList = _view.findViewById(R.id.swipeRefresh);
        mLinearLayoutList.setOnRefreshListener(this);
        mContactListView = _view.findViewById(R.id.googleContact);
        mContactListView.setHasFixedSize(true);

        LinearLayoutManager _linearLayoutManager =
                new LinearLayoutManager(getActivity());
        _linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mContactListView.setLayoutManager(_linearLayoutManager);
        mContactListView.setItemViewCacheSize(100);
        mContactListView.setDrawingCacheEnabled(true);
        mContactListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        FloatingActionButton _mergeContact = _view.findViewById(R.id.addButton);
        _mergeContact.setVisibility(View.GONE);


        // adapter
        mContactTwitterAdapter = new ContactAdapter(getActivity(), this);
        mContactTwitterAdapter.setLinearLayoutManager(_linearLayoutManager);
        mContactTwitterAdapter.setMoreLoading(true);

        // Same choice as onRefresh: "1" reads the server's list, while anything else clears the
        // stored login and starts a forced OAuth sync.
        if (mLoad.equals("1")) {
            new getListFriendAsynctask().execute();
        }else{
            logoutFromTwitter();
            LoginProcess();
        }
        return _view;
    }


    /**
     * Uses state "1", so a completed login leads into the full friend sync.
     */
    public void LoginProcess() {
        new TokenGet("1").execute();
    }

    /**
     * Does nothing: getListFriendAsynctask adds the whole server list in one step.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if (mLoad.equals("1")) {
            new getListFriendAsynctask().execute();
        }else{
            logoutFromTwitter();
            LoginProcess();
        }
    }

    /**
     * The flag is set by AccessTokenGet and by the invite login, and logoutFromTwitter clears it.
     */
    private boolean isTwitterLoggedInAlready() {
        return mPref.getBoolean("PREF_KEY_TWITTER_LOGIN", false);
    }

    /**
     * Removes the flag and both token strings with a synchronous commit, so a TokenGet started
     * right after sees a logged-out state and asks for a forced login. NAME and IMAGE_URL are left
     * in place.
     */
    public void logoutFromTwitter() {
        SharedPreferences.Editor e = mPref.edit();
        e.remove("PREF_KEY_TWITTER_LOGIN");
        e.remove("ACCESS_TOKEN");
        e.remove("ACCESS_TOKEN_SECRET");

        e.commit();
    }

    /**
     * Without a stored login this keeps the recipient and message and starts OAuth in state "2",
     * which sends them once logged in. The send runs on a plain thread, and a failure is only
     * logged.
     */
    public void Invite(final String friendId, final String messsage) {
        if (!isTwitterLoggedInAlready()) {
            mScreenName = friendId;
            mInviteMessage = messsage;
            new TokenGet("2").execute();
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Sends with whatever access token mTwitter holds at that moment.
                        mTwitter.sendDirectMessage(friendId, messsage);
                    } catch (TwitterException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            thread.start();
        }

    }

    /**
     * mSearchView is assigned only here, and the friend-list result attaches its filter to it, so
     * that result expects the menu to exist already.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.invite_friend, menu);
        MenuItem _searchItem = menu.findItem(R.id.action_search_friend);
        mSearchView = (SearchView) MenuItemCompat.getActionView(_searchItem);
        mEdtSearch = (EditText) mSearchView.findViewById(R.id.search_src_text);
        mEdtSearch.setTextColor(getContext().getResources().getColor(R.color.white));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            // Sync clears the stored login and runs OAuth in state "1", which leads to a full
            // re-upload and reload.
            case R.id.action_sync:
                logoutFromTwitter();
                LoginProcess();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches a request token off the main thread and shows the Twitter login page in a dialog.
     * The constructor writes the fragment-wide mState, so the callback reads the state of the most
     * recently created task.
     */
    private class TokenGet extends AsyncTask<String, String, String> {

        protected TokenGet(String state) {
            mState = state;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                mRequestToken = mTwitter.getOAuthRequestToken();

                // When the login flag is set, the authentication URL is used. Otherwise the
                // authorization URL gets force_login. The returned mOauth_url is not reset here,
                // so after a failed fetch it still holds any URL from an earlier run.
                if (isTwitterLoggedInAlready()) {
                    mOauth_url = mRequestToken.getAuthenticationURL();
                } else {
                    mOauth_url = mRequestToken.getAuthorizationURL() + "&force_login=true"; // force a fresh login
                }

            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return mOauth_url;
        }

        @Override
        protected void onPostExecute(String oauth_url) {
            // A null URL means no request token was fetched, and the user gets the toast instead
            // of the dialog.
            if (oauth_url != null) {
                mAuth_dialog = new Dialog(getActivity());
                mAuth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mAuth_dialog.setContentView(R.layout.auth_dialog);

                mTwitterWeb = (WebView) mAuth_dialog.findViewById(R.id.webv);
                mTwitterWeb.getSettings().setJavaScriptEnabled(true);
                mTwitterWeb.loadUrl(oauth_url);

                mTwitterWeb.setWebViewClient(new WebViewClient() {

                    // Keeps the verifier from being handled twice when the callback URL finishes
                    // loading more than once.
                    boolean authComplete = false;

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    // The callback page carries the verifier once the user has authorized the app
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if (url.contains("oauth_verifier") && !authComplete) {
                            authComplete = true;
                            Uri uri = Uri.parse(url);
                            // For example, a finished URL ending in
                            // "?oauth_token=t&oauth_verifier=abc" gives mOauth_verifier "abc".
                            mOauth_verifier = uri.getQueryParameter("oauth_verifier");
                            mAuth_dialog.dismiss();
                            // In state "1" the verifier goes to AccessTokenGet for the full friend
                            // sync. In any other state the token is exchanged on a plain thread and
                            // only the login flag is saved, not the token strings.
                            if (mState.equals("1")) {
                                new AccessTokenGet().execute();
                            }else{
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mAccessToken = mTwitter.getOAuthAccessToken(mRequestToken, mOauth_verifier);
                                            SharedPreferences.Editor edit = mPref.edit();

                                            edit.putBoolean("PREF_KEY_TWITTER_LOGIN", true);
                                            edit.commit();

                                            // Invite runs again with the stored recipient and
                                            // message, now finds the flag set, and sends on
                                            // another thread.
                                            Invite(mScreenName, mInviteMessage);

                                        } catch (TwitterException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }

                        } else if (url.contains("denied")) {
                            // A URL containing "denied" only closes the dialog, and no task
                            // follows; other pages keep loading inside it.
                            mAuth_dialog.dismiss();
                        }
                    }
                });
                mAuth_dialog.show();
                mAuth_dialog.setCancelable(true);
            } else {
                Toast.makeText(getActivity(), "Sorry !, Network Error or Invalid Credentials", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pages through the user's followers and merges them into mContactArrayList, which
     * AccessTokenGet must have built first, then starts the upload.
     */
    private class GetFollower extends AsyncTask<String, String, ArrayList<User>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<User> doInBackground(String... strings) {
            ArrayList<User> _friendArray = new ArrayList<>();
            // Cursor -1 asks for the first page, and a next cursor of 0 ends the loop. A failure
            // partway returns the pages already collected.
            long _cursor = -1;
            try {
                do {
                    PagableResponseList<User> _users = mTwitter.getFollowersList(mTwitter.getId(), _cursor);
                    for (User _user : _users) {
                        _friendArray.add(_user);
                    }
                    _cursor = _users.getNextCursor();
                } while (_cursor != 0);
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return _friendArray;
        }

        @Override
        protected void onPostExecute(ArrayList<User> users) {

            // j is fixed before the merge, so each follower is checked only against the accounts
            // already in the list. For example, followed ids 1 and 2 with followers 2 and 3 give
            // 1, 2, 3.
            int j = mContactArrayList.size();
            boolean isExist = false;

            for (int i = 0; i < users.size(); i++) {
                isExist = false;
                for (int k = 0; k < j; k++) {
                    // Friend ids are strings, so the numeric Twitter id is turned into its decimal
                    // form before comparing.
                    if (String.valueOf(users.get(i).getId()).equals(mContactArrayList.get(k).getId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    Friend _item = new Friend(String.valueOf(users.get(i).getId()), users.get(i).getName(),
                            users.get(i).getProfileImageURL(), users.get(i).getScreenName());
                    mContactArrayList.add(_item);
                }
            }

            // The dialog shown by AccessTokenGet stays open until this upload ends.
            new synFriendAsynctask().execute(mContactArrayList);

        }
    }

    /**
     * Exchanges the verifier for an access token and stores the token, secret, login flag, name
     * and image URL. It then pages through the accounts the user follows. Paging has its own try,
     * so a paging failure still keeps the saved profile and the partial list. A failed exchange or
     * profile lookup ends the sync there, with the failure toast.
     */
    private class AccessTokenGet extends AsyncTask<String, String, ArrayList<User>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is left open for GetFollower and synFriendAsynctask and is closed only
            // at the end of the chain or on failure.
            mDialog = CommonClass.createProgressDialog(getActivity());
            mDialog.show();
        }

        @Override
        protected ArrayList<User> doInBackground(String... args) {
            ArrayList<User> _friendArray = new ArrayList<>();
            try {

                mAccessToken = mTwitter.getOAuthAccessToken(mRequestToken, mOauth_verifier);
                SharedPreferences.Editor edit = mPref.edit();
                edit.putString("ACCESS_TOKEN", mAccessToken.getToken());
                edit.putString("ACCESS_TOKEN_SECRET", mAccessToken.getTokenSecret());

                edit.putBoolean("PREF_KEY_TWITTER_LOGIN", true);
                User _user = mTwitter.showUser(mAccessToken.getUserId());
                edit.putString("NAME", _user.getName());
                edit.putString("IMAGE_URL", _user.getOriginalProfileImageURL());
                edit.commit();
                mUserID = String.valueOf(_user.getId());

                long _cursor = -1;
                try {
                    do {
                        PagableResponseList<User> _users = mTwitter.getFriendsList(mTwitter.getId(), _cursor);
                        for (User _data : _users) {
                            _friendArray.add(_data);
                        }
                        _cursor = _users.getNextCursor();
                    } while (_cursor != 0);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }




            } catch (TwitterException e) {
                e.printStackTrace();
                return null;
            }
            return _friendArray;
        }

        @Override
        protected void onPostExecute(ArrayList<User> response) {
            if (response == null) {
                mDialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.failed), Toast.LENGTH_LONG).show();
                return;
            }
            // A new list each time, so contacts from an earlier sync are not carried over.
            mContactArrayList = new ArrayList<>();
            for (int i = 0; i < response.size(); i++) {
                // Each User becomes a Friend made of its id string, name, profile image URL and
                // screen name, the same shape GetFollower uses.
                Friend _item = new Friend(String.valueOf(response.get(i).getId()), response.get(i).getName(),
                        response.get(i).getProfileImageURL(), response.get(i).getScreenName());
                mContactArrayList.add(_item);
            }
            new GetFollower().execute();
        }
    }

    /**
     * Uploads the merged list to the app's server under the "twitter" source, with the user's app
     * token read from SecurePreferences.
     */
    private class synFriendAsynctask extends AsyncTask<ArrayList<Friend>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(ArrayList<Friend>... params) {

            SecurePreferences _pref = new SecurePreferences(getContext(), "user_info",
                    "diground_key_ref", true);
            String _token = _pref.getString("user_token");


            // params[0] is the list GetFollower passes. mUserID must already have been set by
            // AccessTokenGet.
            return ApiSocial.synFriendList(_token,mUserID, "twitter",params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // On "1" the list is fetched again from the server, so the screen shows what the
            // server stored rather than the local merge.
            if(response.equals("1")){
                new getListFriendAsynctask().execute();
            }else if (response.equals("401")) {
                // reLogToken
                Intent _intent = new Intent(getActivity(), RelogActivity.class);
                // The "401" reply opens RelogActivity and finishes this activity.
                startActivity(_intent);
                getActivity().finish();
            } else {
                // Any other reply keeps the current list and shows the failure toast.
                Toast.makeText(getContext(), getString(R.string.failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the server's stored Twitter contacts with the app token and binds them to the shared
     * adapter and search box.
     */
    private class getListFriendAsynctask extends AsyncTask<Void, Void, FriendList> {


        @Override
        protected void onPreExecute() {
            // Errors while creating or showing the dialog are only logged, so the fetch still
            // runs; the result handler guards its dismiss the same way.
            try {
                mDialog = CommonClass.createProgressDialog(getActivity());
                mDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected FriendList doInBackground(Void... arg0) {

            SecurePreferences _pref = new SecurePreferences(getContext(), "user_info",
                    "diground_key_ref", true);
            String _token = _pref.getString("user_token");
            // The request runs off the main thread; only the result handler touches views.
            FriendList _result = ApiSocial.getListFriend(_token, "twitter");


            return _result;
        }

        @Override
        protected void onPostExecute(FriendList response) {

            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tab that the screen replaced before its list arrived, as a re-created screen
            // replaces it, shows nothing of it.
            if (!isAdded()) {
                return;
            }

            // An empty list on success clears the login and starts OAuth in state "1", which syncs
            // and reloads later. The empty result is still bound below.
            if (response.getCode().equals("1")) {
                if(response.getData().size()==0){
                logoutFromTwitter();
                LoginProcess();
                }

                if (response.getCode().equals("1")) {
                    // Stops a pull-to-refresh spinner that onRefresh started.
                    if (mLinearLayoutList.isRefreshing()) {
                        mLinearLayoutList.setRefreshing(false);
                    }
                    // The rows are added to the shared adapter, which is then attached to the
                    // list.
                    mContactTwitterAdapter.addAll(response.getData());
                    mContactListView.setVisibility(View.VISIBLE);
                    mContactListView.setAdapter(mContactTwitterAdapter);
                    // Each text change filters the adapter, and returning false on submit leaves
                    // the SearchView's default submit handling in place.
                    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String newText) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            mContactTwitterAdapter.getFilter().filter(newText);

                            return true;
                        }
                    });
                }
            } else if (response.getCode().equals("401")) {
                // reLogToken
                Intent _intent = new Intent(getActivity(), RelogActivity.class);
                // The "401" reply opens RelogActivity and finishes the current activity.
                startActivity(_intent);
                getActivity().finish();
            } else {
                // Any other code only stops the spinner and keeps whatever the list already shows.
                mLinearLayoutList.setRefreshing(false);
            }

        }
    }


}
