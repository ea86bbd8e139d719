/*
 * Feeds a RecyclerView with one capsule header at adapter position 0, followed by that capsule's
 * comments, and a loading row while another page of comments is fetched. The host fills the list
 * with addAll and addItemMore. It wires paging by calling setLinearLayoutManager before
 * setRecyclerView, and then drives the loading row with setProgressMore and setMoreLoading.
 * Binding the header shows the owner, the message with a link preview, the media grid, likes,
 * share, route and map entry points, and owner-only menus that open edit and delete dialogs. Those
 * dialogs put their views in shared fields that the AsyncTasks later update, so only the most
 * recently opened dialog is driven. The header capsule is held in a static field, shared by every
 * instance.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.CircularProgressButton;
import com.facebook.CallbackManager;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.FriendMapActivity;
import dev.android.version.diground.activity.GroupMapActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.ShowImageActivity;
import dev.android.version.diground.activity.TimelineGroupActivity;
import dev.android.version.diground.activity.UpdateCapsuleGroupActivity;
import dev.android.version.diground.activity.WebViewActivity;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiFriend;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.CustomLinkMovementMethod;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.likeanimation.LikeButtonView;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.object.EditComment;
import dev.android.version.diground.object.ShareInfo;
import dev.android.version.diground.object.Thumbnail;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Adapter position p maps to comment index p - 1, because the header takes position 0, so every
 * notify call below adds one to a list index. PATTERN_PHONE, used when linkifying the message, is
 * not declared here and comes from the Constant interface. The adapter is itself the click
 * listener for the media slots and the link preview, and onClick tells them apart by view id.
 */
public class CommentGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant, View.OnClickListener {
    /**
     * View types returned by getItemViewType. The loading type is chosen when the list holds a
     * null element, not by position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isMoreLoading = false;
    /**
     * Distance from the end at which the scroll listener asks for another page. With 1, loading
     * starts when the first visible position plus one reaches the number of items that are off
     * screen.
     */
    private int visibleThreshold = 1;
    /**
     * Scratch values the scroll listener overwrites on every scroll event. No other code in the
     * adapter reads them.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<CommentItem> mCommentList;
    private Activity mActivity;
    /**
     * Static, so every adapter instance shares one header capsule, and each constructor or
     * updateHeaderCApsule call replaces it for all of them. Click listeners and the AsyncTasks
     * read it when they run, not when they were created.
     */
    private static CapsuleGroupItem header;
    private Context mContext;
    private int mScreenHeight;
    private int mScreenWidth;
    private TextView mMessage;
    private CircularProgressButton mButtonOk;
    private Dialog mDialog;
    /**
     * Static spinner dialog, recreated by each constructor for the newest activity. It is shown
     * and dismissed only by getShareInfoAsynTask.
     */
    private static ProgressDialog mprogressDialog;
    private Button mButtonCancel;
    /**
     * Created once per adapter and handed to every share dialog the header opens.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    /**
     * Null when built with the first constructor. That mode shows the owner's name alone and gives
     * the action menu only to the owner. Non-null switches the header to sender and group name and
     * changes who sees the menu.
     */
    private String mGroupId;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Builds an adapter with no group id, so onBindViewHolder takes the owner-only menu path. The
     * comment list starts empty, so getItemCount is 1 (the header) until addAll is called.
     * Replaces the static header and progress dialog shared with other instances.
     */
    public CommentGroupAdapter(Activity activity, CapsuleGroupItem capsuleItem, OnLoadMoreListener onLoadMoreListener, int screenWidth, int screenHeight, ShareDialog shareDialog) {
        mContext = activity.getBaseContext();
        header = capsuleItem;
        mActivity = activity;
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        mOnLoadMoreListener = onLoadMoreListener;
        mCommentList = new ArrayList<>();
        mCallbackManager = CallbackManager.Factory.create();
        mprogressDialog = new ProgressDialog(mActivity);
        this.shareDialog = shareDialog;
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_PREFS_KEY", true);
    }

    /**
     * Same setup as the other constructor, and also records the group id. Any non-null id selects
     * the group layout and the group menu rules in onBindViewHolder.
     */
    public CommentGroupAdapter(Activity activity, String pGroupID, CapsuleGroupItem capsuleItem, OnLoadMoreListener onLoadMoreListener, int screenWidth, int screenHeight, ShareDialog shareDialog) {
        mContext = activity.getBaseContext();
        header = capsuleItem;
        mActivity = activity;
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        mOnLoadMoreListener = onLoadMoreListener;
        mCommentList = new ArrayList<>();
        mCallbackManager = CallbackManager.Factory.create();
        mprogressDialog = new ProgressDialog(mActivity);
        this.shareDialog = shareDialog;
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_PREFS_KEY", true);
        mGroupId = pGroupID;
    }

