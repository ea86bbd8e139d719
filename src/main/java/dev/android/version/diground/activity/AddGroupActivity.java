package dev.android.version.diground.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.FriendAdapter;
import dev.android.version.diground.adapter.MemberAdapter;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.FriendsFragment;
import dev.android.version.diground.fragment.GroupFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.GroupCollection;
import dev.android.version.diground.object.GroupItemCollection;

import java.util.ArrayList;

/**
 * Creates a group: the name typed in the action bar plus the friends picked in the list
 * (FriendAdapter reports each pick through addmember). Started from the Friends tab with no
 * extras.
 */
public class AddGroupActivity extends AppCompatActivity implements Constant {
    private RecyclerView mHorizontalListViewMember, mFriendListView;
    private MemberAdapter memberAdapter;
    private FriendAdapter mFriendAdapter;
    private ArrayList<Friend> mMember;
    private TextView mTextViewNoItem;
    private LinearLayout mProgressBar;
    private EditText mEditTextName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        // The group name is typed into the action bar's custom view.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_add_group);
        mEditTextName = (EditText) actionBar.getCustomView().findViewById(R.id.editTextName);

        mMember = new ArrayList<Friend>();
        mFriendListView = (RecyclerView) findViewById(R.id.listFriend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddGroupActivity.this);
        mFriendListView.setHasFixedSize(true);
        mFriendListView.setLayoutManager(linearLayoutManager);
        mFriendListView.setItemViewCacheSize(100);
        mFriendListView.setDrawingCacheEnabled(true);
        mFriendListView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        mFriendAdapter = new FriendAdapter(AddGroupActivity.this);
        mFriendListView.setAdapter(mFriendAdapter);

        mHorizontalListViewMember = (RecyclerView) findViewById(R.id.horizontalListViewMember);
        LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(AddGroupActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalListViewMember.setLayoutManager(horizontalLinearLayoutManager);
        memberAdapter = new MemberAdapter(AddGroupActivity.this);
        mHorizontalListViewMember.setAdapter(memberAdapter);

        mTextViewNoItem = (TextView) findViewById(R.id.textViewNoItem);
        mProgressBar = (LinearLayout) findViewById(R.id.progressBar);

        /*---get list friend---*/
        new getListFriendAsyntask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_group, menu);
        final MenuItem mSearchItem = menu.findItem(R.id.action_search_friend);
        final SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mFriendAdapter != null) {
                    mFriendAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_group:
                // A group needs a name and at least one picked friend; either missing keeps the
                // screen open with a hint.
                String name = mEditTextName.getText().toString().trim();
                if (name.equals(""))
                    Toast.makeText(AddGroupActivity.this, getString(R.string.create_group_name_blank), Toast.LENGTH_SHORT).show();
                else if (mMember.size() == 0)
                    Toast.makeText(AddGroupActivity.this, getString(R.string.choose_friend_add), Toast.LENGTH_SHORT).show();
                else
                    new createGroupAsyntask(name).execute(ListMember(mMember));
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps each picked friend to its id, in the order they were picked.
     */
    private ArrayList<String> ListMember(ArrayList<Friend> mMember) {
        ArrayList<String> mData = new ArrayList<String>();
        for (int i = 0; i < mMember.size(); i++) {
            mData.add(mMember.get(i).getId());
        }
        return mData;
    }

    /**
     * Called by FriendAdapter: type "1" adds the friend to the picked list and the member strip,
     * "0" removes it from both.
     */
    public void addmember(Friend friend, String type) {
        if (type.equals("1")) {
            mMember.add(friend);
            memberAdapter.AddMember(friend);
        } else {
            for (int i = 0; i < mMember.size(); i++) {
                if (mMember.get(i).getId().equals(friend.getId())) {
                    mMember.remove(i);
                    break;
                }
            }
            memberAdapter.RemoveMember(friend);
        }
    }

    /**
     * Fetches the user's friends with the stored token off the UI thread.
     */
    private class getListFriendAsyntask extends AsyncTask<String, Void, GroupCollection> {
        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected GroupCollection doInBackground(String... strings) {
            SecurePreferences mSecurePreferences = new SecurePreferences(AddGroupActivity.this, "user_info", "diground_key_ref", true);
            String mToken = mSecurePreferences.getString("user_token");
            return ApiSocial.getListFriendAndGroup(mToken);
        }

        @Override
        protected void onPostExecute(GroupCollection groupCollection) {
            mProgressBar.setVisibility(View.GONE);
            // Code "1" is success. "401" sends the user to RelogActivity and closes this screen.
            // Any other code only shows a toast.
            if (groupCollection.getCode().equals("1")) {
                ArrayList<Friend> friends = groupCollection.getData().getFriends();
                if (friends.size() == 0) {
                    mTextViewNoItem.setVisibility(View.VISIBLE);
                    mFriendListView.setVisibility(View.GONE);
                } else {
                    mTextViewNoItem.setVisibility(View.GONE);
                    mFriendListView.setVisibility(View.VISIBLE);
                    mFriendAdapter.AddMember(friends);
                }
            } else if (groupCollection.getCode().equals("401")) {
                Intent mIntent = new Intent(AddGroupActivity.this, RelogActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                Toast.makeText(AddGroupActivity.this, getString(R.string.get_friend_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the group from the name given to the constructor and the member ids given to
     * execute().
     */
    private class createGroupAsyntask extends AsyncTask<ArrayList<String>, Void, GroupItemCollection> {
        private ProgressDialog mDialog;
        private String mName;

        createGroupAsyntask(String name) {
            this.mName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = CommonClass.createProgressDialog(AddGroupActivity.this);
            mDialog.show();
        }

        @Override
        protected GroupItemCollection doInBackground(ArrayList<String>... memberIds) {
            SecurePreferences mSecurePreferences = new SecurePreferences(AddGroupActivity.this, "user_info", "diground_key_ref", true);
            return ApiSocial.createGroup(mSecurePreferences.getString("user_token"), mName, memberIds[0]);
        }

        @Override
        protected void onPostExecute(GroupItemCollection groupItem) {
            super.onPostExecute(groupItem);
            if (mDialog.isShowing())
                mDialog.dismiss();
            // Code "1" is success and "401" sends the user to RelogActivity. Any other code keeps
            // the screen open so the user can try again.
            if (groupItem.getCode().equals("1")) {
                Toast.makeText(AddGroupActivity.this, getString(R.string.create_group_success), Toast.LENGTH_SHORT).show();
                // The Friends tab that started this screen reloads its list to show the new group.
                if (FriendsFragment.mNavigationTabBar != null)
                    GroupFragment.getListFriend();
                finish();
            } else if (groupItem.getCode().equals("401")) {
                Intent intent = new Intent(AddGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(AddGroupActivity.this, getString(R.string.create_group_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
