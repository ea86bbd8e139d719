/*
 * Lets the user pick friends to add to a group. onCreate starts a background fetch of the user's
 * friends, and filterMember drops those whose ids came in the "listId" extra. The remaining
 * friends fill a searchable vertical list. Selection changes passed to addmember are kept in
 * mMember and mirrored in a horizontal strip. The add_group menu action copies the chosen ids into
 * the static CommonClass.memberAddGroup and finishes, while the Up button sets that field to an
 * empty list, so code reading it after this activity closes sees either the chosen ids or nothing.
 */
package dev.android.version.diground.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.GroupCollection;

import java.util.ArrayList;

public class AddMemberGroupActivity extends AppCompatActivity implements Constant {
    private RecyclerView mHorizontalListViewMember, mFriendListView;
    private MemberAdapter memberAdapter;
    /**
     * Ids of users already in the group, taken from the "listId" intent extra; filterMember uses
     * them to hide those friends from the pick list.
     */
    private ArrayList<String> mListUserId;
    private FriendAdapter mFriendAdapter;
    /**
     * Friends currently chosen, in the order they were added; mirrored by memberAdapter and turned
     * into ids by ListMember.
     */
    private ArrayList<Friend> mMember;
    private TextView mTextViewNoItem;
    private LinearLayout mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListUserId = getIntent().getStringArrayListExtra("listId");
        mMember = new ArrayList<Friend>();
        mFriendListView = (RecyclerView) findViewById(R.id.listFriend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddMemberGroupActivity.this);
        mFriendListView.setHasFixedSize(true);
        mFriendListView.setLayoutManager(linearLayoutManager);
        // Keeps up to 100 scrolled-off rows bound in the cache, so scrolling back to them does not
        // rebind.
        mFriendListView.setItemViewCacheSize(100);
        mFriendListView.setDrawingCacheEnabled(true);
        mFriendListView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        mFriendAdapter = new FriendAdapter(AddMemberGroupActivity.this);
        mFriendListView.setAdapter(mFriendAdapter);

        mHorizontalListViewMember = (RecyclerView) findViewById(R.id.horizontalListViewMember);
        LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(AddMemberGroupActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalListViewMember.setLayoutManager(horizontalLinearLayoutManager);
        memberAdapter = new MemberAdapter(AddMemberGroupActivity.this);
        mHorizontalListViewMember.setAdapter(memberAdapter);

        mTextViewNoItem = (TextView)findViewById(R.id.textViewNoItem);
        mProgressBar = (LinearLayout)findViewById(R.id.progressBar);

        /*---get list friend---*/
        getListFriendAsyntask mGetListFriend = new getListFriendAsyntask();
        // The fetch ends in onPostExecute on the main thread, which is the only place filterMember
        // runs and the friend adapter gets its data.
        mGetListFriend.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_group, menu);
        // The search field lives in the action bar item, so it can only be wired once the menu has
        // been inflated here.
        final MenuItem mSearchItem = menu.findItem(R.id.action_search_friend);
        final SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if(mFriendAdapter!=null)
                {
                    // Every keystroke re-runs the adapter's filter with the full current text;
                    // returning true marks the change as handled.
                    mFriendAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_group:
                // With no friend chosen the activity stays open and only shows a toast, so
                // memberAddGroup is left untouched.
                if(mMember.size()==0)
                    Toast.makeText(AddMemberGroupActivity.this,getString(R.string.choose_friend_add),Toast.LENGTH_SHORT).show();
                else {
                    // The result travels through a static field instead of setResult, so the
                    // caller must read CommonClass.memberAddGroup after this activity finishes.
                    CommonClass.memberAddGroup = ListMember(mMember);
                    finish();
                }
                return true;
            case android.R.id.home:
                // Leaving by Up clears the shared field, so earlier picks are not read as a new
                // result.
                CommonClass.memberAddGroup = new ArrayList<String>();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Maps each chosen Friend to its id, keeping the order; an empty input gives an empty list.
     */
    private ArrayList<String> ListMember(ArrayList<Friend> mMember) {
        ArrayList<String> mData = new ArrayList<String>();
        for(int i=0;i<mMember.size();i++)
        {
            mData.add(mMember.get(i).getId());
        }
        return mData;
    }

    /**
     * Applies one selection change: the add branch appends the friend to mMember and to the
     * horizontal strip, and the other branch drops entries with the friend's id from mMember and
     * asks the strip to remove the friend.
     */
    public void addmember(Friend friend,String type)
    {
        if(type=="1")
        {
            mMember.add(friend);
            memberAdapter.AddMember(friend);
        }else {
            for(int i=0;i<mMember.size();i++)
            {
                if(mMember.get(i).getId().equals(friend.getId()))
                {
                    mMember.remove(i);
                }
            }
            memberAdapter.RemoveMember(friend);
        }
    }

    /**
     * Loads friends off the main thread: the token is read from SecurePreferences inside
     * doInBackground, and the result is handled in onPostExecute.
     */
    private class getListFriendAsyntask extends AsyncTask<String, Void, GroupCollection> {
        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected GroupCollection doInBackground(String... strings) {
            SecurePreferences mSecurePreferences = new SecurePreferences(AddMemberGroupActivity.this,"user_info","diground_key_ref", true);
            String mToken = mSecurePreferences.getString("user_token");
            return ApiSocial.getListFriendAndGroup(mToken);
        }
        @Override
        protected void onPostExecute(GroupCollection groupCollection) {
            mProgressBar.setVisibility(View.GONE);
            // Code "1" means success, "401" opens RelogActivity and closes this screen, and any
            // other code shows a failure toast.
            if(((groupCollection.getCode())).equals("1"))
            {
                filterMember(groupCollection.getData().getFriends());
            }else {
                if(groupCollection.getCode().equals("401"))
                {
                    Intent mIntent = new Intent(AddMemberGroupActivity.this, RelogActivity.class);
                    startActivity(mIntent);
                    finish();
                }else {
                    Toast.makeText(AddMemberGroupActivity.this,getString(R.string.get_friend_fail),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Removes from the passed list, in place, every friend whose id appears in mListUserId, then
     * shows either the empty-state text or the remaining friends.
     */
    private void filterMember(ArrayList<Friend> friends) {
        ArrayList<Friend> mListFriendsFull = new ArrayList<>();
        // Drop friends that are already members
        for(int i=0;i<friends.size();i++)
        {
            for(int u=0;u<mListUserId.size()&&friends.size()>0;u++)
            {
                if(friends.get(i).getId().equals(mListUserId.get(u))) {
                    // Stepping i back after a removal makes the loop revisit the same index, which
                    // now holds the next friend. Example: with friends [A,B,C] and ids [B], B is
                    // removed at i=1, i drops to 0 and the loop raises it to 1 again, so C is
                    // still checked.
                    friends.remove(i);
                    i--;
                    break;
                }
            }
        }
        // An empty result after filtering, including the case where every friend is already a
        // member, shows the no-item text and hides the list.
        if(friends.size()==0)
        {
            mTextViewNoItem.setVisibility(View.VISIBLE);
            mFriendListView.setVisibility(View.GONE);
        }else {
            mTextViewNoItem.setVisibility(View.GONE);
            mFriendListView.setVisibility(View.VISIBLE);
            mFriendAdapter.AddMember(friends);
        }
    }
}
