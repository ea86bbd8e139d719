/*
 * Binds a list of Friend rows to a RecyclerView, one row per friend plus a null entry drawn as a
 * loading spinner while another page loads. Two lists are kept: mListContact is what is displayed
 * and stocks is the unfiltered source that FriendFilter searches; addAll replaces both,
 * addItemMore appends to both, and a published filter result replaces only the displayed list. A
 * scroll listener added by setRecyclerView asks the OnLoadMoreListener for more data near the
 * bottom and latches isMoreLoading until the caller clears it with setMoreLoading(false). Each row
 * shows invite, request, sent or accept/delete controls chosen from the friend's relation and
 * status string, and button taps run AsyncTasks that call ApiSocial with the stored user token and
 * then update the list on the main thread.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant, Filterable {

    // The minimum number of items to have below your current scroll position
    // before loading more.
    private boolean isMoreLoading = false;
    /**
     * Load-more fires once the last visible row is within this many rows of the end. Example: 20
     * items, first visible 12, 7 visible, so 12 + 7 + 1 = 20 and 20 <= 20 triggers it.
     */
    private int visibleThreshold = 1;
    /**
     * Scratch values rewritten on every scroll callback; nothing else reads them.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * May be null; the scroll listener checks before calling it.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Base context of the activity, used for inflating rows, toasts and opening SecurePreferences;
     * mActivity is used where an Activity is required (dialogs, starting and finishing
     * activities).
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Displayed rows; adapter positions index into this list, and a trailing null marks the
     * loading row. publishResults swaps this reference for the filter's result list.
     */
    private ArrayList<Friend> mListContact = new ArrayList<>();
    /**
     * Unfiltered source for FriendFilter; filtering never changes it.
     */
    private ArrayList<Friend> stocks = new ArrayList<Friend>();
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The only two view types getItemViewType returns; onCreateViewHolder throws for any other
     * value.
     */
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;

    /**
     * Called from the scroll listener at most once per latch of isMoreLoading, so the implementer
     * must call setMoreLoading(false) when its page has arrived.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holder for the spinner row; onBindViewHolder binds nothing to it.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The listener may be null, in which case scrolling only sets the loading latch.
     */
    public ContactAdapter(Activity pActivity,OnLoadMoreListener mOnLoadMoreListener) {
        mActivity = pActivity;
        mContext = pActivity.getBaseContext();

        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Created lazily by getFilter and reused for every filter call.
     */
    private Filter friendFilter;

    @Override
    public Filter getFilter() {
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }
        return friendFilter;
    }

    private class FriendFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // With an empty constraint a copy of the source list is published, so the
                // displayed list and stocks stay two lists.
                results.values = new ArrayList<>(stocks);
                results.count = stocks.size();
            } else {
                // A new list each call, so earlier published results are never changed by later
                // filtering.
                List<Friend> filteredFriends = new ArrayList<>();
                for (Friend friend : stocks) {
                    // Case-insensitive substring match on user_name, so "an" matches "Hannah".
                    // user_name must be non-null. A loading row (null) is no match.
                    if (friend != null && friend.getUser_name().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredFriends.add(friend);
                    }
                }
                results.values = filteredFriends;
                results.count = filteredFriends.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list reference; later addItemMore calls append to this result
            // list as well as to stocks.
            mListContact = (ArrayList<Friend>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Must be set before scrolling starts, because the scroll listener reads it on every callback.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    public void setRecyclerView(RecyclerView pRecyclerView) {
        pRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Read on every scroll, then read again inside the downward branch before use.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();

                // Upward scrolls and dy of zero never trigger loading.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // The latch keeps repeated scroll events from requesting the same page several
                    // times.
                    if (!isMoreLoading) {
                        if (totalItemCount <= (firstVisibleItem + visibleItemCount + visibleThreshold)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is attached; it stays true until
                            // setMoreLoading(false) is called.
                            isMoreLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears or sets the load-more latch read by the scroll listener.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    public void setProgressMore(final boolean isProgress) {
        // The list must be non-empty here. A spinner is added only when the last row is not
        // already null, so calling with true twice does not stack two loading rows.
        if (isProgress && mListContact.get(mListContact.size() - 1) != null) {
            // add null item in last position
            new Handler().post(new Runnable() {
                public void run() {
                    mListContact.add(null);
                    notifyItemInserted(mListContact.size() - 1);
                }
            });

        } else if (!isProgress) {
            // remove null item last position
            mListContact.remove(mListContact.size() - 1);
            // After removal the old last index equals the new size. Example: spinner at index 10
            // of 11 rows; size becomes 10, so position 10 is reported removed.
            notifyItemRemoved(mListContact.size());
        }
    }

    /**
     * Replaces the list contents and the unfiltered source list
     */
    public void addAll(ArrayList<Friend> friends) {
        // Both lists are filled from friends, so a following filter starts from exactly these
        // items.
        mListContact.clear();
        mListContact.addAll(friends);

        // copy into the unfiltered source list
        stocks.clear();
        stocks.addAll(friends);

        // notify data changed
        notifyDataSetChanged();
    }

    /**
     * Appends after whatever is last, so the loading row should be removed with
     * setProgressMore(false) first, or the null stays between old and new rows. Inserted range
     * start: 20 rows plus 10 new gives size 30, start 30 - 10 = 20, count 10.
     */
    public void addItemMore(ArrayList<Friend> friends) {
        mListContact.addAll(friends);
        stocks.addAll(friends);
        notifyItemRangeInserted(mListContact.size() - friends.size(), friends.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout; null entries get the loading layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_contact_google, parent, false);
            return new ViewholderItem(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }

        // Reached only for a view type other than the two constants.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewholderItem) {

            ViewholderItem viewholderItem = (ViewholderItem) holder;

            // Rows with a user relation show user_name; rows without one show the nickname.
            if (mListContact.get(position).getUser_relation() != null) {
                viewholderItem.nameTextView.setText(mListContact.get(position).getUser_name());
            } else {
                viewholderItem.nameTextView.setText(mListContact.get(position).getNickname());
            }

            // The image URL must be non-null; an empty one falls through to the default avatar.
            if (!mListContact.get(position).getImage_url().equals("")) {

                // Facebook graph URLs are shown with the Facebook ProfilePictureView; other URLs
                // use Picasso in the ImageView.
                if (mListContact.get(position).getImage_url().contains("http://graph.facebook.com/")) {

                    viewholderItem.avatarImageView1.setVisibility(View.VISIBLE);
                    viewholderItem.avatarImageView2.setVisibility(View.GONE);
                    viewholderItem.avatarImageView1.setProfileId(mListContact.get(position).getImage_url().split("/")[3]);

                } else if (mListContact.get(position).getImage_url().contains("/system/")) {

                    viewholderItem.avatarImageView1.setVisibility(View.GONE);
                    viewholderItem.avatarImageView2.setVisibility(View.VISIBLE);

                    // Paths containing "/system/" go through CommonClass.checkLink first and fall
                    // back to the default avatar on load error.
                    Picasso.get().load(CommonClass.checkLink(mListContact.get(position).getImage_url()))
                            .placeholder((R.drawable.avatar_default))
                            .error(R.drawable.avatar_default)
                            .into(viewholderItem.avatarImageView2);

                } else {

                    viewholderItem.avatarImageView1.setVisibility(View.GONE);
                    viewholderItem.avatarImageView2.setVisibility(View.VISIBLE);
                    // Any other non-empty URL is loaded as given, with only a placeholder and no
                    // error image.
                    Picasso.get().load(mListContact.get(position).getImage_url())
                            .placeholder((R.drawable.avatar_default))
                            .into(viewholderItem.avatarImageView2);
                }
            } else {

                viewholderItem.avatarImageView1.setVisibility(View.GONE);
                viewholderItem.avatarImageView2.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.avatar_default)
                        .placeholder((R.drawable.avatar_default))
                        .into(viewholderItem.avatarImageView2);
            }

            // Zero width with a weight lets the LinearLayout share space by weight: 0.55 for most
            // states, 0.85 when the accept/delete controls are shown.
            LinearLayout.LayoutParams paramContent = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 0.55f);

            LinearLayout.LayoutParams paramContentFriend = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 0.85f);

            // Only "requested" shows the sent button and only "requesting" the friend controls.
            viewholderItem.sentBtn.setVisibility(View.GONE);
            viewholderItem.friendLinear.setVisibility(View.GONE);

            // Holders are recycled, so each branch sets the visibility of the buttons it cares
            // about rather than relying on earlier bindings.
            if (mListContact.get(position).getUser_relation() != null) {

                // A relation without an id shows only the invite button and leaves mainLinear's
                // layout params unchanged.
                if (mListContact.get(position).getUser_relation().getId() == null) {

                    viewholderItem.inviteBtn.setVisibility(View.VISIBLE);
                    viewholderItem.requestBtn.setVisibility(View.GONE);
                } else {

                    // getStatus_friend must be non-null; a status other than these four leaves the
                    // buttons as the recycled view had them.
                    if (mListContact.get(position).getStatus_friend().equals("no_friend")) {

                        viewholderItem.inviteBtn.setVisibility(View.GONE);
                        viewholderItem.requestBtn.setVisibility(View.VISIBLE);

                        viewholderItem.mainLinear.setLayoutParams(paramContent);

                    } else if (mListContact.get(position).getStatus_friend().equals("requested")) {

                        viewholderItem.inviteBtn.setVisibility(View.GONE);
                        viewholderItem.requestBtn.setVisibility(View.GONE);
                        viewholderItem.sentBtn.setVisibility(View.VISIBLE);

                        viewholderItem.mainLinear.setLayoutParams(paramContent);

                    } else if (mListContact.get(position).getStatus_friend().equals("requesting")) {

                        viewholderItem.sentBtn.setVisibility(View.GONE);
                        viewholderItem.inviteBtn.setVisibility(View.GONE);
                        viewholderItem.requestBtn.setVisibility(View.GONE);
                        viewholderItem.friendLinear.setVisibility(View.VISIBLE);

                        viewholderItem.mainLinear.setLayoutParams(paramContentFriend);

                    } else if (mListContact.get(position).getStatus_friend().equals("friend")) {

                        viewholderItem.inviteBtn.setVisibility(View.GONE);
                        viewholderItem.requestBtn.setVisibility(View.GONE);

                        viewholderItem.mainLinear.setLayoutParams(paramContent);
                    }

                }
            } else {

                // Without a relation the same four statuses are handled, and the invite button is
                // never shown.
                if (mListContact.get(position).getStatus_friend().equals("no_friend")) {

                    viewholderItem.inviteBtn.setVisibility(View.GONE);
                    viewholderItem.requestBtn.setVisibility(View.VISIBLE);

                    viewholderItem.mainLinear.setLayoutParams(paramContent);

                } else if (mListContact.get(position).getStatus_friend().equals("requested")) {

                    viewholderItem.inviteBtn.setVisibility(View.GONE);
                    viewholderItem.requestBtn.setVisibility(View.GONE);
                    viewholderItem.sentBtn.setVisibility(View.VISIBLE);

                    viewholderItem.mainLinear.setLayoutParams(paramContent);

                } else if (mListContact.get(position).getStatus_friend().equals("requesting")) {

                    viewholderItem.sentBtn.setVisibility(View.GONE);
                    viewholderItem.inviteBtn.setVisibility(View.GONE);
                    viewholderItem.requestBtn.setVisibility(View.GONE);
                    viewholderItem.friendLinear.setVisibility(View.VISIBLE);

                    viewholderItem.mainLinear.setLayoutParams(paramContentFriend);

                } else if (mListContact.get(position).getStatus_friend().equals("friend")) {

                    viewholderItem.inviteBtn.setVisibility(View.GONE);
                    viewholderItem.requestBtn.setVisibility(View.GONE);

                    viewholderItem.mainLinear.setLayoutParams(paramContent);
                }
            }

            // The listener captures the position at bind time and reads the current status on tap;
            // only "no_friend" and "requesting" send a request.
            viewholderItem.requestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListContact.get(position).getStatus_friend().equals("no_friend") || mListContact.get(position).getStatus_friend().equals("requesting")) {
                        new ContactAdapter.sendRequestAsyncTask(position).execute();
                    }
                }
            });

            viewholderItem.inviteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-Facebook avatar invites through CommonClass.shareTwitter with the
                    // screen name prefixed by "@". A Facebook avatar invites only when the
                    // relation has no id, and requires a non-null relation.
                    if (!mListContact.get(position).getImage_url().contains("http://graph.facebook.com/")) {
                        CommonClass.shareTwitter(mActivity,"http://shareapp.example/install-app", "@" +
                                mListContact.get(position).getScreen_name(), null);
                    } else {
                        if (mListContact.get(position).getUser_relation().getId() == null) {
                            CommonClass.inviteFacebook(mActivity);
                        }
                    }
                }
            });

            viewholderItem.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Accepts the request from this row's friend id; decideRequestAsyncTask
                    // removes the row on success.
                    new ContactAdapter.decideRequestAsyncTask(mListContact.get(position).getId(), "accept", position).execute();
                }
            });

            viewholderItem.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same call as confirm but with the "cancel" action.
                    new ContactAdapter.decideRequestAsyncTask(mListContact.get(position).getId(), "cancel", position).execute();
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row; every non-null entry is a normal item.
        if (mListContact.get(position) != null) {
            return TYPE_ITEM;
        } else {
            return VIEW_TYPE_LOADING;
        }
    }

    @Override
    public int getItemCount() {
        return mListContact.size();
    }

    /**
     * Caches the row's views once per inflation so binding does no lookups.
     */
    class ViewholderItem extends RecyclerView.ViewHolder {

        /**
         * Header item
         */
        public LinearLayout headerLinear;
        /**
         * Content item
         */
        public LinearLayout mainLinear;
        public LinearLayout friendLinear;
        public ProfilePictureView avatarImageView1;
        public ImageView avatarImageView2;
        public TextView nameTextView;
        public Button inviteBtn;
        public Button requestBtn;
        public Button sentBtn;
        public Button confirmBtn;
        public Button deleteBtn;

        public ViewholderItem(View itemView) {
            super(itemView);

            /**
             * Header item
             */

            headerLinear = (LinearLayout) itemView.findViewById(R.id.header);

            /**
             * Content item
             */
            friendLinear = (LinearLayout) itemView.findViewById(R.id.alreadyFriend);
            mainLinear = (LinearLayout) itemView.findViewById(R.id.linearMain);
            // avatarImageView1 takes a Facebook profile id; avatarImageView2 is filled by Picasso.
            avatarImageView1 = itemView.findViewById(R.id.imageView3);
            avatarImageView2 = itemView.findViewById(R.id.imageView2);
            nameTextView = itemView.findViewById(R.id.textView5);
            inviteBtn = itemView.findViewById(R.id.inviteButton);
            requestBtn = itemView.findViewById(R.id.requestButton);
            sentBtn = itemView.findViewById(R.id.sentButton);
            confirmBtn = itemView.findViewById(R.id.buttonConfirm);
            deleteBtn = itemView.findViewById(R.id.buttonDelete);
        }
    }

    /**
     * Sends a friend request for the row at the given position, showing a progress dialog while
     * the call runs.
     */
    private class sendRequestAsyncTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog mDialog;
        private int mUserPosition;

        private sendRequestAsyncTask(int pPosition) {
            mUserPosition = pPosition;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background call and dismissed in onPostExecute whatever the result.
            mDialog = CommonClass.createProgressDialog(mActivity);
            mDialog.show();
        }

        @Override
        protected String doInBackground(Void... avoid) {

            String results = "";
            // Opens the stored preferences to read user_token for the API call.
            SecurePreferences pref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);

            // Rows without a relation send to the friend's own id; rows with one send to the
            // relation's id.
            if (mListContact.get(mUserPosition).getUser_relation() == null) {
                results = ApiSocial.sendRequest(pref.getString("user_token")
                        , mListContact.get(mUserPosition).getId());
            } else {
                results = ApiSocial.sendRequest(pref.getString("user_token")
                        , mListContact.get(mUserPosition).getUser_relation().getId());
            }

            // Returned to onPostExecute; the result must be non-null there since it is compared
            // with equals.
            return results;
        }

        @Override
        protected void onPostExecute(String results) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // Code "1": tracks the event, marks the row "requested" and redraws, so the row shows
            // the sent button.
            if (results.equals("1")) {
                Repro.track("AND_EV_INVITE_FRIEND");
                mListContact.get(mUserPosition).setStatus_friend("requested");
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getString(R.string.send_request_success), Toast.LENGTH_SHORT).show();
            } else if (results.equals("2")) {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_already), Toast.LENGTH_SHORT).show();
            } else if (results.equals("4")) {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_myself), Toast.LENGTH_SHORT).show();
            } else if (results.equals("5")) {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_me_already), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Accepts or cancels an incoming request with no progress dialog, then updates the list from
     * the result code.
     */
    private class decideRequestAsyncTask extends AsyncTask<Void, Void, String> {

        private String pUserId;
        private String pAction;
        private int pPosition;

        public decideRequestAsyncTask(String pUserId, String pAction, int pPosition) {

            this.pUserId = pUserId;
            this.pAction = pAction;
            this.pPosition = pPosition;
        }

        @Override
        protected String doInBackground(Void... avoid) {

            String results;
            SecurePreferences pref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            // pAction is sent as given; the toast in onPostExecute only recognises "accept" and
            // "cancel".
            results = ApiSocial.decideRequest(pref.getString("user_token"), pUserId, pAction);

            return results;
        }

        @Override
        protected void onPostExecute(String results) {

            if (results.equals("1")) {
                if (pAction.equals("accept")) {
                    Toast.makeText(mContext, mContext.getString(R.string.accept_friend_success), Toast.LENGTH_SHORT).show();
                } else if (pAction.equals("cancel")) {
                    Toast.makeText(mContext, mContext.getString(R.string.cancel_friend_success), Toast.LENGTH_SHORT).show();
                }

                // Removes the row at the position captured when the button was bound. Only the
                // displayed list changes; stocks still holds the entry.
                mListContact.remove(pPosition);
                notifyDataSetChanged();

            } else if (results.equals("401")) {
                // Code "401" opens RelogActivity and finishes the current activity.
                Intent loginIntent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(loginIntent);

                mActivity.finish();

            } else {
                // Any other result shows the generic failure message and leaves the list
                // unchanged.
                Toast.makeText(mContext, mContext.getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
