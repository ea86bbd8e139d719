/*
 * Shows a list of contacts in a RecyclerView, with buttons on each row chosen by the row's
 * relationship data. The displayed list can hold null entries, which render as loading rows. A
 * scroll listener asks an OnLoadMoreListener for the next page and stays blocked until the caller
 * clears the loading flag with setMoreLoading(false). A Filter searches an unfiltered copy,
 * stocks, and swaps in the matches as the displayed list. Button clicks start AsyncTasks that read
 * the user token from SecurePreferences, call ApiSocial off the main thread, and then update the
 * row or show a toast from the returned code.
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
import android.widget.ProgressBar;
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

import java.util.ArrayList;

/**
 * Keeps two lists: mListContact is what the RecyclerView shows, and stocks is the search source
 * that addAll and addItemMore fill.
 */
public class Contact extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant, Filterable {

    /**
     * The application context backs toasts, string lookups and SecurePreferences; the Activity is
     * kept for progress dialogs, share and invite calls, and starting RelogActivity.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * The displayed rows, where a null element is a loading row; publishResults replaces this
     * reference with the filter's result list.
     */
    private ArrayList<Friend> mListContact = new ArrayList<>();
    private ArrayList<Friend> stocks = new ArrayList<>();

    private Filter friendFilter;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Must differ from TYPE_ITEM, since getItemViewType returns one of the two and
     * onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * Becomes true when a load-more fires and stays true until setMoreLoading(false), so each
     * trigger calls onLoadMore at most once.
     */
    private boolean isMoreLoading = false;
    /**
     * With 20 items, the trigger needs firstVisibleItem + 1 >= 20; first visible 18 gives 19 and
     * does nothing, while 19 gives 20 and fires.
     */
    private int visibleThreshold = 1;
    private LinearLayoutManager mLinearLayoutManager;

    private static LayoutInflater mInflater = null;
    private static final int TYPE_ITEM = 1;

    /**
     * Written only by the scroll listener on each downward scroll, then read in the same callback.
     */
    int firstVisibleItem, totalItemCount, visibleItemCount;

    /**
     * Keeps the Activity and takes its application context for work that must not hold the
     * Activity.
     */
    public Contact(Activity activity) {
        this.mActivity = activity;
        mContext = activity.getApplicationContext();
    }


