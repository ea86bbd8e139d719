/*
 * Lists incoming friend requests in a RecyclerView, each with confirm and delete buttons. A null
 * entry at the end stands for the loading row shown while the next page loads. setRecyclerView
 * attaches a scroll listener that reads the layout manager given to setLinearLayoutManager and
 * calls onLoadMore near the end. An isMoreLoading flag, which the caller clears with
 * setMoreLoading, gates further calls. addAll replaces the data, addItemMore appends a page and
 * setProgressMore adds or removes the loading entry. A button tap sends "accept" or "cancel" in
 * the background and removes the request when the server answers "1".
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.NotificationItem;

import java.util.ArrayList;

public class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    MapItem header;
    private boolean isMoreLoading = false;
    private Activity mActivity;
    private Context mContext;
    private ArrayList<NotificationItem> mListRequests;
    private OnLoadMoreListener mOnLoadMoreListener;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The number of items before the end at which the next page is requested.
     */
    private int visibleThreshold = 1;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    private static LayoutInflater layoutInflater;

    /**
     * Starts empty; rows arrive through addAll and addItemMore.
     */
    public RequestAdapter(Activity activity, OnLoadMoreListener onLoadMoreListener) {
        this.mActivity = activity;
        this.mContext = activity.getBaseContext();
        this.header = header;
        this.mOnLoadMoreListener = onLoadMoreListener;
        mListRequests = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry is the placeholder added while more items load
        if (mListRequests.get(position) == null)
            return VIEW_TYPE_LOADING;
        else
            return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_ITEM and VIEW_TYPE_LOADING are produced by getItemViewType; any other type
        // throws.
        if (viewType == TYPE_ITEM) {
            // Inflating with the parent but without attaching applies the parent's layout params
            // while RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_request_friend, parent, false);
            return new ViewHolderItem(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new ViewHolderLoading(view);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            final NotificationItem item = mListRequests.get(position);
            if (item != null) {
                // The default avatar also goes through Picasso, so an earlier load into this
                // recycled ImageView is replaced and cannot show up later.
                if (!item.getSenderDetail().getImage_url().equals(""))
                    Picasso.get().load(item.getSenderDetail().getImage_url()).placeholder(R.drawable.avatar_default).into(viewHolderItem.imageViewAvatar);
                else
                    Picasso.get().load(R.drawable.avatar_default).placeholder(R.drawable.avatar_default).into(viewHolderItem.imageViewAvatar);

                viewHolderItem.textViewName.setText(item.getSenderDetail().getNickname());

                // The listener captures the bound request, so a row that moved since it was bound
                // still answers its own request.
                viewHolderItem.buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new decideRequestAsyncTask(item.getSenderDetail().getId(), "accept", item).execute();
                    }
                });

                viewHolderItem.buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new decideRequestAsyncTask(item.getSenderDetail().getId(), "cancel", item).execute();
                    }
                });

            }
        } else if (holder instanceof ViewHolderLoading) {
            // The loading row has no data to bind.
            ViewHolderLoading viewHolderLoading = (ViewHolderLoading) holder;
        }
    }

    @Override
    public int getItemCount() {
        return mListRequests.size();
    }

    /**
     * Must be set before the list scrolls, since the scroll listener reads it on every scroll
     * event.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        LinearLayout headerLinear;
        LinearLayout friendLinear;
        LinearLayout mainLinear;
        ImageView imageViewAvatar;
        TextView textViewName;
        Button buttonConfirm;
        Button buttonDelete;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            headerLinear = itemView.findViewById(R.id.header);
            friendLinear = itemView.findViewById(R.id.alreadyFriend);
            mainLinear = itemView.findViewById(R.id.linearMain);
            imageViewAvatar = itemView.findViewById(R.id.imageView2);
            textViewName = itemView.findViewById(R.id.textView5);
            buttonConfirm = itemView.findViewById(R.id.buttonConfirm);
            buttonDelete = itemView.findViewById(R.id.buttonDelete);
        }
    }

    static class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ViewHolderLoading(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setRecyclerView(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Example: 10 items, 4 attached children and first visible position 5 gives 10 - 4
                // = 6 <= 5 + 1, so it triggers. The flag is set even when the listener is not
                // called, so no further trigger happens until setMoreLoading(false).
                if (!isMoreLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        // With fewer than 5 requests loaded, no further page is requested.
                        if (mListRequests.size() >= 5)
                            mOnLoadMoreListener.onLoadMore();

                    }
                    isMoreLoading = true;
                }
            }
        });
    }

    public void addAll(ArrayList<NotificationItem> list) {
        // Clearing first replaces all rows, including any loading entry still in the list.
        mListRequests.clear();
        mListRequests.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemMore(ArrayList<NotificationItem> list) {
        mListRequests.addAll(list);
        // For 10 rows plus a page of 5, the size becomes 15 and the inserted range starts at 15 -
        // 5 = 10 with 5 items.
        notifyItemRangeInserted(mListRequests.size() - list.size(), list.size());
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // The insertion is posted to the current thread's looper, so it happens after the
            // calling callback returns; the caller's thread must have a looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListRequests.add(null);
                    notifyItemInserted(mListRequests.size() - 1);
                }
            });
        } else {
            // Removes the last entry whatever it is, so this expects the posted loading entry to
            // have been added and still be last; on an empty list it throws. After removal the
            // size equals the removed index.
            mListRequests.remove(mListRequests.size() - 1);
            notifyItemRemoved(mListRequests.size());
        }
    }

    /**
     * Called by the scroll listener when the next page should be fetched.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Sends the user's decision on one request and updates the list from the server's reply.
     */
    private class decideRequestAsyncTask extends AsyncTask<Void, Void, String> {
        private String pUserId;
        private String pAction;
        private NotificationItem pItem;

        public decideRequestAsyncTask(String userId, String action, NotificationItem item) {
            this.pUserId = userId;
            this.pAction = action;
            this.pItem = item;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Preferences are read on the background thread to get the saved user token for the
            // call.
            SecurePreferences pre = new SecurePreferences(mContext, "user_info", "<secure-prefs-key>", true);
            String userToken = pre.getString("user_token");
            return ApiSocial.decideRequest(userToken, pUserId, pAction);
        }

        @Override
        protected void onPostExecute(String s) {
            // "1" means success, "401" sends the user to log in again, and any other reply shows a
            // failure toast with the list unchanged.
            if (s.equals("1")) {
                if (pAction.equals("accept")) {
                    Toast.makeText(mContext, mContext.getString(R.string.accept_friend_success), Toast.LENGTH_SHORT).show();
                } else if (pAction.equals("cancel")) {
                    Toast.makeText(mContext, mContext.getString(R.string.cancel_friend_success), Toast.LENGTH_SHORT).show();
                }
                // Removes the request itself, wherever it stands now; one already removed stays so.
                mListRequests.remove(pItem);
                // A full refresh is used because the removed item's index is not tracked.
                notifyDataSetChanged();

            } else if (s.equals("401")) {
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
                // Finishing the activity keeps Back from returning to this screen after a new
                // login is required.
                mActivity.finish();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.failed), Toast.LENGTH_SHORT).show();

            }
        }
    }
}
