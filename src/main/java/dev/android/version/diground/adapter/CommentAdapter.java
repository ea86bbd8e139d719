/*
 * Drives a RecyclerView screen for one capsule. Adapter position 0 is a detail header built from
 * the static CapsuleItem `header`. Each later position shows one entry of mCommentList, shifted by
 * one, and a null entry there renders as a loading row. The host fills the list through addAll and
 * addItemMore, sets up paging with setLinearLayoutManager then setRecyclerView, and toggles the
 * loading row with setProgressMore and setMoreLoading. Header taps start AsyncTasks that call
 * ApiCapsule or ApiMap off the UI thread; their results update this adapter, the shared lists and
 * category in CommonClass, the map and timeline screens reached through static members, or start
 * another activity.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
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
import dev.android.version.diground.activity.GroupMapActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.ShowImageActivity;
import dev.android.version.diground.activity.TimelineActivity;
import dev.android.version.diground.activity.UpdateCapsuleActivity;
import dev.android.version.diground.activity.WebViewActivity;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.fragment.TabFavoriteFragment;
import dev.android.version.diground.fragment.TabMyCapsuleFragment;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.likeanimation.LikeButtonView;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CommentItem;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.EditComment;
import dev.android.version.diground.object.Location;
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
 * Besides adapting rows, the adapter is itself the click listener for the header's link preview
 * and all ten media slots, and onClick tells them apart by view ID.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant, View.OnClickListener {

    /**
     * Values returned by getItemViewType: TYPE_HEADER only for position 0, VIEW_TYPE_LOADING for a
     * null entry in mCommentList, and TYPE_ITEM for every real comment.
     */
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;
    private final static int VIEW_TYPE_LOADING = 2;
    /**
     * These three are static, so all adapter instances share them and each constructor call
     * overwrites what an earlier adapter set; listeners, dialogs and tasks created later read
     * whichever values were set last.
     */
    private static Context mContext;
    private static CapsuleItem header;
    private static Activity mActivity;
    private OnLoadMoreListener mOnLoadMoreListener;
    private ArrayList<CommentItem> mCommentList;
    /**
     * Set to true once a load-more is triggered, and it stays true until setMoreLoading(false) is
     * called; nothing else in this adapter clears it, so paging stays paused until then.
     */
    private boolean isMoreLoading = false;
    /**
     * Number of rows of slack before the end at which the scroll listener asks for more; the
     * worked numbers are in setRecyclerView.
     */
    private int visibleThreshold = 1;
    /**
     * Scratch values rewritten on each downward scroll event and read only by the threshold test
     * in the scroll listener.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Facebook ShareDialog supplied by the host and passed to CommonClass.showDialogShare when a
     * public capsule is shared.
     */
    private ShareDialog shareDialog;
    //// Access publish share type
    private static String mAccess;
    /**
     * Static callback manager created per constructor call and handed to the share dialog together
     * with shareDialog.
     */
    private static CallbackManager mCallbackManager;
    /**
     * Static spinner dialog used by getShareInfoAsynTask; it is built on the activity because
     * dialogs need a window, not the base context.
     */
    private static ProgressDialog mprogressDialog;
    /**
     * Preferences holding the signed-in user's user_id and user_token, used for owner checks and
     * as the token for API calls.
     */
    SecurePreferences accountPref = null;
    private int mScreenHeight, mScreenWidth;

    /**
     * mContext is the activity's base context, used for resources, strings and intents, while
     * anything that shows a window (dialogs, popup menus, starting activities) goes through
     * mActivity. The comment list starts empty, so until addAll runs getItemCount is 1 and only
     * the header row exists.
     */
    public CommentAdapter(Activity pActivity, CapsuleItem pHeader, OnLoadMoreListener pOnLoadListener, int pScreenWidth, int pScreenHeight, ShareDialog pShareDialog) {
        mContext = pActivity.getBaseContext();
        header = pHeader;
        mActivity = pActivity;
        this.mScreenHeight = pScreenHeight;
        this.mScreenWidth = pScreenWidth;
        this.mOnLoadMoreListener = pOnLoadListener;
        mCommentList = new ArrayList<>();
        mCallbackManager = CallbackManager.Factory.create();
        mprogressDialog = new ProgressDialog(pActivity);
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFS_KEY", true);
        this.shareDialog = pShareDialog;
    }

    /**
     * Each media slot passes its slot position to showImage: the one-image layout and every first
     * slot give 0, and for example the third slot of the four-slot layout gives 2. The link
     * preview row opens WebViewActivity with the first link of the header message under the key
     * url.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearThumb:
                Intent websiteIntent = new Intent(mContext, WebViewActivity.class);
                Bundle mbunble = new Bundle();
                // get(0) needs at least one link in the message; onBindViewHolder only makes this
                // preview row visible after a link from the same message was parsed.
                mbunble.putString("url", pullLinks(header.getMessage()).get(0).toString());
                websiteIntent.putExtras(mbunble);
                mActivity.startActivity(websiteIntent);
                break;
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
        }
    }

    /**
     * Replaces the text of the first comment whose ID matches, then refreshes that row. List index
     * i is adapter position i + 1 because the header holds position 0, so a match at index 2
     * refreshes position 3.
     */
    public void updateCommentCapsule(String commentID, String newMsg) {
        int i = 0;
        for (i = 0; i < mCommentList.size(); i++) {
            if (mCommentList.get(i).getID().equals(commentID)) {
                mCommentList.get(i).setMessage(newMsg);
                break;
            }
        }
        //// Notify update
        notifyItemChanged(i + 1);
    }

    /**
     * Removes the first comment whose ID matches and reports position i + 1 as removed, keeping
     * the header offset; removing list index 0 animates out position 1 and leaves the header
     * untouched.
     */
    public void deleteCommentCapsule(String commentID) {
        int i = 0;
        for (i = 0; i < mCommentList.size(); i++) {
            if (mCommentList.get(i).getID().equals(commentID)) {
                mCommentList.remove(i);
                break;
            }
        }
        //// Notify update
        notifyItemRemoved(i + 1);
    }

    /**
     * Implemented by the host to fetch the next page of comments; only the scroll listener
     * installed by setRecyclerView calls it.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Must be set before the first downward scroll, because the scroll listener reads the item
     * count and first visible position from this manager.
     */
    public void setLinearLayoutManager(LinearLayoutManager pLinearLayoutManager) {
        this.mLinearLayoutManager = pLinearLayoutManager;
    }

    /**
     * Only downward scrolls (dy > 0) are checked. Loading triggers when total minus visible rows
     * is at most first visible plus visibleThreshold: with 12 items (header and 11 comments), 5
     * children on screen and first visible position 6, 12 - 5 = 7 and 6 + 1 = 7, so it fires,
     * while at first visible 5 it does not.
     */
    public void setRecyclerView(RecyclerView pRecyclerView) {
        pRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (!isMoreLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // With fewer than 5 comments the listener is not called, but isMoreLoading
                        // is still set below, so no further trigger happens until
                        // setMoreLoading(false).
                        if (mOnLoadMoreListener != null && mCommentList.size() >= 5) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        isMoreLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole list with a first page and rebinds every row, header included. The items
     * of pArrayList are copied into mCommentList, so adding to or removing from pArrayList
     * afterwards does not change what is shown.
     */
    public void addAll(ArrayList<CommentItem> pArrayList) {
        if (!mCommentList.isEmpty()) {
            mCommentList.clear();
        }
        mCommentList.addAll(pArrayList);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and announces only the new rows. The first new adapter position is new size
     * minus page size plus one for the header: with 10 comments and a page of 5 the size becomes
     * 15 and the range starts at 11, the position of list index 10. If the loading sentinel is
     * still last, the new rows land after it, so setProgressMore(false) comes first.
     */
    public void addItemMore(ArrayList<CommentItem> pArrayList) {
        mCommentList.addAll(pArrayList);
        notifyItemRangeInserted(mCommentList.size() - pArrayList.size() + 1, pArrayList.size());
    }

    /**
     * Swaps the static capsule shown at position 0; notifyDataSetChanged then rebinds the header
     * and every comment row from it.
     */
    public void updateHeader(CapsuleItem pHeader) {
        this.header = pHeader;
        notifyDataSetChanged();
    }

    /**
     * Passing false re-arms the scroll listener once a page has been handled; passing true pauses
     * it.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * True appends a null sentinel that getItemViewType turns into the loading row, but only when
     * the last entry is not already null, which keeps a second spinner out. The list must hold at
     * least one entry because the last element is read. False removes the last entry, expected to
     * be that sentinel, and rebinds all rows.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            if (mCommentList.get(mCommentList.size() - 1) != null) {
                // The append is posted to a Handler on the calling thread's looper, so the list
                // change and its notification run after the current call, such as a scroll
                // callback, has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCommentList.add(null);
                        // With 5 comments the sentinel lands at list index 5, which is adapter
                        // position 6, equal to the new list size.
                        notifyItemInserted(mCommentList.size()); // after the header
                    }
                });
            }
            return;
        }
        // Removes whatever is last, so this must only follow a true call whose sentinel is still
        // at the end, or a real comment is dropped instead.
        mCommentList.remove(mCommentList.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Inflates one of three layouts by the type from getItemViewType; any other value throws, so a
     * new row type needs both a constant and a branch here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_detail_capsule, parent, false);
            return new VHHeader(layoutView);
        } else if (viewType == TYPE_ITEM) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
            return new VHItem(layoutView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new VHLoading(layoutView);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The header branch runs on every rebind of position 0 and reads the static header each
        // time, so it also reflects changes made through updateHeader or by the tasks below.
        if (viewHolder instanceof VHHeader) {
            final VHHeader VHheader = (VHHeader) viewHolder;
            //// Check capsule owner
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFS_KEY", true);
            // Only the capsule owner keeps the action icon; for everyone else it is hidden and no
            // listener is attached.
            if (!header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                VHheader.imgAction.setVisibility(View.GONE);
            } else {
                VHheader.imgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The icon is tinted while its popup menu is open, and the dismiss
                        // listener set after show restores the white background.
                        VHheader.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                        PopupMenu popup = new PopupMenu(mActivity, VHheader.imgAction);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.timeline_row_menu, popup.getMenu());
                        //// Check capsule is event
                        if (header.is_event()) {
                            // Edit is hidden for event capsules, so their menu offers only delete.
                            popup.getMenu().findItem(R.id.action_edit).setVisible(false);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_delete: {
                                        popupDeleteCapsule();
                                        break;
                                    }
                                    case R.id.action_edit: {
                                        // The edit screen receives the current header as the
                                        // serializable extra capsuleItem.
                                        Intent updateIntent = new Intent(mContext, UpdateCapsuleActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("capsuleItem", header);
                                        updateIntent.putExtras(mBundle);
                                        // Request code 1 comes back to mActivity's
                                        // onActivityResult when the edit screen finishes, not to
                                        // this adapter.
                                        mActivity.startActivityForResult(updateIntent, 1);
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                // Returning true marks every menu click as handled, including IDs
                                // that match no case.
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
            //// Set state like button
            if (header.is_like()) {
                // Already liked: the heart shows checked and the row gets no listener, so the
                // capsule cannot be liked again from this screen. The like view itself is never
                // clickable in either branch; taps are taken by linearLike.
                VHheader.imageviewLike.setChecked(true);
                VHheader.imageviewLike.setClickable(false);
                VHheader.linearLike.setOnClickListener(null);
            } else {
                VHheader.imageviewLike.setChecked(false);
                VHheader.imageviewLike.setClickable(false);
                // Not yet liked: a tap decides between the owner notice and a real like request.
                VHheader.linearLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonClass.AnimationView(mActivity, VHheader.linearLike);
                        //// Check if not your capsule then do like it
                        if (header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                            popupLikeMyCapsule();
                        } else {
                            // The screen is updated before the request: the stats line and like
                            // row appear, the count reads like_count + 1 (4 becomes 5), and the
                            // listener is removed at once so a second tap cannot send another
                            // request while the first runs.
                            VHheader.linecommenttop.setVisibility(View.VISIBLE);
                            VHheader.LinewimageLike.setVisibility(View.VISIBLE);
                            VHheader.textViewLikes.setText(String.valueOf(header.getLike_count() + 1));
                            VHheader.linearLike.setOnClickListener(null);
                            // performClick runs the like view's own click handling, then
                            // setChecked pins it in the checked state.
                            VHheader.imageviewLike.performClick();
                            VHheader.imageviewLike.setChecked(true);
                            //// Start like async task
                            new likeCapsuleAsyncTask(VHheader).execute(header.getID());
                        }
                    }
                });
            }
            //// All likes
            VHheader.textViewLikes.setText(String.valueOf(header.getLike_count()));
            // The stored like_count is shown, and its row is hidden when the count is zero.
            if (header.getLike_count() == 0) {
                VHheader.LinewimageLike.setVisibility(View.GONE);
            } else {
                VHheader.LinewimageLike.setVisibility(View.VISIBLE);
            }
            //// Set Avatar Image
            if (!header.getOwner_capsule().getImage_url().equals("")) {
                //// Facebook Avatar image
                if (header.getOwner_capsule().getImage_url().contains("facebook")) {
                    VHheader.profilePictureView.setVisibility(View.VISIBLE);
                    VHheader.imgAvatar.setVisibility(View.GONE);
                    String user_FbId = header.getOwner_capsule().getImage_url().split("/")[3];
                    VHheader.profilePictureView.setProfileId(user_FbId);
                } else { //// Diground Avatar image
                    // The shared Picasso is used, and a failed load falls back to the default
                    // avatar.
                    Picasso.get().load(header.getOwner_capsule().getImage_url()).error(R.drawable.avatar_default).into(VHheader.imgAvatar);
                }
            } else {
                // An empty image URL falls back to the bundled default avatar.
                VHheader.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }
            // A capsule with a non-empty group ID or category ID is shown as sender and receiver
            // instead of a single name. When both are set the group name wins, because the inner
            // check tests the group first.
            if ((header.getGroup() != null && header.getGroup().getId() != null && !header.getGroup().getId().equals("")) || (header.getCategory_capsule() != null && header.getCategory_capsule().getID() != null && !header.getCategory_capsule().getID().equals(""))) {
                VHheader.textViewName.setVisibility(View.GONE);
                VHheader.groupName.setVisibility(View.VISIBLE);
                VHheader.sender.setText(header.getOwner_capsule().getNickname());
                if (header.getGroup() != null && header.getGroup().getId() != null && !header.getGroup().getId().equals("")) {
                    VHheader.receiver.setText(header.getGroup().getName());
                } else {
                    VHheader.receiver.setText(header.getCategory_capsule().getName());
                }
            } else {
                VHheader.textViewName.setVisibility(View.VISIBLE);
                VHheader.groupName.setVisibility(View.GONE);
                VHheader.textViewName.setText(header.getOwner_capsule().getNickname());
            }
            //// Time post
            String mTimePost = CommonClass.getDaysAgo(header.getSent_at(), mContext);
            VHheader.textViewMinutes.setText(mTimePost);
            VHheader.textViewAddress.setText(header.getAddress());
            VHheader.textViewComments.setText(String.valueOf(header.getComment_count()));

            // The comment count row follows the same rule as likes: it is hidden when the count is
            // zero.
            if (header.getComment_count() == 0) {
                VHheader.LineartextViewComments.setVisibility(View.GONE);
            } else {
                VHheader.LineartextViewComments.setVisibility(View.VISIBLE);
            }

            // The top stats line is hidden only when both the comment row and the like row are
            // hidden; 0 likes with 3 comments keeps it visible.
            if (VHheader.LineartextViewComments.getVisibility() == View.GONE && VHheader.LinewimageLike.getVisibility() == View.GONE) {
                VHheader.linecommenttop.setVisibility(View.GONE);
            } else {
                VHheader.linecommenttop.setVisibility(View.VISIBLE);
            }

            //// Set Avatar Image
            if (!header.getOwner_capsule().getImage_url().equals("")) {
                //// Facebook Avatar image
                if (header.getOwner_capsule().getImage_url().contains("facebook")) {
                    VHheader.profilePictureView.setVisibility(View.VISIBLE);
                    VHheader.imgAvatar.setVisibility(View.GONE);
                    String user_FbId = header.getOwner_capsule().getImage_url().split("/")[3];
                    VHheader.profilePictureView.setProfileId(user_FbId);
                } else { //// Diground Avatar image
                    Picasso.get().load(header.getOwner_capsule().getImage_url()).error(R.drawable.avatar_default).into(VHheader.imgAvatar);
                }
            } else {
                VHheader.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }

            // is_lock is a string flag: "0" shows the message, any other non-null value shows the
            // unlock conditions, and null falls to the unlocked-style branch further down.
            if (header.getIs_lock() != null) {
                if (header.getIs_lock().equals("0")) {
                    //// Parse Link view thumbnail
                    Thumbnail link = null;
                    // The link preview is fetched synchronously by parsePageHeaderInfo while
                    // binding. A message without a link makes get(0) throw, and a failed page
                    // fetch throws as well; both are caught, leaving link null and the preview as
                    // it was.
                    try {
                        link = parsePageHeaderInfo(pullLinks(header.getMessage()).get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (link != null) {
                        // The preview row is shown when the page supplied a title or a
                        // description; an empty image URL leaves the thumbnail hidden while title
                        // and description still show.
                        if (!link.getTitle_thumb().equals("") || !link.getDescription_thumb().equals("")) {
                            VHheader.mLinearThumb.setVisibility(View.VISIBLE);
                            if (!link.getImage_thumb().equals("")) {
                                VHheader.mImageViewThumb.setVisibility(View.VISIBLE);
                                Picasso.get().load(link.getImage_thumb()).into(VHheader.mImageViewThumb);
                            }
                            VHheader.mTitleThumb.setText(link.getTitle_thumb());
                            VHheader.mDescriptionThumb.setText(link.getDescription_thumb());
                        }
                    }
                    // A message equal to the text "null" is not displayed as is; once the lock
                    // texts are hidden it is replaced just below by the default capsule message.
                    if (!header.getMessage().equals("null")) {
                        VHheader.textViewMessage.setText(header.getMessage());
                    }
                    VHheader.textViewMessage.setVisibility(View.VISIBLE);
                    VHheader.textViewIf1Lock.setVisibility(View.GONE);
                    VHheader.textViewIf2Lock.setVisibility(View.GONE);
                    VHheader.textViewIf3Lock.setVisibility(View.GONE);
                    VHheader.textViewTitleLock.setVisibility(View.GONE);
                    // Unlocked capsules put the window background colour behind the message;
                    // locked capsules use the label colour instead.
                    VHheader.LinearMessage.setBackgroundColor(mActivity.getResources().getColor(R.color.windowBackground));

                    if (header.getMessage().equalsIgnoreCase("null")) {
                        VHheader.textViewMessage.setText(mContext.getString(R.string.defaultCapsuelMessage));
                    }
                }
                else{
                    // Locked: the message is hidden and the title plus the three condition lines
                    // appear, each of which is hidden again below when its condition is not set.
                    VHheader.textViewMessage.setVisibility(View.GONE);
                    VHheader.LinearMessage.setBackgroundColor(mActivity.getResources().getColor(R.color.labelText));
                    VHheader.textViewIf1Lock.setVisibility(View.VISIBLE);
                    VHheader.textViewIf2Lock.setVisibility(View.VISIBLE);
                    VHheader.textViewIf3Lock.setVisibility(View.VISIBLE);
                    VHheader.textViewTitleLock.setVisibility(View.VISIBLE);
                    // A distance of 0 means no distance condition and hides its line. Above 1 the
                    // raw value is printed with the kilometre string; at or below 1 it becomes
                    // whole meters, so 0.35 gives Math.round(350.0) = 350 and reads 350m.
                    if (header.getDistance_open() != 0) {
                        try {
                            if (header.getDistance_open() > 1) {
                                VHheader.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + header.getDistance_open() + mContext.getResources().getString(R.string.kilometer) + mContext.getResources().getString(R.string.distance3));
                            } else {
                                VHheader.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Math.round(header.getDistance_open() * 1000) + "m" + mContext.getResources().getString(R.string.distance3));
                            }
                        } catch (Exception e) {
                            // If building the text throws, the same text is built again using the
                            // literal Km unit instead of the kilometre string resource.
                            if (header.getDistance_open() > 1) {
                                VHheader.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + header.getDistance_open() + "Km" + mContext.getResources().getString(R.string.distance3));
                            } else {
                                VHheader.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Math.round(header.getDistance_open() * 1000) + "m" + mContext.getResources().getString(R.string.distance3));
                            }
                        }
                    } else {
                        VHheader.textViewIf1Lock.setVisibility(View.GONE);
                    }
                    // A required number of people of 0 hides that condition line.
                    if (header.getPeople_can_open() != 0) {
                        try {
                            VHheader.textViewIf3Lock.setText(mContext.getResources().getString(R.string.number_people) + " " + header.getPeople_can_open() + " " + mContext.getResources().getString(R.string.number_people_2));
                        } catch (Exception e) {
                            VHheader.textViewIf3Lock.setText(mContext.getResources().getString(R.string.number_people) + " " + header.getPeople_can_open() + " " + mContext.getResources().getString(R.string.number_people_2));
                        }
                    } else {
                        VHheader.textViewIf3Lock.setVisibility(View.GONE);
                    }
                    // An empty time_open hides the date condition; otherwise
                    // CommonClass.customDateTime formats it and the result fills the format
                    // argument of the date string resource.
                    if (!header.getTime_open().equals("")) {
                        String mTimeOpen = CommonClass.customDateTime(header.getTime_open());
                        VHheader.textViewIf2Lock.setText(mContext.getResources().getString(R.string.date, mTimeOpen));
                    } else {
                        VHheader.textViewIf2Lock.setVisibility(View.GONE);
                    }
                    // The lock title always uses the event string, whichever conditions are shown.
                    VHheader.textViewTitleLock.setText(mContext.getResources().getString(R.string.string_event));
                }
            }else{


                //// Parse Link view thumbnail
                Thumbnail link = null;
                // With no lock flag at all, the same link preview and message handling as the
                // unlocked branch applies, including the default text for a "null" message.
                try {
                    link = parsePageHeaderInfo(pullLinks(header.getMessage()).get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (link != null) {
                    if (!link.getTitle_thumb().equals("") || !link.getDescription_thumb().equals("")) {
                        VHheader.mLinearThumb.setVisibility(View.VISIBLE);
                        if (!link.getImage_thumb().equals("")) {
                            VHheader.mImageViewThumb.setVisibility(View.VISIBLE);
                            Picasso.get().load(link.getImage_thumb()).into(VHheader.mImageViewThumb);
                        }
                        VHheader.mTitleThumb.setText(link.getTitle_thumb());
                        VHheader.mDescriptionThumb.setText(link.getDescription_thumb());
                    }
                }
                if (!header.getMessage().equals("null")) {
                    VHheader.textViewMessage.setText(header.getMessage());
                }
                VHheader.textViewMessage.setVisibility(View.VISIBLE);
                VHheader.LinearMessage.setBackgroundColor(mActivity.getResources().getColor(R.color.windowBackground));
                VHheader.textViewIf1Lock.setVisibility(View.GONE);
                VHheader.textViewIf2Lock.setVisibility(View.GONE);
                VHheader.textViewIf3Lock.setVisibility(View.GONE);
                VHheader.textViewTitleLock.setVisibility(View.GONE);


                if (header.getMessage().equalsIgnoreCase("null")) {
                    VHheader.textViewMessage.setText(mContext.getString(R.string.defaultCapsuelMessage));
                } else if (!header.getMessage().equals("") && link != null) {
                    VHheader.textViewMessage.setText(header.getMessage());
                } else if (!header.getMessage().equals("")){
                    VHheader.textViewMessage.setText(header.getMessage());
                }

            }

            // allow the user can click on url, phone number, email in edit text message
            Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                @Override
                public final String transformUrl(final Matcher match, String url) {
                    return match.group();
                }
            };
            // The transform filter returns the whole match, so each link target is the scheme
            // prefix plus the exact matched text: tel: for PATTERN_PHONE from Constant, mailto:
            // for emails, and no prefix for web URLs. Linkify scans the text already in the view,
            // so these calls must stay after the message text is set.
            Linkify.addLinks(VHheader.textViewMessage, PATTERN_PHONE, "tel:", null, mentionFilter);
            Linkify.addLinks(VHheader.textViewMessage, Patterns.EMAIL_ADDRESS, "mailto:", null, mentionFilter);
            Linkify.addLinks(VHheader.textViewMessage, Patterns.WEB_URL, "", null, mentionFilter);
            // click on thumbnail
            VHheader.mLinearThumb.setOnClickListener(this);

            //// Set image for image layout
            if (header.getList_image_capsule().size() > 0 || !header.getVideo_thumb().getUrl().equals("")) {
                // The media area is shown when there is at least one image or a non-empty video
                // thumbnail URL.
                VHheader.imgAll.setVisibility(View.VISIBLE);
            } else {
                VHheader.imgAll.setVisibility(View.GONE);
            }

            // With a video, its thumbnail takes the slot after the images and gets a play overlay:
            // 1 image uses the two-slot layout, 2 the three-slot, 3 or more the four-slot, and no
            // images the one-slot layout holding only the thumbnail. Above 3 images the overflow
            // count is size - 3, so 5 images plus a video reads 2.
            if (!header.getVideo_thumb().getUrl().equals("")) {
                if (header.getList_image_capsule().size() == 1) {
                    VHheader.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.twoImageImg1);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.twoImageImg2);
                    VHheader.imgPlay2.setVisibility(View.VISIBLE);
                } else if (header.getList_image_capsule().size() == 2) {
                    VHheader.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.threeImageImg1);
                    Picasso.get().load(header.getList_image_capsule().get(1).getUrl()).into(VHheader.threeImageImg2);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.threeImageImg3);
                    VHheader.imgPlay3.setVisibility(View.VISIBLE);
                } else if (header.getList_image_capsule().size() == 3) {
                    VHheader.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.fourImageImg1);
                    Picasso.get().load(header.getList_image_capsule().get(1).getUrl()).into(VHheader.fourImageImg2);
                    Picasso.get().load(header.getList_image_capsule().get(2).getUrl()).into(VHheader.fourImageImg3);
                    Picasso.get().load(header.getVideo_thumb().getUrl()).into(VHheader.fourImageImg4);
                    VHheader.imgPlay4.setVisibility(View.VISIBLE);
                } else if (header.getList_image_capsule().size() > 3) {
                    VHheader.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.textViewCountImage_2.setText(String.valueOf(header.getList_image_capsule().size() - 3));
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.fourImageImg1);
                    Picasso.get().load(header.getList_image_capsule().get(1).getUrl()).into(VHheader.fourImageImg2);
                    Picasso.get().load(header.getList_image_capsule().get(2).getUrl()).into(VHheader.fourImageImg3);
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
                // Without a video, 1 to 3 images fill the layout with that many slots, and more
                // than 3 reuse the three-slot layout with the overflow count size - 3, so 7 images
                // read 4. With no images no layout is touched, and the whole area was already
                // hidden above.
                if (header.getList_image_capsule().size() == 1) {
                    VHheader.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.oneImageImg1);
                } else if (header.getList_image_capsule().size() == 2) {
                    VHheader.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.twoImageImg1);
                    Picasso.get().load(header.getList_image_capsule().get(1).getUrl()).into(VHheader.twoImageImg2);
                } else if (header.getList_image_capsule().size() == 3) {
                    VHheader.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.threeImageImg1);
                    Picasso.get().load(header.getList_image_capsule().get(1).getUrl()).into(VHheader.threeImageImg2);
                    Picasso.get().load(header.getList_image_capsule().get(2).getUrl()).into(VHheader.threeImageImg3);
                } else if (header.getList_image_capsule().size() > 3) {
                    VHheader.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHheader.linearLayoutOneImage.setVisibility(View.GONE);
                    VHheader.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHheader.linearLayoutFourImage.setVisibility(View.GONE);
                    VHheader.textViewCountImage.setText(String.valueOf(header.getList_image_capsule().size() - 3));
                    Picasso.get().load(header.getList_image_capsule().get(0).getUrl()).into(VHheader.threeImageImg1);
                    Picasso.get().load(header.getList_image_capsule().get(1).getUrl()).into(VHheader.threeImageImg2);
                    Picasso.get().load(header.getList_image_capsule().get(2).getUrl()).into(VHheader.threeImageImg3);
                }
            }

            // Every slot gets this adapter as listener on each bind, visible or not; onClick maps
            // the slot's ID to its index.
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

            //// Route map
            VHheader.mButtonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is recorded with Repro.track before MapAction.route receives the
                    // capsule's latitude, longitude and the activity.
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(header.getLocation_capsule().getLatitude(), header.getLocation_capsule().getLongitude(), mActivity);
                }
            });

            //// Set capsule Icon (Actually is link map)
            Picasso.get().load("https://app.example/share/picture/capsule/"+header.getID()+"?type=normal&status=" + checkEvenCapsule(header)).placeholder(R.drawable
                    .ico_location_map)
                    .memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(VHheader.imageViewcapsuleIcon);

            //// Load category focus when click on Capsule Icon
            VHheader.imageViewcapsuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getBooleanExtra defaults to true, so an activity started without
                    // isFromAccountPage is treated as coming from the account page. When the flag
                    // is false, the map tab reloads with this capsule to focus, the pager moves to
                    // page 0, and both the timeline and this activity close.
                    if (!mActivity.getIntent().getBooleanExtra("isFromAccountPage", true)) {
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        MapsFragment.checkBuryButton();
                        MapsFragment.capsuleToFocus = header;
                        MainFragment.mViewPager.setCurrentItem(0);
                        TimelineActivity.Close();
                        mActivity.finish();
                    } else {
                        //// Check if capsule is in group
                        if (header.getGroup() != null && header.getGroup().getId() != null && !header.getGroup().getId().equals("")) {
                            // capsuleToFocus is a static handoff read by GroupMapActivity, so it
                            // is assigned before the activity starts; the group also travels as
                            // the groupItem extra.
                            GroupMapActivity.capsuleToFocus = convertCapsuleToGroupCapsule(header);
                            Intent groupMapIntent = new Intent(mContext, GroupMapActivity.class);
                            Bundle intoBundle = new Bundle();
                            intoBundle.putSerializable("groupItem", GroupMapActivity.capsuleToFocus.getGroup());
                            groupMapIntent.putExtras(intoBundle);
                            mActivity.startActivity(groupMapIntent);
                            return;
                        }
                        //// Check load default or sub map
                        else {
                            // The capsule's category is looked up by ID in CommonClass.mapListAll.
                            // On the first match it becomes the global category, the cached
                            // capsules are cleared and the map type is taken from it, the map tab
                            // reloads focused on this capsule, and this screen closes.
                            Boolean hasSubCate = false;
                            //// Change default category
                            for (int i = 0; i < CommonClass.mapListAll.size(); i++) {
                                if (header.getCategory_capsule().getID().equals(CommonClass.mapListAll.get(i).getID())) {
                                    hasSubCate = true;
                                    CommonClass.categoryGlobal = CommonClass.mapListAll.get(i);
                                    CommonClass.capsuleListGlobal.clear();
                                    CommonClass.MapType = CommonClass.mapListAll.get(i).getBusiness_type();
                                    MapsFragment.capsuleToFocus = header;
                                    MapsFragment.loadMap();
                                    MapsFragment.checkTitle();
                                    MapsFragment.checkBuryButton();
                                    MainFragment.mViewPager.setCurrentItem(0);
                                    mActivity.finish();
                                    break;
                                }
                            }
                            //// If Sub cannot found
                            if (!hasSubCate) {
                                // No category matched, so only an alert is shown and the screen
                                // stays open.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                                dialog.setTitle(mActivity.getResources().getString(R.string.alert));
                                dialog.setMessage(mActivity.getResources().getString(R.string.Map_not_found)).setCancelable(false)
                                        .setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alertDialog = dialog.create();
                                alertDialog.show();
                                return;
                            }
                            return;
                        }
                    }
                }
            });

            //// Load imge static map
            Picasso.get().load(MapAction.getStaticMapUrl(header.getID(), header.getLocation_capsule().getLongitude() + "," + header.getLocation_capsule().getLatitude()))
                    .into(VHheader.mapCapsule);

            // The static map image above is requested with a coordinate string that puts longitude
            // before latitude. Tapping it works like the capsule icon, except that capsuleToFocus
            // is set before either branch and the account-page branch never goes to a group map.
            VHheader.mapCapsule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent showMapIntent = new Intent(mContext, MainFragment.class);
                    if (header != null) {
                        MapsFragment.capsuleToFocus = header;
                    }
                    if (mActivity.getIntent().getBooleanExtra("isFromAccountPage", true)) {
                        //// Reload Map and Focus capsule
                        Boolean hasSubCate = false;
                        //// If Account page = True
                        //// Change default category
                        for (int i = 0; i < CommonClass.mapListAll.size(); i++) {
                            if (header.getCategory_capsule().getID().equals(CommonClass.mapListAll.get(i).getID())) {
                                hasSubCate = true;
                                CommonClass.categoryGlobal = CommonClass.mapListAll.get(i);
                                CommonClass.capsuleListGlobal.clear();
                                CommonClass.MapType = CommonClass.mapListAll.get(i).getBusiness_type();
                                MapsFragment.capsuleToFocus = header;
                                MapsFragment.loadMap();
                                MapsFragment.checkTitle();
                                MapsFragment.checkBuryButton();
                                MainFragment.mViewPager.setCurrentItem(0);
                                mActivity.finish();
                                break;
                            }
                        }
                        //// If Sub cannot found
                        if (!hasSubCate) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                            dialog.setTitle(mActivity.getResources().getString(R.string.alert));
                            dialog.setMessage(mActivity.getResources().getString(R.string.Map_not_found)).setCancelable(false)
                                    .setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                            return;
                        }
                        return;
                    } else {
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        MapsFragment.checkBuryButton();
                        MainFragment.mViewPager.setCurrentItem(0);
                        TimelineActivity.Close();
                        mActivity.finish();
                    }
                }
            });

            VHheader.linearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The capsule ID is stored in CommonClass.capsuleIdShare before the lookup,
                    // then the task fetches share accessibility with the user token and the
                    // capsule ID.
                    CommonClass.AnimationView(mActivity, VHheader.linearShare);
                    CommonClass.capsuleIdShare = header.getID();
                    new getShareInfoAsynTask(VHheader).execute(accountPref.getString("user_token"), header.getID());
                }
            });

            // Defaults for a capsule that is not locked; a locked capsule then hides the like,
            // share and comment bar and forces the stats rows visible, overriding the zero-count
            // choices made earlier, so this block must stay after them.
            VHheader.linearLikeShareCm.setVisibility(View.VISIBLE);
            VHheader.viewView.setVisibility(View.VISIBLE);
            //// Is Lock or not
            if(header.getIs_lock()!=null) {
                if (header.getIs_lock().equals("1")) {
                    VHheader.linearLikeShareCm.setVisibility(View.GONE);
                    VHheader.viewView.setVisibility(View.GONE);
                    VHheader.linecommenttop.setVisibility(View.VISIBLE);
                    VHheader.LinewimageLike.setVisibility(View.VISIBLE);
                    VHheader.LineartextViewComments.setVisibility(View.VISIBLE);
                }
            }

        } else if (viewHolder instanceof VHItem) {
            // Position 0 is the header
            final CommentItem currentItem = mCommentList.get(position - 1);
            final VHItem VHitem = (VHItem) viewHolder;
            //// Set Avatar Image
            VHitem.imgAvatar.setVisibility(View.VISIBLE);
            // Rows are recycled and may still hold a Facebook avatar from another comment, so both
            // avatar views are reset before the branch below picks one.
            VHitem.profilePictureView.setVisibility(View.GONE);
            if (!currentItem.getUser_created().getImage_url().equals("")) {
                //// Facebook Avatar image
                if (currentItem.getUser_created().getImage_url().contains("facebook")) {
                    VHitem.profilePictureView.setVisibility(View.VISIBLE);
                    VHitem.imgAvatar.setVisibility(View.GONE);
                    // The same index-3 split as in the header extracts the Facebook profile ID.
                    String user_FbId = currentItem.getUser_created().getImage_url().split("/")[3];
                    VHitem.profilePictureView.setProfileId(user_FbId);
                } else { //// Diground Avatar image
                    // The default avatar serves as both placeholder and error image, so a slow or
                    // failed load shows it rather than a picture left over from a recycled row.
                    Picasso.get().load(currentItem.getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(VHitem.imgAvatar);
                }
            } else {
                VHitem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }

            String mTimePost = CommonClass.customTimePost(currentItem.getCreate_at(), mContext);
            VHitem.textViewMinutes.setText(mTimePost);
            VHitem.textViewComment.setText(currentItem.getMessage());
            VHitem.textViewName.setText(currentItem.getUser_created().getNickname());
            // Only the comment's author gets the menu, matched on user ID against the stored
            // user_id.
            if (currentItem.getUser_created().getId().equals(accountPref.getString("user_id"))) {
                VHitem.menuComment.setVisibility(View.VISIBLE);
            } else {
                VHitem.menuComment.setVisibility(View.GONE);
            }
            VHitem.menuComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment menu reuses the capsule menu resource, and both edit and delete
                    // stay available here.
                    PopupMenu popup = new PopupMenu(mActivity, VHitem.menuComment);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.timeline_row_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_delete: {
                                    popupDeleteCommentCapsule(currentItem.getID());
                                    break;
                                }
                                case R.id.action_edit: {
                                    // Editing starts from the text now shown in the row, which
                                    // already includes any earlier local edit made by
                                    // updateCommentCapsule.
                                    popupEditCommentCapsule(VHitem.textViewComment.getText().toString(), currentItem.getID());
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        } else if (viewHolder instanceof VHLoading) {
            // Loading rows bind no data; their look comes from layout_loading_item alone.
            final VHLoading VHloading = (VHLoading) viewHolder;
        }
    }

    /**
     * Looks up every view of the detail header once per holder; textViewName and txtTitle both
     * point at the same view.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView textViewMinutes, textViewAddress, textViewMessage, textViewLikes, textViewComments, textViewCountImage, textViewCountImage_2, textViewName, txtTitle, sender, receiver;
        ImageView oneImageImg1, twoImageImg1, twoImageImg2, threeImageImg1, threeImageImg2, threeImageImg3, fourImageImg1, fourImageImg2, fourImageImg3, fourImageImg4, imgAvatar,
                imgAction;
        TextView textViewIf1Lock,textViewIf2Lock,textViewIf3Lock,textViewTitleLock;
        LinearLayout linearLike, linearComment, linearShare, linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage,linearLikeShareCm, LineartextViewComments, LinewimageLike,linecommenttop;
        LinearLayout imgAll;
        View viewView;
        LinearLayout LinearMessage;
        LikeButtonView imageviewLike;
        ImageView imageviewComment;
        ProfilePictureView profilePictureView;
        Button mButtonRute;
        ImageView imgPlay1, imgPlay2, imgPlay3, imgPlay4;
        LinearLayout groupName;

        //// Link view thumbnail
        LinearLayout mLinearThumb;
        ImageView mImageViewThumb;
        TextView mTitleThumb, mDescriptionThumb;

        ImageView mapCapsule;
        ImageView imageViewcapsuleIcon;

        public VHHeader(View itemView) {
            super(itemView);

            textViewIf1Lock = (TextView) itemView.findViewById(R.id.textViewIf1Lock);
            textViewIf2Lock = (TextView) itemView.findViewById(R.id.textViewIf2Lock);
            viewView = itemView.findViewById(R.id.viewView);
            textViewIf3Lock = (TextView) itemView.findViewById(R.id.textViewIf3Lock);
            textViewTitleLock = (TextView) itemView.findViewById(R.id.textViewTitleLock);
            LinearMessage = (LinearLayout) itemView.findViewById(R.id.LinearMessage);
            linearLikeShareCm = (LinearLayout) itemView.findViewById(R.id.linearLikeShareCm);
            LineartextViewComments = (LinearLayout) itemView.findViewById(R.id.LineartextViewComments);
            LinewimageLike = (LinearLayout) itemView.findViewById(R.id.LinewimageLike);
            linecommenttop = (LinearLayout) itemView.findViewById(R.id.linecommenttop);
            txtTitle = (TextView) itemView.findViewById(R.id.textViewName);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            sender = (TextView) itemView.findViewById(R.id.textViewSender);
            receiver = (TextView) itemView.findViewById(R.id.textViewReceiver);
            groupName = (LinearLayout) itemView.findViewById(R.id.nameGroup);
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
        }
    }

    /**
     * Holds the views of one comment row: time, text, author name, the two avatar views and the
     * author-only menu.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView textViewMinutes, textViewComment, textViewName;
        ImageView imgAvatar, menuComment;
        ProfilePictureView profilePictureView;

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
     * Marks a loading row; it binds no data.
     */
    static class VHLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public VHLoading(View itemView) {
            super(itemView);
        }
    }

    /**
     * A loading sentinel counts as an entry too, so 4 comments plus the spinner give 6 positions.
     */
    @Override
    public int getItemCount() {
        // Header + comments
        return mCommentList.size() + 1;
    }

    /**
     * Position 0 is always the header; any other position reads list index position - 1, where a
     * null entry marks the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (mCommentList.get(position - 1) == null) {
            return VIEW_TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    /**
     * The position doubles as the ID, so an item's ID changes whenever rows above it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the detail capsule field by field into the item type the group map uses, with the
     * location turned into a two-element array holding longitude first, then latitude.
     */
    private CapsuleGroupItem convertCapsuleToGroupCapsule(CapsuleItem pCapsuleItem) {
        CapsuleGroupItem returnObject = new CapsuleGroupItem();
        returnObject.setId(pCapsuleItem.getID());
        returnObject.setAddress(pCapsuleItem.getAddress());
        returnObject.setComment_count(pCapsuleItem.getComment_count());
        returnObject.setLike_count(pCapsuleItem.getLike_count());
        String[] geoloc = new String[]{pCapsuleItem.getLocation_capsule().getLongitude(), pCapsuleItem.getLocation_capsule().getLatitude()};
        returnObject.setLocation(geoloc);
        returnObject.setMessage(pCapsuleItem.getMessage());
        returnObject.setSent_at(pCapsuleItem.getSent_at());
        returnObject.setView_count(pCapsuleItem.getView_count());
        returnObject.setCreate_icon_url(pCapsuleItem.getCreate_icon_url());
        returnObject.setMedias(pCapsuleItem.getList_image_capsule());
        returnObject.setIcon(pCapsuleItem.getIcon_default_capsule());
        returnObject.setOwner_capsule(pCapsuleItem.getOwner_capsule());
        returnObject.setIs_like(pCapsuleItem.is_like());
        returnObject.setIs_open(pCapsuleItem.is_open());
        returnObject.setIs_event(pCapsuleItem.is_event());
        returnObject.setIs_deleted(pCapsuleItem.is_deleted());
        returnObject.setTime_open(pCapsuleItem.getTime_open());
        returnObject.setPeople_can_open(pCapsuleItem.getPeople_can_open());
        returnObject.setPeople_open(pCapsuleItem.getPeople_open());
        returnObject.setDistance_open(pCapsuleItem.getDistance_open());
        returnObject.setVideo(pCapsuleItem.getVideo_capsule());
        returnObject.setVideo_thumb(pCapsuleItem.getVideo_thumb());
        returnObject.setNumber_id(pCapsuleItem.getNumberId());
        returnObject.setIs_push_near(pCapsuleItem.is_push_near());
        returnObject.setGroup(pCapsuleItem.getGroup());
        return returnObject;
    }

    /**
     * Sends the like for the capsule ID given to execute. The result is a status string: 1
     * success, 401 re-login, 666 a private capsule; any other value leaves the optimistic like
     * shown by the click handler as it is.
     */
    private class likeCapsuleAsyncTask extends AsyncTask<String, Void, String> {
        private VHHeader VHheader;

        public likeCapsuleAsyncTask(VHHeader pVHHeader) {
            this.VHheader = pVHHeader;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The token is read on the background thread from a new preferences object, not from
            // the accountPref field.
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFS_KEY", true);
            return ApiCapsule.likeCapsule(accountPref.getString("user_token"), strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
                // After success every cached copy of this capsule in CommonClass.capsuleListGlobal
                // is marked liked with its count raised by one (4 becomes 5); the loop does not
                // stop at the first match. The static header is marked liked too, so a rebind
                // shows the heart checked with no listener.
                Repro.track("AND_EV_LIKE");
                //// Update like state
                for (int i = 0; i < CommonClass.capsuleListGlobal.size(); i++) {
                    if (CommonClass.capsuleListGlobal.get(i).getID().equals(header.getID())) {
                        CommonClass.capsuleListGlobal.get(i).setIs_like(true);
                        CommonClass.capsuleListGlobal.get(i).setLike_count(CommonClass.capsuleListGlobal.get(i).getLike_count() + 1);
                    }
                }
                header.setIs_like(true);
            } else if (s.equals("401")) {
                // An expired session opens RelogActivity and closes this screen.
                Intent mIntent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(mIntent);
                mActivity.finish();
            } else if (s.equals("666")) {
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                dialog.setTitle(mContext.getResources().getString(R.string.alert));
                dialog.setMessage(mContext.getResources().getString(
                        R.string.capsule_private));
                // Outside category ID 1 the global category falls back to the default and the
                // cached capsules are cleared; OK then refreshes the map title and closes both the
                // timeline and this screen. Inside category 1 the category details reload at once
                // and OK only closes this screen.
                if (!CommonClass.categoryGlobal.getID().equals("1")) {
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    //// Clear capsule on screen
                    CommonClass.capsuleListGlobal.clear();
                    dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MapsFragment.checkTitle();
                            TimelineActivity.Close();
                            mActivity.finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    TimelineActivity.LoadcategoryDetails();
                    dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                            dialog.dismiss();
                        }
                    });
                }
                // The collection fragment reloads in both cases, before the dialog is shown.
                MapCollectionFragment.load();
                androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Asks ApiMap whether the capsule may be shared; execute takes the user token first, then the
     * capsule ID.
     */
    public class getShareInfoAsynTask extends AsyncTask<String, Void, ShareInfo> {
        VHHeader layoutheader;

        public getShareInfoAsynTask(VHHeader pLayoutheader) {
            layoutheader = pLayoutheader;
        }

        @Override
        protected ShareInfo doInBackground(String... arg0) {
            return ApiMap.Get_accessibility(arg0[0], arg0[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared spinner shows from before the request until onPostExecute dismisses it,
            // whatever status comes back.
            mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressDialog.setMessage(mContext.getString(R.string.loading));
            mprogressDialog.show();
        }

        @Override
        protected void onPostExecute(ShareInfo share) {
            super.onPostExecute(share);
            mprogressDialog.dismiss();

            if (share.getStatus().equals("1")) {
                // The share URL field of the result carries the access level: public opens the
                // share dialog for a share link built from the capsule ID, using mCallbackManager
                // and the host's ShareDialog; any other value counts as private.
                mAccess = share.getShareUrl();
                if (mAccess.equals("public")) {
                    CommonClass.showDialogShare(mActivity, "http://app.example/share/capsule/"+header.getID(), null, mCallbackManager, shareDialog);
                } else {
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                    dialog.setTitle(mContext.getResources().getString(R.string.alert));
                    dialog.setMessage(mContext.getResources().getString(R.string.map_private));
                    // For a private capsule the owner only gets an OK. Other users also trigger a
                    // refresh of both store lists and, as with a private like, a fallback to the
                    // default category outside category 1, with OK reloading the collection and
                    // closing this screen.
                    if (header.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                        dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        StoreNewFragment.Refresh();
                        StoreFamousFragment.Refresh();
                        if (!CommonClass.categoryGlobal.getID().equals("1")) {
                            CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                            //// Clear capsule on screen
                            CommonClass.capsuleListGlobal.clear();
                            dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MapsFragment.checkTitle();
                                    MapCollectionFragment.load();
                                    mActivity.finish();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MapCollectionFragment.load();
                                    TimelineActivity.LoadcategoryDetails();
                                    mActivity.finish();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                    androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } else if (share.getStatus().equals("401")) {
                // As with likes, an expired session sends the user to RelogActivity and closes
                // this screen.
                Intent mIntent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(mIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * Sends an edited comment. execute takes the capsule ID, the comment ID and the new text in
     * that order, while the constructor keeps the comment ID and text for the local update after
     * success. It drives mButtonOk, mButtonCancel and mDialog, so it must run while the edit
     * dialog that assigned them is the latest popup.
     */
    private class editCommentCapsule extends AsyncTask<String, Void, EditComment> {
        private String mMessEdit;
        private String mCommentId;

        editCommentCapsule(String pMess, String pCommentId) {
            this.mMessEdit = pMess;
            this.mCommentId = pCommentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true); // turn on indeterminate progress
            // CircularProgressButton shows its progress state for values 1 to 99; 100 below
            // switches it to complete and 0 back to idle.
            mButtonOk.setProgress(1);
        }

        @Override
        protected EditComment doInBackground(String... strings) {
            return ApiCapsule.editCommentCapsule(accountPref.getString("user_token"), strings[0], strings[1], strings[2]);
        }

        @Override
        protected void onPostExecute(EditComment s) {
            if (s.getCode().equals("1")) {
                // The row is changed locally only after code 1, so a failed edit leaves the old
                // text in the list.
                updateCommentCapsule(mCommentId, mMessEdit);
                mButtonOk.setProgress(100);
                mButtonOk.setIdleText(mContext.getString(R.string.done));
                // After success OK only closes the dialog, and cancel is hidden so that OK is the
                // single way out.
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
                // On failure OK keeps its edit listener, so tapping again resends whatever text is
                // then in the field.
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
            }
        }
    }

    /**
     * Deletes one comment; execute takes the capsule ID then the comment ID, and a result of 1
     * means it was deleted.
     */
    private class deleteCommentCapsule extends AsyncTask<String, Void, String> {
        private String mCommentId;

        deleteCommentCapsule(String pCommentId) {
            this.mCommentId = pCommentId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true); // turn on indeterminate progress
            mButtonOk.setProgress(1);
        }

        @Override
        protected String doInBackground(String... strings) {
            return ApiCapsule.deleteCommentCapsule(accountPref.getString("user_token"), strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
                // Inside this class the name resolves to the adapter's
                // deleteCommentCapsule(String) method, not to this class's constructor, so the
                // comment leaves mCommentList and its row animates out.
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
     * Deletes a capsule flagged special; popupDeleteCapsule picks it over deleteCapsuleAsyncTask.
     * execute takes the capsule, whose ID and category ID go to the API.
     */
    private class deleteCapsuleSpecialAsyncTask extends AsyncTask<CapsuleItem, Void, CapsuleItem> {
        private String mCapsuleID;

        protected deleteCapsuleSpecialAsyncTask(String pCapsuleID) {
            this.mCapsuleID = pCapsuleID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected CapsuleItem doInBackground(CapsuleItem... capsules) {
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFS_KEY", true);
            return ApiCapsule.deleteCapsuleSpecial(accountPref.getString("user_token"), capsules[0].getID(), capsules[0].getCategory_capsule().getID());
        }

        @Override
        protected void onPostExecute(CapsuleItem currentCapsule) {
            // Status 0 turns OK into a retry that runs a new task for the current static header.
            if (currentCapsule.getStatus().equals("0")) {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new deleteCapsuleSpecialAsyncTask(header.getID()).execute(header);
                    }
                });
            } else if (currentCapsule.getStatus().equals("1")) {
                //// Update capsule count of category
                CommonClass.categoryGlobal.setCapsule_count(CommonClass.categoryGlobal.getCapsule_count() - 1);
                //// Update category center
                if (CommonClass.categoryGlobal.getLocation() == null)
                    CommonClass.categoryGlobal.setLocation(new Location(CommonClass.MyLongitude, CommonClass.MyLatitude));
                // The capsule count of the global category drops by one. The category needs a
                // location object before its coordinates change, so a missing one is first created
                // from the device's stored longitude and latitude; the coordinates then come from
                // the capsule returned by the delete call, parsed from strings, and a non-numeric
                // value throws NumberFormatException.
                CommonClass.categoryGlobal.getLocation().setLatitude(Double.parseDouble(currentCapsule.getLocation_capsule().getLatitude()));
                CommonClass.categoryGlobal.getLocation().setLongitude(Double.parseDouble(currentCapsule.getLocation_capsule().getLongitude()));

                //// Update adapter
                if (TimelineActivity.mAdapter != null) {
                    // Only the timeline list drops the capsule here; the ordinary delete task also
                    // tries the my-capsule and favorite tabs.
                    TimelineActivity.mAdapter.removeItem(header);
                }

                //// Update map
                MapsFragment.removeCapsule();
                //// Update textview and button close
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After success OK closes the dialog and the detail screen, whose capsule
                        // no longer exists.
                        mDialog.dismiss();
                        mActivity.finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (currentCapsule.getStatus().equals("401")) {
                // On 401 the dialog is closed before the user is sent to RelogActivity.
                mDialog.dismiss();
                Intent mIntent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(mIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * Ordinary capsule delete, with the same flow as the special delete except that the API call
     * takes an extra empty argument and more list adapters are checked.
     */
    private class deleteCapsuleAsyncTask extends AsyncTask<CapsuleItem, Void, CapsuleItem> {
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
        protected CapsuleItem doInBackground(CapsuleItem... capsules) {
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFS_KEY", true);
            return ApiCapsule.deleteCapsule(accountPref.getString("user_token"), capsules[0].getID(), capsules[0].getCategory_capsule().getID(),"");
        }

        @Override
        protected void onPostExecute(CapsuleItem currentCapsule) {
            if (currentCapsule.getStatus().equals("0")) {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new deleteCapsuleAsyncTask(header.getID()).execute(header);
                    }
                });
            } else if (currentCapsule.getStatus().equals("1")) {
                //// Update capsule count of category
                CommonClass.categoryGlobal.setCapsule_count(CommonClass.categoryGlobal.getCapsule_count() - 1);
                //// Update category center
                if (CommonClass.categoryGlobal.getLocation() == null)
                    CommonClass.categoryGlobal.setLocation(new Location(CommonClass.MyLongitude, CommonClass.MyLatitude));
                CommonClass.categoryGlobal.getLocation().setLatitude(Double.parseDouble(currentCapsule.getLocation_capsule().getLatitude()));
                CommonClass.categoryGlobal.getLocation().setLongitude(Double.parseDouble(currentCapsule.getLocation_capsule().getLongitude()));

                //// Update adapter
                if (TimelineActivity.mAdapter != null) {
                    // Only the first non-null adapter among timeline, my capsules and favorites,
                    // in that order, removes the capsule.
                    TimelineActivity.mAdapter.removeItem(header);
                } else if (TabMyCapsuleFragment.mAdapter != null) {
                    TabMyCapsuleFragment.mAdapter.removeItem(header);
                } else if (TabFavoriteFragment.mAdapter != null) {
                    TabFavoriteFragment.mAdapter.removeItem(header);
                }
                //// Update map
                MapsFragment.removeCapsule();
                //// Update textview and button close
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        mActivity.finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (currentCapsule.getStatus().equals("401")) {
                mDialog.dismiss();
                Intent mIntent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(mIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * Shared by popupDeleteCapsule, popupEditCommentCapsule, popupDeleteCommentCapsule and the
     * tasks they start. Each popup overwrites them, so a running task always acts on the most
     * recently opened dialog.
     */
    private Dialog mDialog;
    private Button mButtonCancel;
    private CircularProgressButton mButtonOk;
    private TextView mMessage;

    /**
     * Non-cancelable confirmation: back presses and outside taps are ignored, so it closes only
     * through cancel or through the listeners the delete task installs on OK.
     */
    private void popupDeleteCapsule() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        // The transparent window background means only the custom layout is drawn, without the
        // default dialog frame behind it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView mImageHead = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(mContext.getString(R.string.dialog_description_delete_capsule));
        mImageHead.setImageResource(R.drawable.ic_warning_white_24dp);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Special capsules use the special delete endpoint; either task gets the capsule
                // ID in its constructor and the capsule itself as its execute argument.
                if (header.is_special()) {
                    new deleteCapsuleSpecialAsyncTask(header.getID()).execute(header);
                } else {
                    new deleteCapsuleAsyncTask(header.getID()).execute(header);
                }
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
     * Owners cannot like their own capsule, and this only tells them so. The empty OK handler
     * still closes the dialog, since AlertDialog buttons dismiss it by default.
     */
    private void popupLikeMyCapsule() {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        dialog.setTitle(mContext.getResources().getString(R.string.alert));
        dialog.setMessage(mContext.getResources().getString(R.string.dialog_like_my_capsule));
        dialog.setNegativeButton(mContext.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Fetches the page with Jsoup and copies its Open Graph title, description and image meta tags
     * into a new Thumbnail. It blocks until the page arrives and throws on network or HTTP errors,
     * which both callers catch.
     */
    public static Thumbnail parsePageHeaderInfo(String pUrl) throws Exception {
        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so the blocking network read below is not stopped on that thread, including the UI
        // thread that binds the header; the relaxed policy stays in force after this returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Thumbnail returnObj = new Thumbnail();
        Document doc = Jsoup.connect(pUrl).get();
        String title = null;
        String description = null;
        String image_link = null;
        // Elements.attr returns an empty string when no tag matched, so a page without Open Graph
        // tags yields empty fields, which the header treats as no preview.
        Elements title_content = doc.select("meta[property=og:title]");
        if (title_content != null) {
            title = title_content.attr("content");
        } else {
            title = doc.title();
        }
        Elements description_content = doc.select("meta[property=og:description]");
        if (description_content != null) {
            description = description_content.attr("content");
        }
        Elements image_content = doc.select("meta[property=og:image]");
        if (image_content != null) {
            image_link = image_content.attr("content");
        }
        //// Fill in the found values
        if (image_link != null)
            returnObj.setImage_thumb(image_link);
        if (title != null)
            returnObj.setTitle_thumb(title);
        if (description != null)
            returnObj.setDescription_thumb(description);
        return returnObj;
    }

    /**
     * Collects every http, https or www-prefixed link in text in order of appearance; callers use
     * only the first, and an empty list means the text has no link.
     */
    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();
        //// Check url from string message
        String regex = "\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            // A match that both starts with '(' and ends with ')' loses those two characters, so a
            // link written inside parentheses comes back without them.
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }

    private String viewLink(String pMessage) {
        //// Check url from string message
        ArrayList mArray = pullLinks(pMessage);
        String mHtmlLink = pMessage;
        String regex = mArray.get(0).toString();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mHtmlLink);
        int startUrl = 0;
        int endUrl = 0;
        while (m.find()) {
            startUrl = m.start();
            endUrl = m.end();
        }
        mHtmlLink = mHtmlLink.substring(0, startUrl) + " " + "<a href=\"" + regex + "\">" + regex + "</a> "
                + mHtmlLink.substring(endUrl);
        Log.d("htmlLink", "" + mHtmlLink);
        return mHtmlLink;
    }

    /**
     * Status value placed in the capsule icon URL: open wins over event, so an open event gives 2,
     * an unopened event 1, and anything else 3.
     */
    private static String checkEvenCapsule(CapsuleItem pCapsule) {
        if (pCapsule.is_open()) {
            return "2";
        } else if (pCapsule.is_event()) {
            return "1";
        }
        return "3";
    }

    /**
     * Opens ShowImageActivity with every image URL of the header, the video and video thumbnail
     * URLs, and pIndex as the starting position; pIndex is the tapped slot's position and is
     * passed on unchanged.
     */
    private void showImage(int pIndex) {
        ArrayList<String> mImageList = new ArrayList<>();
        for (int i = 0; i < header.getList_image_capsule().size(); i++) {
            mImageList.add(header.getList_image_capsule().get(i).getUrl());
        }
        Intent showIntent = new Intent(mContext, ShowImageActivity.class);
        Bundle tdZoom;
        tdZoom = new Bundle();
        tdZoom.putSerializable("image", mImageList);
        tdZoom.putString("video", header.getVideo_capsule().getUrl());
        tdZoom.putString("thumb", header.getVideo_thumb().getUrl());
        tdZoom.putInt("current", pIndex);
        showIntent.putExtras(tdZoom);
        mActivity.startActivity(showIntent);
    }

    /**
     * Opens a non-cancelable editor prefilled with pMess. The editor is an EditText kept in the
     * TextView field mMessage, and OK reads its text at tap time, passing it both to the task's
     * constructor and as the third execute argument.
     */
    private void popupEditCommentCapsule(String pMess, String pCommentID) {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_edit_comment);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessage = (EditText) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(pMess);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on every tap, so after a failure the next tap sends the
                // field's current text again.
                new editCommentCapsule(mMessage.getText().toString(), pCommentID).execute(header.getID(), pCommentID, mMessage.getText().toString());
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
     * Same confirmation layout as capsule deletion, with the comment-specific text; OK starts
     * deleteCommentCapsule with the header's capsule ID and this comment's ID.
     */
    private void popupDeleteCommentCapsule(String pCommentID) {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView mImageHead = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(mContext.getString(R.string.dialog_description_delete_comment));
        mImageHead.setImageResource(R.drawable.ic_warning_white_24dp);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task; while one runs the button is in its progress state,
                // and the task's result decides whether OK then closes the dialog or offers a
                // retry.
                new deleteCommentCapsule(pCommentID).execute(header.getID(), pCommentID);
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
}