    /**
     * Creates one FriendFilter on first use and returns that same instance afterwards.
     */
    @Override
    public Filter getFilter() {
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }
        return friendFilter;
    }

    /**
     * Appends to the displayed list only, so rows added here are not in stocks and a search will
     * not find them.
     */
    public void updateResults(ArrayList<Friend> results) {
        mListContact.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Must be set before the first downward scroll, because the scroll listener reads item counts
     * and positions from this manager.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Each call registers another listener, so calling it twice on one RecyclerView makes two
     * listeners check the trigger.
     */
    public void setRecyclerView(RecyclerView mRcvView) {
        mRcvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward or purely horizontal scrolls (dy <= 0) never trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (!isMoreLoading && (totalItemCount <= (firstVisibleItem + visibleThreshold))) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, which also blocks
                        // later triggers until setMoreLoading(false).
                        isMoreLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Replaces both lists with the same data, so a fresh page resets the filter's search source as
     * well.
     */
    public void addAll(ArrayList<Friend> data) {
        mListContact.clear();
        mListContact.addAll(data);
        // the unfiltered source list the filter searches
        stocks.clear();
        stocks.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing and reports the new rows as inserted.
     */
    public void addItemMore(ArrayList<Friend> data) {
        // The start index is the size before the append; a list of 10 plus 5 new rows gives size
        // 15, so rows 10 to 14 are reported.
        mListContact.addAll(data);
        stocks.addAll(data);
        notifyItemRangeInserted(mListContact.size() - data.size(), data.size());
    }

    /**
     * Callers pass false once a requested page has arrived so that scrolling can trigger the next
     * load.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * True appends a null loading row; false removes the last element and takes it to be that
     * loading row.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // Skips the add when the last element is already null, so only one loading row is
            // shown.
            if (mListContact.get(mListContact.size() - 1) != null) {
                //Don't have load view item. Add it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mListContact.add(null);
                        notifyItemInserted(mListContact.size());
                    }
                });
            }
            return;
        }
        //Otherwise remove the last item (the "load-view").
        mListContact.remove(mListContact.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry renders as a loading row; every other entry is a contact row.
        return mListContact.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View contactView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_contact_google, parent, false);

                return new VHItem(contactView);

            case VIEW_TYPE_LOADING:
                View load = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);

                return new LoadingViewHolder(load);
            default:
                // Only the two types from getItemViewType can reach here; any other value throws
                // at once.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolders, final int position) {
        if (viewHolders instanceof VHItem) {
            Friend friend = mListContact.get(position);
            VHItem holder = (VHItem) viewHolders;
            // The click listeners below read mListContact at this position when clicked, so they
            // see the row's data at click time.
            final int pos = position;

            // Rows with a user_relation show user_name; rows without one show nickname.
            if (mListContact.get(pos).getUser_relation() != null) {
                holder.nameTextView.setText(mListContact.get(pos).getUser_name());
            } else {
                holder.nameTextView.setText(mListContact.get(pos).getNickname());
            }

            // An empty URL falls to the default drawable; other URLs are routed by substring to
            // the profile picture view or the plain image view.
            if (!mListContact.get(pos).getImage_url().equals("")) {
                if (mListContact.get(pos).getImage_url().contains("http://graph.facebook.com/")) {
                    holder.avatarImageView1.setVisibility(View.VISIBLE);
                    holder.avatarImageView2.setVisibility(View.GONE);
                    String[] seperate = mListContact.get(pos).getImage_url().split("/");
                    holder.avatarImageView1.setProfileId(seperate[3]);
                } else if (mListContact.get(pos).getImage_url().contains("/system/")) {
                    holder.avatarImageView1.setVisibility(View.GONE);
                    holder.avatarImageView2.setVisibility(View.VISIBLE);

                    Picasso.get().load(CommonClass.checkLink(mListContact.get(pos).getImage_url())).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(holder.avatarImageView2);
                } else {
                    holder.avatarImageView1.setVisibility(View.GONE);
                    holder.avatarImageView2.setVisibility(View.VISIBLE);

                    Picasso.get().load(mListContact.get(pos).getImage_url()).placeholder(R.drawable.avatar_default).into(holder.avatarImageView2);
                }
            } else {
                holder.avatarImageView1.setVisibility(View.GONE);
                holder.avatarImageView2.setVisibility(View.VISIBLE);

                Picasso.get().load(R.drawable.avatar_default).placeholder(R.drawable.avatar_default).into(holder.avatarImageView2);
            }

            // Both set width 0 with a weight, so the parent LinearLayout sizes mainLinear by
            // weight: 0.55 for single-button rows and 0.85 for the friend-controls row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.55f);
            LinearLayout.LayoutParams  params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.85f);

            // Only "requested" shows the sent button and only "requesting" the friend controls.
            holder.sentBtn.setVisibility(View.GONE);
            holder.friendLinear.setVisibility(View.GONE);

            // Holders are recycled, so each branch sets the buttons it needs; a relation with a
            // null id shows only invite, and every other row is decided by status_friend.
            if (mListContact.get(pos).getUser_relation() != null) {
                if (mListContact.get(pos).getUser_relation().getId() == null) {
                    holder.inviteBtn.setVisibility(View.VISIBLE);
                    holder.requestBtn.setVisibility(View.GONE);
                } else {
                    // no_friend shows request, requested shows sent, requesting shows the friend
                    // controls with the wider weight, and friend hides both invite and request.
                    if (mListContact.get(pos).getStatus_friend().equals("no_friend")) {
                        holder.inviteBtn.setVisibility(View.GONE);
                        holder.requestBtn.setVisibility(View.VISIBLE);
                        holder.mainLinear.setLayoutParams(params);
                    } else if (mListContact.get(pos).getStatus_friend().equals("requested")) {
                        holder.inviteBtn.setVisibility(View.GONE);
                        holder.requestBtn.setVisibility(View.GONE);
                        holder.sentBtn.setVisibility(View.VISIBLE);
                        holder.mainLinear.setLayoutParams(params);
                    } else if (mListContact.get(pos).getStatus_friend().equals("requesting")) {
                        holder.sentBtn.setVisibility(View.GONE);
                        holder.inviteBtn.setVisibility(View.GONE);
                        holder.requestBtn.setVisibility(View.GONE);
                        holder.friendLinear.setVisibility(View.VISIBLE);
                        holder.mainLinear.setLayoutParams(params2);
                    } else if (mListContact.get(pos).getStatus_friend().equals("friend")) {
                        holder.inviteBtn.setVisibility(View.GONE);
                        holder.requestBtn.setVisibility(View.GONE);
                        holder.mainLinear.setLayoutParams(params);
                    }
                }
            } else {
                // Rows without a relation follow the same status mapping as rows whose relation
                // has an id.
                if (mListContact.get(pos).getStatus_friend().equals("no_friend")) {
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.requestBtn.setVisibility(View.VISIBLE);
                    holder.mainLinear.setLayoutParams(params);
                } else if (mListContact.get(pos).getStatus_friend().equals("requested")) {
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.requestBtn.setVisibility(View.GONE);
                    holder.sentBtn.setVisibility(View.VISIBLE);
                    holder.mainLinear.setLayoutParams(params);
                } else if (mListContact.get(pos).getStatus_friend().equals("requesting")) {
                    holder.sentBtn.setVisibility(View.GONE);
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.requestBtn.setVisibility(View.GONE);
                    holder.friendLinear.setVisibility(View.VISIBLE);
                    holder.mainLinear.setLayoutParams(params2);
                } else if (mListContact.get(pos).getStatus_friend().equals("friend")) {
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.requestBtn.setVisibility(View.GONE);
                    holder.mainLinear.setLayoutParams(params);
                }
            }

            // Sending is started only for no_friend or requesting; any other status makes the
            // click do nothing.
            holder.requestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListContact.get(pos).getStatus_friend().equals("no_friend")) {
                        new sendRequestAsyncTask(pos).execute();
                    } else if (mListContact.get(pos).getStatus_friend().equals("requesting")) {
                        new sendRequestAsyncTask(pos).execute();
                    }
                }
            });

            // A non-Facebook image URL shares an install link that mentions the contact's
            // screen_name; a Facebook URL opens a Facebook invite only when the relation id is
            // null.
            holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mListContact.get(pos).getImage_url().contains("http://graph.facebook.com/")) {
                        String url = "http://app-host.example/install-app";

                        CommonClass.shareTwitter(mActivity, url, "@" + mListContact.get(pos).getScreen_name(), null);
                    } else {
                        if (mListContact.get(pos).getUser_relation().getId() == null) {
                            CommonClass.inviteFacebook(mActivity);
                        }
                    }
                }
            });

            // Confirm and delete both call decideRequestAsyncTask with the row's own id and differ
            // only in the action, accept or cancel.
            holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new decideRequestAsyncTask(mListContact.get(pos).getId(), "accept", pos).execute();
                }
            });

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new decideRequestAsyncTask(mListContact.get(pos).getId(), "cancel", pos).execute();
                }
            });

        } else if (viewHolders instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolders;

        }
    }

    @Override
    public int getItemCount() {
        return mListContact.size();
    }

    /**
     * The id is the position, so a row's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a contact row's views, all looked up once when the holder is created.
     */
    class VHItem extends RecyclerView.ViewHolder {
        LinearLayout friendLinear, headerLinear, mainLinear;
        ProfilePictureView avatarImageView1;
        ImageView avatarImageView2;
        TextView nameTextView;
        Button inviteBtn, requestBtn, sentBtn, confirmBtn, deleteBtn;

        public VHItem(View itemView) {
            super(itemView);

            headerLinear = (LinearLayout) itemView.findViewById(R.id.header);
            friendLinear = (LinearLayout) itemView.findViewById(R.id.alreadyFriend);
            mainLinear = (LinearLayout) itemView.findViewById(R.id.linearMain);
            avatarImageView1 = (ProfilePictureView) itemView.findViewById(R.id.imageView3);
            avatarImageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            nameTextView = (TextView) itemView.findViewById(R.id.textView5);
            inviteBtn = (Button) itemView.findViewById(R.id.inviteButton);
            requestBtn = (Button) itemView.findViewById(R.id.requestButton);
            sentBtn = (Button) itemView.findViewById(R.id.sentButton);
            confirmBtn = (Button) itemView.findViewById(R.id.buttonConfirm);
            deleteBtn = (Button) itemView.findViewById(R.id.buttonDelete);

        }
    }

    /**
     * Binds no data; the loading layout is shown as inflated.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Called from the scroll listener, and further calls stay blocked until setMoreLoading(false).
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Shows a progress dialog, sends a friend request on a background thread, then updates the row
     * from the result code.
     */
    private class sendRequestAsyncTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog mDialog;
        private int mUserPosition;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible while the
            // request runs.
            mDialog = CommonClass.createProgressDialog(mActivity);
            mDialog.show();
        }

        private sendRequestAsyncTask(int requestPosition) {
            mUserPosition = requestPosition;
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = "";
            // The token is read fresh on each run from the same named preferences store used by
            // decideRequestAsyncTask.
            SecurePreferences sP = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            String token = sP.getString("user_token");
            // The target is the contact's own id when no relation exists, otherwise the relation's
            // id.
            if (mListContact.get(mUserPosition).getUser_relation() == null) {
                json = ApiSocial.sendRequest(token, mListContact.get(mUserPosition).getId());
            } else {
                json = ApiSocial.sendRequest(token, mListContact.get(mUserPosition).getUser_relation().getId());
            }

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses only a dialog that is still showing before reacting to the result.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // "1" marks the row as requested and redraws it so the sent button appears; "2", "4"
            // and "5" each show their own message, and any other value shows the failure toast.
            if (result.equals("1")) {
                mListContact.get(mUserPosition).setStatus_friend("requested");

                notifyDataSetChanged();

                Toast.makeText(mContext, mContext.getString(R.string.send_request_success), Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_already), Toast.LENGTH_SHORT).show();
            } else if (result.equals("4")) {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_myself), Toast.LENGTH_SHORT).show();
            } else if (result.equals("5")) {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_me_already), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.send_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Accepts or cancels an incoming request for one user id, with no progress dialog.
     */
    private class decideRequestAsyncTask extends AsyncTask<Void, Void, String> {
        private int pPosition;
        private String pUserId;
        private String pAction;

        public decideRequestAsyncTask(String userId, String action, int position) {
            this.pUserId = userId;
            this.pAction = action;
            this.pPosition = position;
        }

        @Override
        protected String doInBackground(Void... params) {

            SecurePreferences sP = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            String token = sP.getString("user_token");

            String json = ApiSocial.decideRequest(token, pUserId, pAction);

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // On "1" the row is removed from the displayed list; stocks keeps the entry, so an
            // empty search query shows it again.
            if (result.equals("1")) {

                if (pAction.equals("accept")) {
                    Toast.makeText(mContext, mContext.getString(R.string.accept_friend_success), Toast.LENGTH_SHORT).show();
                } else if (pAction.equals("cancel")) {
                    Toast.makeText(mContext, mContext.getString(R.string.cancel_friend_success), Toast.LENGTH_SHORT).show();
                }

                mListContact.remove(pPosition);
                notifyDataSetChanged();
            } else if (result.equals("401")) {
                // A "401" result opens RelogActivity and finishes the current Activity instead of
                // showing a toast.
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private class FriendFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Case-insensitive substring match on user_name; every friend in stocks needs a
            // non-null user_name, and a loading row (null) is no match.
            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<Friend> resultList = new ArrayList<Friend>();
                for (Friend p : stocks) {
                    // For the query "an", "Anna" matches because both sides are compared
                    // upper-cased, as "ANNA" contains "AN".
                    if (p != null && p.getUser_name().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        resultList.add(p);
                    }
                }
                results.values = resultList;
                results.count = resultList.size();
            } else {
                // A null or empty query returns a copy of stocks, so the displayed list and
                // stocks stay two lists.
                results.values = new ArrayList<Friend>(stocks);
                results.count = stocks.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the list reference rather than copying into it, so later calls to addAll
            // and addItemMore change this new result list.
            mListContact = (ArrayList<Friend>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