    /**
     * Must be called before the first scroll reaches the listener added by setRecyclerView,
     * because onScrolled reads item counts and the first visible position from this manager.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Requests the next page when the user nears the end. Example: 12 items in the manager, 6
     * attached children, first visible position 5: 12 - 6 = 6 and 5 + 1 = 6, so 6 <= 6 triggers.
     * The listener is called only when 5 or more comments are loaded. The flag is set either way,
     * so nothing more happens until the host calls setMoreLoading(false).
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!isMoreLoading) {
                        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                            if ((mOnLoadMoreListener != null) && (mCommentList.size() >= 5)) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            isMoreLoading = true;
                        }
                    }

                }
            }
        });
    }

    /**
     * Replaces every comment, keeps the header, and rebinds all rows.
     */
    public void addAll(ArrayList<CommentItem> arrayList) {
        mCommentList.clear();
        mCommentList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing comments.
     */
    public void addItemMore(ArrayList<CommentItem> arrayList) {
        // Inserts the new rows at the adapter position of the first appended comment. Example: 10
        // comments plus 5 new gives size 15, and 15 - 5 + 1 = 11, which is list index 10 shifted
        // past the header.
        mCommentList.addAll(arrayList);
        notifyItemRangeInserted(mCommentList.size() - arrayList.size() + 1, arrayList.size());
    }

    /**
     * Changes only the comment counter on the shared header, then rebinds every row so the header
     * shows the new count.
     */
    public void updateHeader(int comment_count) {
        header.setComment_count(comment_count);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new header capsule for all instances and rebinds only position 0, leaving the
     * comment rows as they are.
     */
    public void updateHeaderCApsule(CapsuleGroupItem item) {
        header = item;
        notifyItemChanged(0);
    }

    /**
     * Linear search by comment id. The first match gets the new text and stops the loop, so i
     * holds that match's list index when notifying.
     */
    public void updateCommentCapsule(String commentId, String message) {
        int i;
        for (i = 0; i < mCommentList.size(); i++) {
            if (mCommentList.get(i).getID().equals(commentId)) {
                mCommentList.get(i).setMessage(message);
                break;
            }
        }
        // adapter position is shifted by one for the header
        notifyItemChanged(i + 1);
    }

    /**
     * Removes only the first comment whose id matches, leaving i at its former list index for the
     * removal notice.
     */
    public void deleteCommentCapsule(String commentId) {
        int i;
        for (i = 0; i < mCommentList.size(); i++) {
            if (mCommentList.get(i).getID().equals(commentId)) {
                mCommentList.remove(i);
                break;
            }
        }
        // adapter position is shifted by one for the header
        notifyItemRemoved(i + 1);
    }

    /**
     * Called by the host once a requested page has arrived (or failed), so the scroll listener may
     * trigger again.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * true appends a null sentinel that getItemViewType shows as a loading row. false removes the
     * last element, which is expected to be that sentinel. Either way the list must not be empty,
     * because get(size - 1) and remove(size - 1) throw on an empty list.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // Skips adding when the last element is already the sentinel, so repeated calls show
            // only one loading row.
            if (mCommentList.get(mCommentList.size() - 1) != null) {
                // Posting defers the insert to a later pass of the main message loop, so it does
                // not run inside the current callback. RecyclerView rejects adapter changes made
                // during a scroll callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCommentList.add(null);
                        // After the add, size equals the sentinel's adapter position. Example: 10
                        // comments plus the null give size 11, and the header shift puts index 10
                        // at position 11.
                        notifyItemInserted(mCommentList.size()); // after the header
                    }
                });
            }
            return;
        }
        // Removes the sentinel. After removal, size + 1 is where it sat. Example: size 11 becomes
        // 10, and position 11 is notified.
        mCommentList.remove(mCommentList.size() - 1);
        notifyItemRemoved(mCommentList.size() + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_detail_capsule, parent, false);
            viewHolder = new VHHeader(v);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
            viewHolder = new VHItem(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new VHLoading(v);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Maps the capsule state to the status parameter of the share picture request. Open takes
     * priority: an open event capsule still yields "2". A closed event gives "1", and any other
     * closed capsule gives "3".
     */
    private static String checkEvenCapsule(CapsuleGroupItem capsuleItem) {
        String status;
        if (capsuleItem.is_open()) {
            status = "2";
        } else {
            if (capsuleItem.is_event()) {
                status = "1";
            } else {
                status = "3";
            }
        }
        return status;
    }

    /**
     * Field initializers run before a constructor body, so this null is always replaced by both
     * constructors. Comment rows and the comment edit and delete tasks read the user id and token
     * from it.
     */
    SecurePreferences accountPref = null;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            final VHHeader VHheader = (VHHeader) holder;
            // Local copy that shadows the field for the whole header branch. Listeners created
            // below capture it and read the current user id when they are tapped.
            final SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_PREFS_KEY", true);
            // Without a group id, only the capsule owner sees the action button. The button is
            // hidden for everyone else.
            if (mGroupId == null) {
                if (header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                    VHheader.imgAction.setVisibility(View.VISIBLE);
                    VHheader.imgAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                            PopupMenu popup = new PopupMenu(mActivity, VHheader.imgAction);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.timeline_row_menu, popup.getMenu());
                            // Event capsules can be deleted but not edited from this menu.
                            if (header.is_event()) {
                                MenuItem menuItem = popup.getMenu().findItem(R.id.action_edit);
                                menuItem.setVisible(false);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_edit: {
                                            Intent intent = new Intent(mContext, UpdateCapsuleGroupActivity.class);
                                            Bundle b = new Bundle();
                                            // The edited capsule travels as a Serializable extra.
                                            // Request code 1 comes back to the host activity's
                                            // onActivityResult, not to this adapter.
                                            b.putSerializable("capsuleItem", header);
                                            intent.putExtras(b);
                                            mActivity.startActivityForResult(intent, 1);
                                            break;
                                        }
                                        case R.id.action_delete: {
                                            popupDeleteCapsule();
                                            break;
                                        }
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                            // Registered after show but still applies on dismissal. It restores
                            // the button background highlighted when the menu opened.
                            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                }
                            });
                        }
                    });
                } else {
                    VHheader.imgAction.setVisibility(View.GONE);
                }
            } else {
                // In group mode, an event capsule shows the menu only to its owner. In that branch
                // the check below is always true, so edit is always hidden and only delete is
                // offered.
                if (header.is_event()) {
                    if (!header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                        VHheader.imgAction.setVisibility(View.GONE);
                    } else {
                        VHheader.imgAction.setVisibility(View.VISIBLE);
                        VHheader.imgAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                                PopupMenu popup = new PopupMenu(mActivity, VHheader.imgAction);
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.timeline_row_menu, popup.getMenu());
                                if (header.is_event() && header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                                    MenuItem menuItem = popup.getMenu().findItem(R.id.action_edit);
                                    menuItem.setVisible(false);
                                }
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.action_edit: {
                                                Intent intent = new Intent(mContext, UpdateCapsuleGroupActivity.class);
                                                Bundle b = new Bundle();
                                                b.putSerializable("capsuleItem", header);
                                                intent.putExtras(b);
                                                mActivity.startActivityForResult(intent, 1);
                                                break;
                                            }
                                            case R.id.action_delete: {
                                                popupDeleteCapsule();
                                                break;
                                            }
                                        }
                                        return true;
                                    }
                                });
                                popup.show();
                                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                    }
                                });
                            }
                        });
                    }

                } else {
                    // A non-event group capsule shows the menu to every member. is_event is false
                    // here, so the check below never hides edit, and both edit and delete are
                    // offered.
                    VHheader.imgAction.setVisibility(View.VISIBLE);
                    VHheader.imgAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                            PopupMenu popup = new PopupMenu(mActivity, VHheader.imgAction);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.timeline_row_menu, popup.getMenu());
                            if (header.is_event() && header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                                MenuItem menuItem = popup.getMenu().findItem(R.id.action_edit);
                                menuItem.setVisible(false);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_edit: {
                                            Intent intent = new Intent(mContext, UpdateCapsuleGroupActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("capsuleItem", header);
                                            intent.putExtras(b);
                                            mActivity.startActivityForResult(intent, 1);
                                            break;
                                        }
                                        case R.id.action_delete: {
                                            popupDeleteCapsule();
                                            break;
                                        }
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                }
                            });
                        }
                    });

                }
            }

            // An already liked capsule gets no tap handler, so it can't be liked twice from this
            // view. The like icon itself is never clickable: taps go to the surrounding layout.
            if (header.is_like()) {
                VHheader.imageviewLike.setChecked(true);
                VHheader.linearLike.setOnClickListener(null);
                VHheader.imageviewLike.setClickable(false);
            } else {
                VHheader.imageviewLike.setChecked(false);
                VHheader.imageviewLike.setClickable(false);
                VHheader.linearLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonClass.AnimationView(mActivity, VHheader.linearLike);
                        // The owner gets an explanatory alert and no request is sent.
                        if (header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                            popupLikeMyCapsule();
                        } else {
                            // The state string picks the endpoint in likeCapsuleAsyncTask: "0"
                            // sends to the group API for capsules with a group, and "1" sends to
                            // the friend API.
                            if (header.getGroup() != null) {
                                new likeCapsuleAsyncTask("0", VHheader).execute(header.getId());
                            } else {
                                new likeCapsuleAsyncTask("1", VHheader).execute(header.getId());
                            }
                            // Updates the view at once, before the request answers. The shown
                            // count is the stored count plus one, but header.getLike_count() is
                            // not changed, so a later rebind shows the stored count. is_like is
                            // set only when the task reports success.
                            VHheader.linecommenttop.setVisibility(View.VISIBLE);
                            VHheader.LinewimageLike.setVisibility(View.VISIBLE);
                            VHheader.textViewLikes.setText(String.valueOf(header.getLike_count()+1));
                            // Runs the like view's own click handling programmatically, since the
                            // view is not clickable, then sets it checked. Clearing the layout's
                            // listener blocks a second tap.
                            VHheader.imageviewLike.performClick();
                            VHheader.imageviewLike.setChecked(true);
                            VHheader.linearLike.setOnClickListener(null);
                        }
                    }
                });
            }
            // With zero likes the counter is hidden. With likes, the count text is set only here,
            // so a hidden counter keeps whatever text it had.
            if (header.getLike_count() == 0) {
                VHheader.LinewimageLike.setVisibility(View.GONE);
            } else {
                VHheader.LinewimageLike.setVisibility(View.VISIBLE);
                VHheader.textViewLikes.setText(String.valueOf(header.getLike_count()));
            }
            if (!header.getOwner_capsule().getImage_url().equals("")) {
                if (!header.getOwner_capsule().getImage_url().contains("facebook")) {
                    Picasso.get().load(header.getOwner_capsule().getImage_url()).error(R.drawable.avatar_default).into(VHheader.imgAvatar);
                } else {
                    VHheader.profilePictureView.setVisibility(View.VISIBLE);
                    VHheader.imgAvatar.setVisibility(View.GONE);
                    String fbID = header.getOwner_capsule().getImage_url().split("/")[3];
                    VHheader.profilePictureView.setProfileId(fbID);
                }
            } else {
                VHheader.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }
            // Group mode replaces the single name with a sender and receiver pair: the owner's
            // nickname and the group's name.
            if (mGroupId != null) {
                VHheader.textViewName.setVisibility(View.GONE);
                VHheader.groupName.setVisibility(View.VISIBLE);
                VHheader.sender.setText(header.getOwner_capsule().getNickname());
                VHheader.receiver.setText(header.getGroup().getName());
            } else {
                VHheader.textViewName.setVisibility(View.VISIBLE);
                VHheader.groupName.setVisibility(View.GONE);
                VHheader.textViewName.setText(header.getOwner_capsule().getNickname());
            }
            VHheader.textViewMinutes.setText(CommonClass.getDaysAgo(header.getSent_at(), mContext));
            VHheader.textViewAddress.setText(header.getAddress());
            if (header.getComment_count() == 0) {
                VHheader.LineartextViewComments.setVisibility(View.GONE);
            } else {
                VHheader.LineartextViewComments.setVisibility(View.VISIBLE);
                VHheader.textViewComments.setText(String.valueOf(header.getComment_count()));
            }
            // The divider above the counters is shown when the like counter or the comment counter
            // is visible, and hidden only when both are gone.
            if (VHheader.LineartextViewComments.getVisibility() == View.GONE && VHheader.LinewimageLike.getVisibility() == View.GONE) {
                VHheader.linecommenttop.setVisibility(View.GONE);
            } else {
                VHheader.linecommenttop.setVisibility(View.VISIBLE);
            }
            if (!header.getOwner_capsule().getImage_url().equals("")) {
                if (!header.getOwner_capsule().getImage_url().contains("facebook")) {
                    Picasso.get().load(header.getOwner_capsule().getImage_url()).into(VHheader.imgAvatar);
                } else {
                    VHheader.profilePictureView.setVisibility(View.VISIBLE);
                    VHheader.imgAvatar.setVisibility(View.GONE);
                    String fbID = header.getOwner_capsule().getImage_url().split("/")[3];
                    VHheader.profilePictureView.setProfileId(fbID);
                }
            } else {
                VHheader.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }

            // Fetches a link preview for the first URL in the message, synchronously on this
            // thread. Any exception leaves thumbnail null and skips the preview: a message with no
            // link throws from get(0), a null message throws in the matcher, and network errors
            // throw from Jsoup.
            Thumbnail thumbnail = null;
            try {
                thumbnail = parsePageHeaderInfo(pullLinks(header.getMessage()).get(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (thumbnail != null) {
                // The preview block appears only when the page gave a title or a description. Its
                // image view is shown only when an image URL was found as well.
                if (!thumbnail.getTitle_thumb().equals("") || !thumbnail.getDescription_thumb().equals("")) {
                    VHheader.mLinearThumb.setVisibility(View.VISIBLE);
                    if (!thumbnail.getImage_thumb().equals("")) {
                        VHheader.mImageViewThumb.setVisibility(View.VISIBLE);
                        Picasso.get().load(thumbnail.getImage_thumb()).into(VHheader.mImageViewThumb);
                    }
                    VHheader.mTitleThumb.setText(thumbnail.getTitle_thumb());
                    VHheader.mDescriptionThumb.setText(thumbnail.getDescription_thumb());
                }
            }
            if (header.getMessage() != null) {
                if (thumbnail != null) {
                    // Sets HTML with the first link wrapped in an anchor and installs the custom
                    // movement method for that URL. The plain setText just below then replaces
                    // this text, while the movement method stays installed.
                    VHheader.textViewMessage.setText(Html.fromHtml(viewLink(header.getMessage())));
                    VHheader.textViewMessage.setMovementMethod(CustomLinkMovementMethod.getInstance(mContext, pullLinks(header.getMessage()).get(0).toString()));
                }
                // A message equal to the literal text "null", in any letter case, is treated like
                // a missing message and gets the default text.
                if (header.getMessage().equalsIgnoreCase("null")) {
                    VHheader.textViewMessage.setText(mContext.getString(R.string.defaultCapsuelMessage));
                } else {
                    VHheader.textViewMessage.setText(header.getMessage());
                }
            } else {
                VHheader.textViewMessage.setText(mContext.getString(R.string.defaultCapsuelMessage));
            }

            //textview link
            Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                public final String transformUrl(final Matcher match, String url) {
                    return match.group();
                }
            };
            // Phone numbers become tel: links, emails become mailto: links, and web addresses are
            // linked as matched.
            Linkify.addLinks(VHheader.textViewMessage, PATTERN_PHONE, "tel:", null, mentionFilter);
            Linkify.addLinks(VHheader.textViewMessage, Patterns.EMAIL_ADDRESS, "mailto:", null, mentionFilter);
            Linkify.addLinks(VHheader.textViewMessage, Patterns.WEB_URL, "", null, mentionFilter);
            //end textview link
            //thumbnail onclick
            VHheader.mLinearThumb.setOnClickListener(this);
            //medias
            if (header.getMedias().size() <= 0 && header.getVideo_thumb().getUrl().equals("")) {
                VHheader.imgAll.setVisibility(View.GONE);
            } else {
                VHheader.imgAll.setVisibility(View.VISIBLE);
            }
            // With a video, the last visible slot holds the video thumbnail with a play icon, so
            // the grid has one more slot than the images shown. One image uses two slots, two use
            // three, three or more use four, and no images shows the video alone. Example: 5
            // images show the first 3, the video, and an overflow label of 5 - 3 = 2.
            if (!header.getVideo_thumb().getUrl().equals("")) {
                if (header.getMedias().size() == 1) {
                    VHheader.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.twoImageImg1);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.twoImageImg2);
                    VHheader.imgPlay2.setVisibility(View.VISIBLE);
                } else if (header.getMedias().size() == 2) {
                    VHheader.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.threeImageImg1);
                    Picasso.get().load(header.getMedias().get(1).getUrl()).into(VHheader.threeImageImg2);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.threeImageImg3);
                    VHheader.imgPlay3.setVisibility(View.VISIBLE);
                } else if (header.getMedias().size() == 3) {
                    VHheader.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.fourImageImg1);
                    Picasso.get().load(header.getMedias().get(1).getUrl()).into(VHheader.fourImageImg2);
                    Picasso.get().load(header.getMedias().get(2).getUrl()).into(VHheader.fourImageImg3);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.fourImageImg4);
                    VHheader.imgPlay4.setVisibility(View.VISIBLE);
                } else if (header.getMedias().size() > 3) {
                    VHheader.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.textViewCountImage_2.setText(String.valueOf(header.getMedias().size() - 3));
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.fourImageImg1);
                    Picasso.get().load(header.getMedias().get(1).getUrl()).into(VHheader.fourImageImg2);
                    Picasso.get().load(header.getMedias().get(2).getUrl()).into(VHheader.fourImageImg3);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.fourImageImg4);
                    VHheader.imgPlay4.setVisibility(View.VISIBLE);
                } else {
                    VHheader.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.oneImageImg1);
                    VHheader.imgPlay1.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a video, the grid matches the image count up to three. More than three
                // shows the first three and an overflow label. Example: 6 images show 3 and the
                // label "3". With zero images no branch runs, and the container was already hidden
                // above.
                if (header.getMedias().size() == 1) {
                    VHheader.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.oneImageImg1);
                } else if (header.getMedias().size() == 2) {
                    VHheader.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.twoImageImg1);
                    Picasso.get().load(header.getMedias().get(1).getUrl()).into(VHheader.twoImageImg2);
                } else if (header.getMedias().size() == 3) {
                    VHheader.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.threeImageImg1);
                    Picasso.get().load(header.getMedias().get(1).getUrl()).into(VHheader.threeImageImg2);
                    Picasso.get().load(header.getMedias().get(2).getUrl()).into(VHheader.threeImageImg3);
                } else if (header.getMedias().size() > 3) {
                    VHheader.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    VHheader.textViewCountImage.setText(String.valueOf(header.getMedias().size() - 3));
                    Picasso.get().load(header.getMedias().get(0).getUrl()).into(VHheader.threeImageImg1);
                    Picasso.get().load(header.getMedias().get(1).getUrl()).into(VHheader.threeImageImg2);
                    Picasso.get().load(header.getMedias().get(2).getUrl()).into(VHheader.threeImageImg3);
                }
            }
            // Every slot routes to onClick(View), which turns the view id into the media index
            // passed to the image viewer.
            VHheader.linearLayoutOneImage.setOnClickListener(this);
            VHheader.twoImageImg1.setOnClickListener(this);
            VHheader.twoImageImg2.setOnClickListener(this);
            VHheader.threeImageImg1.setOnClickListener(this);
            VHheader.threeImageImg2.setOnClickListener(this);
            VHheader.threeImageImg3.setOnClickListener(this);
            VHheader.fourImageImg1.setOnClickListener(this);
            VHheader.fourImageImg2.setOnClickListener(this);
            VHheader.fourImageImg3.setOnClickListener(this);
            VHheader.fourImageImg4.setOnClickListener(this);
            VHheader.mButtonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(header.getLocation()[1], header.getLocation()[0], mActivity);
                }
            });
            // Both Picasso caches are bypassed, so the capsule icon is downloaded again on every
            // bind and reflects the current open or event status from checkEvenCapsule.
            Picasso.get().load("https://app-share.example/share/picture/capsule/" + header.getId() + "?type=normal&status=" + checkEvenCapsule(header)).
                    placeholder(R.drawable.ico_location_map).memoryPolicy(MemoryPolicy.NO_CACHE).
                    networkPolicy(NetworkPolicy.NO_CACHE).into(VHheader.imageViewcapsuleIcon);

            // Sets the capsule both map screens should focus on. The extra defaults to true when
            // absent, so the group map is opened only when the caller explicitly passed false. In
            // every case the timeline screen is closed and this activity finishes.
            VHheader.imageViewcapsuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (header != null) {
                        GroupMapActivity.capsuleToFocus = header;
                        FriendMapActivity.capsuleToFocus = header;
                        Intent i;
                        if (!mActivity.getIntent().getBooleanExtra("isFromAccountPage", true)) {
                            i = new Intent(mContext, GroupMapActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("groupItem", header.getGroup());
                            i.putExtras(b);
                            mActivity.startActivity(i);
                        }
                        TimelineGroupActivity.Close();
                        mActivity.finish();
                    }
                }
            });

            // The static map image is built from the capsule id and its coordinates joined with
            // commas. Tapping it follows the same focus-and-close path as the capsule icon.
            Picasso.get().load(MapAction.getStaticMapUrl(header.getId(), TextUtils.join(",", header.getLocation()))).into(VHheader.mapCapsule);
            VHheader.mapCapsule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (header != null) {
                        GroupMapActivity.capsuleToFocus = header;
                        FriendMapActivity.capsuleToFocus = header;
                        Intent i;
                        if (!mActivity.getIntent().getBooleanExtra("isFromAccountPage", true)) {
                            i = new Intent(mContext, GroupMapActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("groupItem", header.getGroup());
                            i.putExtras(b);
                            mActivity.startActivity(i);
                        }
                        TimelineGroupActivity.Close();
                        mActivity.finish();
                    }
                }
            });
            // Records the shared capsule id in CommonClass, then opens the share dialog directly
            // with the capsule's share URL and the adapter's callback manager.
            VHheader.linearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonClass.AnimationView(mActivity, VHheader.linearShare);
                    CommonClass.capsuleIdShare = header.getId();
                    String redirectUrl = "http://app-share.example/share/capsule/" + header.getId();
                    CommonClass.showDialogShare(mActivity, redirectUrl, null, mCallbackManager, shareDialog);
                }
            });
        } else if (holder instanceof VHItem) {
            // Position minus one skips the header. The sentinel never reaches this branch, because
            // null elements get the loading view type.
            final CommentItem currentItem = mCommentList.get(position - 1);

            final VHItem VHitem = (VHItem) holder;
            // Resets the avatar views first, because a recycled holder may still show the Facebook
            // profile view from a previous comment.
            VHitem.imgAvatar.setVisibility(View.VISIBLE);
            VHitem.profilePictureView.setVisibility(View.GONE);
            if (!currentItem.getUser_created().getImage_url().equals("")) {
                if (!currentItem.getUser_created().getImage_url().contains("facebook")) {
                    Picasso.get().load(currentItem.getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(VHitem.imgAvatar);
                } else {
                    VHitem.profilePictureView.setVisibility(View.VISIBLE);
                    VHitem.imgAvatar.setVisibility(View.GONE);
                    String fbID = currentItem.getUser_created().getImage_url().split("/")[3];
                    VHitem.profilePictureView.setProfileId(fbID);
                }
            } else {
                VHitem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }
            VHitem.textViewMinutes.setText(CommonClass.customTimePost(currentItem.getCreate_at(), mContext));
            VHitem.textViewComment.setText(currentItem.getMessage());
            VHitem.textViewName.setText(currentItem.getUser_created().getNickname());
            // Only the author of a comment gets its menu. The id comes from the adapter's
            // preference field, not the header's local copy.
            if (!currentItem.getUser_created().getId().equals(accountPref.getString("user_id"))) {
                VHitem.menuComment.setVisibility(View.GONE);
            } else {
                VHitem.menuComment.setVisibility(View.VISIBLE);
                VHitem.menuComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(mActivity, VHitem.menuComment);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.timeline_row_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_edit: {
                                        // The edit dialog starts from the text currently shown in
                                        // the row, which reflects any earlier local update.
                                        popupEditCommentCapsule(VHitem.textViewComment.getText().toString(), currentItem.getID());
                                        break;
                                    }
                                    case R.id.action_delete: {
                                        popupDeleteCommentCapsule(currentItem.getID());
                                        break;
                                    }
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            }

        } else if (holder instanceof VHLoading) {
            final VHLoading loadingViewHolder = (VHLoading) holder;
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            if (mCommentList.get(position - 1) == null) {
                return VIEW_TYPE_LOADING;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the views of one comment row. It is inner, not static, so it belongs to the adapter
     * instance that created it.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView textViewMinutes;
        ImageView imgAvatar;
        TextView textViewComment;
        TextView textViewName;
        ProfilePictureView profilePictureView;
        ImageView menuComment;

        public VHItem(View itemView) {
            super(itemView);
            textViewMinutes = (TextView) itemView.findViewById(R.id.textViewMinutes);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            textViewComment = (TextView) itemView.findViewById(R.id.textViewComment);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profilePicture);
            menuComment = (ImageView) itemView.findViewById(R.id.menuComment);
        }
    }

    /**
     * Holder for the sentinel row. The spinner comes from the inflated layout, and no binding is
     * done.
     */
    static class VHLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public VHLoading(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the many views of the capsule header. txtTitle and textViewName are looked up with the
     * same id, so both reference one view.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewMinutes;
        TextView textViewAddress;
        TextView txtTitle;
        TextView textViewMessage;
        TextView textViewLikes;
        TextView textViewComments;
        TextView textViewCountImage;
        TextView textViewCountImage_2;
        ImageView imgAvatar;
        ImageView imgAction;

        LinearLayout imgAll;
        ImageView oneImageImg1;
        ImageView twoImageImg1;
        ImageView twoImageImg2;
        ImageView threeImageImg1;
        ImageView threeImageImg2;
        ImageView threeImageImg3;
        ImageView fourImageImg1;
        ImageView fourImageImg2;
        ImageView fourImageImg3;
        ImageView fourImageImg4;

        ProfilePictureView profilePictureView;

        ImageView imgPlay1;
        ImageView imgPlay2;
        ImageView imgPlay3;
        ImageView imgPlay4;

        LikeButtonView imageviewLike;
        ImageView imageviewComment;
        LinearLayout linearLike;
        LinearLayout linearComment;
        LinearLayout linearShare;

        LinearLayout linearLayoutOneImage;
        LinearLayout linearLayoutTwoImage;
        LinearLayout linearLayoutThreeImage;
        LinearLayout linearLayoutFourImage;

        Button mButtonRute;

        LinearLayout mLinearThumb;
        ImageView mImageViewThumb;
        TextView mTitleThumb;
        TextView mDescriptionThumb;

        LinearLayout LineartextViewComments;
        LinearLayout LinewimageLike;
        LinearLayout linecommenttop;

        ImageView mapCapsule;
        ImageView imageViewcapsuleIcon;
        TextView sender;
        TextView receiver;
        LinearLayout groupName;

        public VHHeader(View itemView) {
            super(itemView);

            LineartextViewComments = (LinearLayout) itemView.findViewById(R.id.LineartextViewComments);
            LinewimageLike = (LinearLayout) itemView.findViewById(R.id.LinewimageLike);
            linecommenttop = (LinearLayout) itemView.findViewById(R.id.linecommenttop);

            txtTitle = (TextView) itemView.findViewById(R.id.textViewName);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            textViewMinutes = (TextView) itemView.findViewById(R.id.textViewMinutes);
            textViewAddress = (TextView) itemView.findViewById(R.id.textViewAddress);
            textViewMessage = (TextView) itemView.findViewById(R.id.textViewMessage);
            textViewLikes = (TextView) itemView.findViewById(R.id.textViewLikes);
            textViewComments = (TextView) itemView.findViewById(R.id.textViewComments);
            textViewCountImage = (TextView) itemView.findViewById(R.id.textViewCountImage);
            textViewCountImage_2 = (TextView) itemView.findViewById(R.id.textViewCountImage_2);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgAction = (ImageView) itemView.findViewById(R.id.imgAction);

            imgAll = (LinearLayout) itemView.findViewById(R.id.linearImage);
            oneImageImg1 = (ImageView) itemView.findViewById(R.id.oneImageImg1);
            twoImageImg1 = (ImageView) itemView.findViewById(R.id.twoImageImg1);
            twoImageImg2 = (ImageView) itemView.findViewById(R.id.twoImageImg2);
            threeImageImg1 = (ImageView) itemView.findViewById(R.id.threeImageImg1);
            threeImageImg2 = (ImageView) itemView.findViewById(R.id.threeImageImg2);
            threeImageImg3 = (ImageView) itemView.findViewById(R.id.threeImageImg3);
            fourImageImg1 = (ImageView) itemView.findViewById(R.id.fourImageImg1);
            fourImageImg2 = (ImageView) itemView.findViewById(R.id.fourImageImg2);
            fourImageImg3 = (ImageView) itemView.findViewById(R.id.fourImageImg3);
            fourImageImg4 = (ImageView) itemView.findViewById(R.id.fourImageImg4);

            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profilePicture);

            imgPlay1 = (ImageView) itemView.findViewById(R.id.imgPlay1);
            imgPlay2 = (ImageView) itemView.findViewById(R.id.imgPlay2);
            imgPlay3 = (ImageView) itemView.findViewById(R.id.imgPlay3);
            imgPlay4 = (ImageView) itemView.findViewById(R.id.imgPlay4);

            imageviewLike = (LikeButtonView) itemView.findViewById(R.id.imgLikeIcon);
            imageviewComment = (ImageView) itemView.findViewById(R.id.imgCommentIcon);
            linearLike = (LinearLayout) itemView.findViewById(R.id.linearLike);
            linearComment = (LinearLayout) itemView.findViewById(R.id.linearComment);
            linearShare = (LinearLayout) itemView.findViewById(R.id.linearShare);

            linearLayoutOneImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutOneImage);
            linearLayoutTwoImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutTwoImage);
            linearLayoutThreeImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutThreeImage);
            linearLayoutFourImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutFourImage);

            mButtonRute = (Button) itemView.findViewById(R.id.buttonRute);

            mLinearThumb = (LinearLayout) itemView.findViewById(R.id.linearThumb);
            mImageViewThumb = (ImageView) itemView.findViewById(R.id.imageThumb);
            mTitleThumb = (TextView) itemView.findViewById(R.id.titleThumb);
            mDescriptionThumb = (TextView) itemView.findViewById(R.id.descriptionThumb);

            mapCapsule = (ImageView) itemView.findViewById(R.id.mapCapsule);
            imageViewcapsuleIcon = (ImageView) itemView.findViewById(R.id.imageViewcapsuleIcon);
            sender = (TextView) itemView.findViewById(R.id.textViewSender);
            receiver = (TextView) itemView.findViewById(R.id.textViewReceiver);
            groupName = (LinearLayout) itemView.findViewById(R.id.nameGroup);
        }
    }

    /**
     * Asks the map API whether the capsule can be shared, using the first two string arguments,
     * while the static spinner dialog is shown. Status "1" with "public" opens the share dialog.
     * Status "1" with anything else shows a private alert, refreshes the timeline and map, and
     * finishes the activity on OK. "401" sends the user to log in again, "999" refreshes and
     * reports a missing capsule, and any other status shows a failure toast.
     */
    public class getShareInfoAsynTask extends AsyncTask<String, Void, ShareInfo> {
        VHHeader layoutheader;

        public getShareInfoAsynTask(VHHeader layoutheader) {
            this.layoutheader = layoutheader;
        }

        @Override
        protected ShareInfo doInBackground(String... strings) {
            return ApiMap.Get_accessibility(strings[0], strings[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressDialog.setMessage(mContext.getString(R.string.loading));
            mprogressDialog.show();
        }

        @Override
        protected void onPostExecute(ShareInfo shareInfo) {
            super.onPostExecute(shareInfo);
            mprogressDialog.dismiss();
            if (shareInfo.getStatus().equals("1")) {
                if (shareInfo.getShareUrl().equals("public")) {
                    CommonClass.AnimationView(mActivity, layoutheader.linearShare);
                    CommonClass.capsuleIdShare = header.getId();
                    String redirectUrl = "http://app-share.example/share/capsule/" + header.getId();
                    CommonClass.showDialogShare(mActivity, redirectUrl, null, mCallbackManager, shareDialog);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                    builder.setTitle(mContext.getResources().getString(R.string.alert));
                    builder.setMessage(mContext.getResources().getString(R.string.capsule_private));
                    TimelineGroupActivity.Refresh();
                    FriendMapActivity.loadMap();
                    builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mActivity.finish();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else if (shareInfo.getStatus().equals("401")) {
                Intent intent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else if (shareInfo.getStatus().equals("999")) {
                FriendMapActivity.loadMap();
                TimelineGroupActivity.Refresh();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_found_capsule), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a like for the capsule id passed to execute. The state string picks the group or
     * friend endpoint. Only code "1" marks the shared header as liked. Other codes log the user
     * out ("401"), refresh views ("999", friend state only) or show a private alert ("666"), while
     * the optimistic view change made before sending stays.
     */
    private class likeCapsuleAsyncTask extends AsyncTask<String, Void, String> {
        private String mState;
        private VHHeader VHheader;
        public likeCapsuleAsyncTask(String pState, VHHeader layoutheader) {
            this.mState = pState;
            this.VHheader = layoutheader;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reads the session token on the background thread from a freshly built preferences
            // object, not the adapter's field.
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_PREFS_KEY", true);
            String token = accountPref.getString("user_token");
            if (mState.equals("0")) {
                return ApiGroup.likeCapsule(token, strings[0]);
            } else {
                return ApiFriend.likeCapsuleFriend(token, strings[0]);
            }
        }

        @Override
        protected void onPostExecute(String pCode) {
            // Toasts the state string ("0" or "1") on every completion, whatever the result.
            Toast.makeText(mContext, "" + mState, Toast.LENGTH_SHORT).show();
            if (mState.equals("0")) {
                if (pCode.equals("1")) {
                    Repro.track("AND_EV_LIKE");
                    header.setIs_like(true);
                } else if (pCode.equals("401")) {
                    Intent intent = new Intent(mContext, RelogActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else if (pCode.equals("999")) {
                }
            } else {
                if (pCode.equals("1")) {
                    header.setIs_like(true);
                } else if (pCode.equals("401")) {
                    Intent intent = new Intent(mContext, RelogActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else if (pCode.equals("999")) {
                    FriendMapActivity.loadMap();
                    TimelineGroupActivity.Refresh();
                } else if (pCode.equals("666")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                    builder.setTitle(mContext.getResources().getString(R.string.alert));
                    builder.setMessage(mContext.getResources().getString(R.string.capsule_private));
                    TimelineGroupActivity.Refresh();
                    FriendMapActivity.loadMap();
                    builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mActivity.finish();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (pCode.equals("0")) {

                }
            }

        }
    }

    /**
     * Deletes the shared header's capsule, taking the id from params[0]. A capsule with no group
     * sends no group id. Progress 1 with indeterminate mode shows a spinner, 100 shows completion
     * and 0 returns the button to idle.
     */
    private class deleteCapsuleAsyncTask extends AsyncTask<CapsuleGroupItem, Void, CapsuleItem> {
        String mCapsuleID;

        protected deleteCapsuleAsyncTask(String pCapsuleID) {
            this.mCapsuleID = pCapsuleID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected CapsuleItem doInBackground(CapsuleGroupItem... params) {
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_PREFS_KEY", true);
            String token = accountPref.getString("user_token");
            // The capsule id comes from params[0], not from the id given to the constructor. The
            // third argument is always empty.
            return ApiCapsule.deleteCapsule(token, params[0].getId(), "", header.getGroup() == null ? "" : header.getGroup().getId());
        }

        @Override
        protected void onPostExecute(CapsuleItem capsuleItem) {
            // Status "0" returns the button to idle with retry text and wires it to a new delete
            // of the current header. Status "1" removes the capsule from the timeline adapter when
            // one exists and from both maps, and OK then closes the dialog and the activity.
            // Status "401" closes the dialog and goes to login.
            if (capsuleItem.getStatus().equals("0")) {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new deleteCapsuleAsyncTask(header.getId()).execute(header);
                    }
                });
            } else if (capsuleItem.getStatus().equals("1")) {
                if (TimelineGroupActivity.mAdapter != null) {
                    TimelineGroupActivity.mAdapter.removeItem(header);
                }
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                FriendMapActivity.removeCapsule();
                GroupMapActivity.removeCapsule();
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        mActivity.finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (capsuleItem.getStatus().equals("401")) {
                mDialog.dismiss();
                Intent intent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

    /**
     * Saves an edited comment. execute receives the capsule id, the comment id and the new text,
     * in that order, from popupEditCommentCapsule. The constructor keeps the id and text so that
     * success can update the local list without another request.
     */
    private class editCommentCapsule extends AsyncTask<String, Void, EditComment> {

        private String mCommentId;
        private String mMessEdit;

        editCommentCapsule(String pMessage, String pCommentId) {
            this.mMessEdit = pMessage;
            this.mCommentId = pCommentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected EditComment doInBackground(String... params) {
            EditComment capsuleItem;
            // Uses the adapter's preference field, which the constructors always assign.
            String token = accountPref.getString("user_token");
            capsuleItem = ApiCapsule.editCommentCapsule(token, params[0],params[1],params[2]);
            return capsuleItem;
        }

        @Override
        protected void onPostExecute(EditComment capsuleItem) {
            // On success, updates the comment in the list and rebinds its row. The OK button then
            // only closes the dialog. On any other code the button returns to idle with retry
            // text, and its original listener still sends the edited text again.
            if (capsuleItem.getCode().equals("1")) {
                updateCommentCapsule(mCommentId,mMessEdit);
                mButtonOk.setProgress(100);
                mButtonOk.setIdleText(mContext.getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
            }

        }
    }

    /**
     * Deletes a comment. execute receives the capsule id and the comment id. On code "1" the row
     * is removed locally and OK just closes the dialog. Any other code leaves the dialog open with
     * a retry label.
     */
    private class deleteCommentCapsule extends AsyncTask<String, Void, String> {

        private String mCommentId;

        deleteCommentCapsule(String pCommentId) {
            this.mCommentId = pCommentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected String doInBackground(String... params) {
            String code;
            String token = accountPref.getString("user_token");
            code = ApiCapsule.deleteCommentCapsule(token, params[0],params[1]);
            return code;
        }

        @Override
        protected void onPostExecute(String pCode) {
            if (pCode.equals("1")) {
                // A bare method name never calls a constructor, so this resolves to the adapter's
                // deleteCommentCapsule(String), which removes the row.
                deleteCommentCapsule(mCommentId);
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
            }

        }
    }


    /**
     * Opens the page at the URL and reads its Open Graph title, description and image. The thread
     * policy is relaxed to permit all first, because the Jsoup fetch blocks on the calling thread,
     * which is the UI thread when binding the header. The relaxed policy stays in effect for that
     * thread afterwards. Network or parse failures throw to the caller.
     */
    public static Thumbnail parsePageHeaderInfo(String url) throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Thumbnail thumbnail = new Thumbnail();
        Document doc = Jsoup.connect(url).get();
        String title, description, image = null;
        // Jsoup's select returns an empty collection, not null, when no tag matches, and attr on
        // it yields an empty string. A page without the tag therefore gives "" for that field.
        Elements el = doc.select("meta[property=og:title]");
        if (el != null) {
            title = el.attr("content");
        } else {
            title = doc.title();
        }
        el = doc.select("meta[property=og:description]");
        if (el != null) {
            description = el.attr("content");
        } else {
            description = null;
        }
        el = doc.select("meta[property=og:image]");
        if (el != null) {
            image = el.attr("content");
        }
        if (image != null) {
            thumbnail.setImage_thumb(image);
        }
        if (title != null) {
            thumbnail.setTitle_thumb(title);
        }
        if (description != null) {
            thumbnail.setDescription_thumb(description);
        }
        return thumbnail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutOneImage:
                showImage(0);
                break;
            case R.id.twoImageImg1:
                showImage(0);
                break;
            case R.id.twoImageImg2:
                showImage(1);
                break;
            case R.id.threeImageImg1:
                showImage(0);
                break;
            case R.id.threeImageImg2:
                showImage(1);
                break;
            case R.id.threeImageImg3:
                showImage(2);
                break;
            case R.id.fourImageImg1:
                showImage(0);
                break;
            case R.id.fourImageImg2:
                showImage(1);
                break;
            case R.id.fourImageImg3:
                showImage(2);
                break;
            case R.id.fourImageImg4:
                showImage(3);
                break;

            case R.id.linearThumb: {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", pullLinks(header.getMessage()).get(0).toString());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Collects every http, https or www-prefixed URL in the text, in order of appearance, as
     * Strings. A match wrapped in parentheses, starting with '(' and ending with ')', has both
     * removed. A null text throws when the matcher is built, and text without links gives an empty
     * list.
     */
    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();
        Pattern p = Pattern.compile("\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }

    /**
     * Rebuilds the message as HTML with the first URL wrapped in an anchor and padded with spaces.
     * The loop leaves index and nextIndex at the last occurrence of that URL, so a URL that
     * appears twice is wrapped at its final occurrence. It needs at least one link, because get(0)
     * throws otherwise. The header calls it only after a preview was parsed from that first link.
     */
    private String viewLink(String link) {
        int index = 0, nextIndex = 0;
        Pattern pattern1 = Pattern.compile(Pattern.quote(pullLinks(link).get(0).toString()));
        Matcher mather = pattern1.matcher(link);
        while (mather.find()) {
            index = mather.start();
            nextIndex = mather.end();
        }
        String html = link.substring(0, index) + " <a href=\"" + pullLinks(link).get(0).toString() + "\">" + pullLinks(link).get(0).toString() + "</a> " + link.substring(nextIndex);
        Log.d("htmlLink", "" + html);
        return html;
    }

    /**
     * Opens the image viewer with all image URLs, the video and video thumbnail URLs, and the
     * tapped slot index as the starting position.
     */
    private void showImage(int position) {
        ArrayList<String> image = new ArrayList<>();
        for (int i = 0; i < header.getMedias().size(); i++) {
            image.add(header.getMedias().get(i).getUrl());
        }
        Intent intent = new Intent(mContext, ShowImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", image);
        bundle.putString("video", header.getVideo().getUrl());
        bundle.putString("thumb", header.getVideo_thumb().getUrl());
        bundle.putInt("current", position);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Comments plus one for the header. A loading sentinel, when present, is counted as a
        // comment.
        return mCommentList.size() + 1;
    }


    /**
     * Opens a non-cancelable edit dialog and stores its views in the shared fields that
     * editCommentCapsule later updates. mMessage holds the dialog's EditText. OK reads its current
     * text once as the value for the local update and once as the request's text argument.
     */
    private void popupEditCommentCapsule(String pMessage,String pCommentId) {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_edit_comment);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mMessage = (EditText) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(pMessage);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new editCommentCapsule(mMessage.getText().toString(),pCommentId).execute(header.getId(),pCommentId,mMessage.getText().toString());
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }


    /**
     * Opens a non-cancelable confirmation dialog in the shared fields. OK starts the comment
     * delete, which drives the button's progress states, and Cancel just dismisses.
     */
    private void popupDeleteCommentCapsule(String pCommentId) {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final ImageView mImageViewHeader = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(mContext.getString(R.string.dialog_description_delete_comment));
        mImageViewHeader.setImageResource(R.drawable.ic_warning_white_24dp);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new deleteCommentCapsule(pCommentId).execute(header.getId(),pCommentId);
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * Same confirmation dialog as for comments, used to delete the header capsule. OK passes the
     * current static header to deleteCapsuleAsyncTask.
     */
    private void popupDeleteCapsule() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final ImageView mImageViewHeader = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(mContext.getString(R.string.dialog_description_delete_capsule));
        mImageViewHeader.setImageResource(R.drawable.ic_warning_white_24dp);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new deleteCapsuleAsyncTask(header.getId()).execute(header);
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Tells owners they cannot like their own capsule. The button has an empty handler, so the
     * alert simply closes.
     */
    private void popupLikeMyCapsule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mContext.getResources().getString(R.string.alert));
        builder.setMessage(mContext.getResources().getString(R.string.dialog_like_my_capsule));
        builder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
}
