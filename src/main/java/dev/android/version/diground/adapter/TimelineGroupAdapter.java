/*
 * Shows a paged timeline of capsules in a RecyclerView, binding each CapsuleGroupItem into a row
 * with owner, age, address, message with a link preview, a media grid, counts, up to three
 * comments, a map image and action buttons. Paging needs setLinearLayoutManager before
 * setRecyclerView; the scroll listener calls OnLoadMoreListener and raises isMoreLoading, which
 * the caller lowers with setMoreLoading. setProgressMore appends or removes a null entry, and
 * getItemViewType turns that entry into a loading row. Like, delete and share-info requests run in
 * AsyncTasks whose results update the list, the shared delete-dialog fields, or open
 * RelogActivity.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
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
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import dev.android.version.diground.activity.DetailCapsuleGroupActivity;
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
import dev.android.version.diground.customView.ExpandableTextView;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.likeanimation.LikeButtonView;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.ShareInfo;
import dev.android.version.diground.object.Thumbnail;
import dev.android.version.diground.objectEventBus.MapGroupAndFriend;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Implementing Constant brings its members into scope without qualification, which is where the
 * PATTERN_PHONE used by Linkify in onBindViewHolder comes from. One adapter serves two row types,
 * real capsule rows and a single loading row, so the generic holder type is
 * RecyclerView.ViewHolder and each bind checks the holder's class.
 */
public class TimelineGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {
    /**
     * Gate for the scroll listener. It goes true once the list nears its end and stays true until
     * the caller passes false to setMoreLoading, so later scroll events ask for no more pages
     * meanwhile. It is raised even when the listener was not called because fewer than five
     * entries exist.
     */
    private boolean isMoreLoading = false;
    /**
     * Spinner built once in the constructor and shown and dismissed by getShareInfoAsynTask around
     * its request.
     */
    private ProgressDialog mprogressDialog;
    /**
     * A null mGroupId selects the single-header row layout and makes the edit/delete menu depend
     * on ownership. A non-null value shows sender and group name and allows the menu on every
     * non-event capsule.
     */
    private String mGroupId, mCheck;
    /**
     * Host activity: anchors popups and dialogs, starts the detail, edit, image, web and relog
     * screens, and is finished after a map jump or a relog status.
     */
    private Activity mTimelineActivity;
    /**
     * mDialog, mMessage, mButtonOk and mButtonCancel are filled by popupDeleteCapsule and read
     * later by deleteCapsuleAsyncTask callbacks. They always refer to the most recently opened
     * delete dialog.
     */
    private Dialog mDialog;
    private TextView mMessage;
    private CircularProgressButton mButtonOk;
    private Button mButtonCancel;
    /**
     * Base context of the host activity, used for strings, colors, drawables, toasts and
     * SecurePreferences, where no activity window is needed.
     */
    private Context mContext;
    /**
     * Created per adapter and handed to CommonClass.showDialogShare together with the ShareDialog
     * given to the constructor.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Backing list for every position. A null entry is the loading sentinel, so code that reads
     * fields of entries must first know it is not looking at that position.
     */
    private ArrayList<CapsuleGroupItem> mCapsuleItems;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the two
     * must stay distinct.
     */
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Snapshot written on every onScrolled call and compared right away; it is kept as fields only
     * between those steps.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Number of spare rows allowed before the end triggers loading; with 1, loading starts once
     * the last-but-one row region comes into view.
     */
    private int visibleThreshold = 1;
    /**
     * Static, so every adapter instance shares one pair and the most recently constructed
     * adapter's screen size wins.
     */
    private static int mScreenWidth, mScreenHeight;
    /**
     * Public fade from 20 percent to full opacity lasting 100 ms after a 100 ms delay, with no
     * fill after; it is only configured here and started elsewhere.
     */
    public AlphaAnimation animation;

    /**
     * Adds a scroll listener that reads mLinearLayoutManager on every scroll, so
     * setLinearLayoutManager must be called first or the first scroll dereferences null.
     */
    public void setRecyclerView(RecyclerView pRecyclerView){
        pRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts row views currently attached, which approximates how many
                // rows are on screen.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // Near-end test. With 20 entries, 5 attached children and the first visible at 14,
                // 20 - 5 = 15 and 14 + 1 = 15, so 15 <= 15 triggers; with the first visible at 13
                // the right side is 14 and nothing happens.
                if (!isMoreLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // At least five entries, the sentinel included, are needed before a page is
                    // requested, so a short first page does not start paging.
                    if (mOnLoadMoreListener != null && mCapsuleItems.size() >=5)
                    {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Raised outside the inner check, so even when no load was requested the
                    // listener stays quiet until setMoreLoading(false) is called.
                    isMoreLoading = true;
                }
            }
        });
    }
    public void setLinearLayoutManager(LinearLayoutManager pLinearLayoutManager){
        this.mLinearLayoutManager = pLinearLayoutManager;
    }
    /**
     * Callers lower the flag after a page has been added so the next near-end scroll can ask
     * again.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }
    /**
     * Implemented by the host to fetch the next page; it is called from the scroll listener on the
     * UI thread.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * Stores the host activity and settings, starts an empty list, and builds the ProgressDialog,
     * CallbackManager and fade animation used later. The shared static screen size is overwritten
     * here.
     */
    public TimelineGroupAdapter( Activity pActivity, String pGroupId, int pScreenWidth, int pScreenHeight,String pCheck, OnLoadMoreListener pOnLoadMoreListener,ShareDialog shareDialog) {
        // getBaseContext is kept for resources and preferences, while mTimelineActivity is kept
        // separately for anything that needs a window, such as dialogs and startActivity.
        mContext = pActivity.getBaseContext();
        mScreenWidth = pScreenWidth;
        mScreenHeight = pScreenHeight;
        mTimelineActivity = pActivity;
        mCheck = pCheck;
        mGroupId = pGroupId;
        mOnLoadMoreListener = pOnLoadMoreListener;
        mCapsuleItems = new ArrayList<>();
        mprogressDialog = new ProgressDialog(pActivity);
        mCallbackManager = CallbackManager.Factory.create();
        this.shareDialog = shareDialog;
        // Alpha runs from 0.2 to 1.0; the start offset and duration are each 100 ms, so a run
        // takes 200 ms in total.
        animation = new AlphaAnimation(0.2F, 1.0F);
        animation.setDuration(100L);
        animation.setStartOffset(100L);
        animation.setFillAfter(false);
    }

    /**
     * Replaces the whole list and redraws everything. The given list's elements are copied into
     * mCapsuleItems, so later changes to the caller's list do not reach the adapter.
     */
    public void addAll(ArrayList<CapsuleGroupItem> pCapsuleItems) {
        mCapsuleItems.clear();
        mCapsuleItems.addAll(pCapsuleItems);
        notifyDataSetChanged();
    }
    /**
     * Appends a page.
     */
    public void addItemMore(ArrayList<CapsuleGroupItem> pCapsuleItems){
        // The inserted range starts at the old size: with 10 entries and a page of 5, size becomes
        // 15 and notifyItemRangeInserted(10, 5) is sent, which animates only the new rows.
        mCapsuleItems.addAll(pCapsuleItems);
        notifyItemRangeInserted(mCapsuleItems.size() - pCapsuleItems.size(), pCapsuleItems.size());
    }
    /**
     * Replaces the first entry whose getId equals the old item's id, then redraws all rows. When
     * no id matches, the list is unchanged but a full redraw still happens.
     */
    public void updateItem(CapsuleGroupItem pCapsuleOld,CapsuleGroupItem pcapsuleNew){
        for (int i =0;i<mCapsuleItems.size();i++){
            if (mCapsuleItems.get(i).getId().equals(pCapsuleOld.getId())){
                mCapsuleItems.set(i,pcapsuleNew);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Removes the first entry with a matching id and redraws all rows; later duplicates with the
     * same id stay.
     */
    public void removeItem(CapsuleGroupItem pCapsuleitem){
        for (int i =0;i<mCapsuleItems.size();i++){
            if (mCapsuleItems.get(i).getId().equals(pCapsuleitem.getId())){
                mCapsuleItems.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Shows or hides the loading row at the bottom by adding or removing the null sentinel.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // Appends only when the last entry is not already the sentinel, so repeated true calls
            // still leave one loading row.
            if (mCapsuleItems.get(mCapsuleItems.size() - 1) != null){
                // The append is posted to the current thread's Handler, so it runs after the
                // current call returns, for example after a scroll callback that started the load;
                // the current thread needs a Looper for new Handler().
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCapsuleItems.add(null);
                        notifyItemInserted(mCapsuleItems.size() - 1);
                    }
                });
            }
            return;
        }
        // Reached when isProgress is false. The last entry is removed, so callers must only ask to
        // hide after the null sentinel was appended.
        mCapsuleItems.remove(mCapsuleItems.size() - 1);
        // After removal the size equals the removed index: 11 entries lose index 10, size becomes
        // 10, and notifyItemRemoved(10) reports that position.
        notifyItemRemoved(mCapsuleItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading sentinel placed by setProgressMore; every other entry is a
        // capsule row.
        return mCapsuleItems.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_ITEM:
                // attachToRoot is false because RecyclerView attaches the row itself; the parent
                // is passed only so layout parameters from row_timeline apply.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline, parent, false);
                vh = new VHItem(v);
                break;
            case VIEW_TYPE_LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                vh = new LoadingViewHolder(view);
                break;
            default:
                // Any view type other than the two constants fails fast instead of returning a
                // holder with no views.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Rows are recycled, so almost every part of the row is set both ways, and listeners are
        // replaced or cleared, on every bind; skipping a branch would leave state from the
        // previous capsule.
        if (holder instanceof VHItem) {
            final CapsuleGroupItem  currentItem = mCapsuleItems.get(position);
            final VHItem  VHitem = (VHItem) holder;
            // An already-liked capsule shows the checked icon and drops any listener left by a
            // recycled row, so it cannot be liked again from here.
            if (currentItem.is_like()){
                VHitem.imageviewLike.setChecked(true);
                VHitem.imageviewLike.setClickable(false);
                VHitem.linearLike.setOnClickListener(null);
            }else{
                VHitem.imageviewLike.setChecked(false);
                // The icon itself is not clickable, so taps reach linearLike, which owns the like
                // logic.
                VHitem.imageviewLike.setClickable(false);
                VHitem.linearLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping like on one's own capsule only shows an alert. For anyone else
                        // the row updates at once, before the request result arrives.
                        CommonClass.AnimationView(mTimelineActivity,VHitem.linearLike);
                        SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
                        // Ownership is decided by comparing the capsule owner id with the user_id
                        // stored in SecurePreferences.
                        if(currentItem.getOwner_capsule().getId().equals(accountPref.getString("user_id"))){
                            popupLikeMyCapsule();
                        }else{
                            VHitem.textViewLikes.setVisibility(View.VISIBLE);
                            // The task's first argument picks the endpoint: "0" for a capsule with
                            // a group goes to ApiGroup.likeCapsule, "1" for one without goes to
                            // ApiFriend.likeCapsuleFriend.
                            if (currentItem.getGroup() !=null){
                                new likeCapsuleAsyncTask("0",VHitem,currentItem).execute(currentItem.getId());
                            }else{
                                new likeCapsuleAsyncTask("1",VHitem,currentItem).execute(currentItem.getId());
                            }
                            // Both count containers are shown because the count is about to become
                            // at least 1, even if they were hidden when the count was 0.
                            VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
                            VHitem.Linearliketop.setVisibility(View.VISIBLE);
                            // The displayed count is the old count plus one, computed before the
                            // model changes: 4 shows 5, and the next line stores 5.
                            VHitem.textViewLikes.setText(String.valueOf(currentItem.getLike_count() + 1));
                            // performClick runs the like view's own click handling before the view
                            // is forced into the checked state.
                            VHitem.imageviewLike.performClick();
                            VHitem.imageviewLike.setChecked(true);
                            // The model is marked liked and counted up so a later rebind of this
                            // row keeps the new state.
                            currentItem.setIs_like(true);
                            currentItem.setLike_count(currentItem.getLike_count() + 1);
                            // Removing the listener stops a second tap from sending a second like
                            // for the same row.
                            VHitem.linearLike.setOnClickListener(null);
                        }
                    }
                });
            }
            // Read once per bind and captured by the menu click handlers below for their ownership
            // checks.
            final SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            // Outside a single group, only the capsule owner gets the action menu; other users'
            // rows hide the button.
            if (mGroupId == null){
                if (!currentItem.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                    VHitem.imgAction.setVisibility(ImageView.GONE);
                } else {
                    VHitem.imgAction.setVisibility(ImageView.VISIBLE);
                    VHitem.imgAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is tinted while its popup is open, and the dismiss
                            // listener set after show restores white.
                            VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                            PopupMenu popup = new PopupMenu(mTimelineActivity, VHitem.imgAction);
                            popup.getMenuInflater().inflate(R.menu.timeline_row_menu, popup.getMenu());
                            // Event capsules lose the edit entry, so only delete remains for them.
                            if(currentItem.is_event()){
                                popup.getMenu().findItem(R.id.action_edit).setVisible(false);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_edit:
                                            Intent mIntent = new Intent(mTimelineActivity, UpdateCapsuleGroupActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("capsuleItem",currentItem);
                                            mIntent.putExtras(mBundle);
                                            // The edit screen gets the whole item as a
                                            // Serializable extra and is started for result with
                                            // request code 1, so the result returns to the host
                                            // activity.
                                            mTimelineActivity.startActivityForResult(mIntent,1);
                                            break;
                                        case R.id.action_delete:
                                            // Uses the adapter position captured when this row was
                                            // bound, and popupDeleteCapsule keeps that index until
                                            // the delete finishes.
                                            popupDeleteCapsule(position);
                                            break;
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                }
                            });
                        }
                    });
                }
            }else {
                // Inside a group, an event capsule gets the menu only for its owner, while a
                // non-event capsule gets it for every user.
                if (currentItem.is_event()) {
                    if (currentItem.getOwner_capsule().getId().equals(accountPref.getString("user_id"))) {
                        VHitem.imgAction.setVisibility(ImageView.VISIBLE);
                        VHitem.imgAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                                PopupMenu popup = new PopupMenu(mTimelineActivity, VHitem.imgAction);
                                popup.getMenuInflater().inflate(R.menu.timeline_row_menu, popup.getMenu());
                                // This branch is reached only for an event owned by the current
                                // user, so the condition always holds here and edit is always
                                // hidden.
                                if(currentItem.is_event() && currentItem.getOwner_capsule().getId().equals(accountPref.getString("user_id"))){
                                    popup.getMenu().findItem(R.id.action_edit).setVisible(false);
                                }
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.action_edit:
                                                Intent mIntent = new Intent(mTimelineActivity, UpdateCapsuleGroupActivity.class);
                                                Bundle mBundle = new Bundle();
                                                mBundle.putSerializable("capsuleItem",currentItem);
                                                mIntent.putExtras(mBundle);
                                                mTimelineActivity.startActivityForResult(mIntent,1);
                                                break;
                                            case R.id.action_delete:
                                                popupDeleteCapsule(position);
                                                break;
                                        }
                                        return true;
                                    }
                                });
                                popup.show();
                                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                    }
                                });
                            }
                        });
                    } else {
                        // Hiding without clearing the listener is enough because a gone view
                        // cannot be tapped.
                        VHitem.imgAction.setVisibility(ImageView.GONE);
                    }
                } else {
                    // Non-event capsules in a group show the menu whatever their owner.
                    VHitem.imgAction.setVisibility(ImageView.VISIBLE);
                    VHitem.imgAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                            PopupMenu popup = new PopupMenu(mTimelineActivity, VHitem.imgAction);
                            popup.getMenuInflater().inflate(R.menu.timeline_row_menu, popup.getMenu());
                            // This branch only handles non-events, so the condition is always
                            // false here and the edit entry stays visible.
                            if(currentItem.is_event() && currentItem.getOwner_capsule().getId().equals(accountPref.getString("user_id"))){
                                popup.getMenu().findItem(R.id.action_edit).setVisible(false);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.action_edit:
                                            Intent mIntent = new Intent(mTimelineActivity, UpdateCapsuleGroupActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("capsuleItem",currentItem);
                                            mIntent.putExtras(mBundle);
                                            mTimelineActivity.startActivityForResult(mIntent,1);
                                            break;
                                        case R.id.action_delete:
                                            popupDeleteCapsule(position);
                                            break;
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                }
                            });
                        }
                    });
                }
            }
            // A zero count hides the like counter; any other value shows it with the number.
            if (currentItem.getLike_count() == 0){
                VHitem.Linearliketop.setVisibility(View.GONE);
            }else{
                VHitem.Linearliketop.setVisibility(View.VISIBLE);
                VHitem.textViewLikes.setText(String.valueOf(currentItem.getLike_count()));
            }
            // Records a route tap through Repro.track, then asks MapAction to route using location
            // element 1 first and element 0 second. The static map further down joins the same
            // array in its stored order.
            VHitem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mTimelineActivity);
                }
            });
            // A group timeline shows sender nickname and group name, which assumes getGroup is
            // non-null for these items; otherwise only the owner nickname is shown.
            if (mGroupId != null) {
                VHitem.textViewName.setVisibility(View.GONE);
                VHitem.groupName.setVisibility(View.VISIBLE);
                VHitem.sender.setText(currentItem.getOwner_capsule().getNickname());
                VHitem.receiver.setText(currentItem.getGroup().getName());
            }else{
                VHitem.textViewName.setVisibility(View.VISIBLE);
                VHitem.groupName.setVisibility(View.GONE);
                VHitem.textViewName.setText(currentItem.getOwner_capsule().getNickname());
            }
            // Relative age text from the sent time, formatted by CommonClass.getDaysAgo.
            VHitem.textViewMinutes.setText(CommonClass.getDaysAgo(currentItem.getSent_at(), mContext));
            VHitem.textViewAddress.setText(currentItem.getAddress());
            // A locked event is an event that is not yet open and for which CommonClass.CheckEvent
            // returns false. It shows the lock texts and hides the message, media and link
            // preview.
            if (currentItem.is_event() == true && CommonClass.CheckEvent(currentItem) == false && currentItem.is_open() == false){
                VHitem.linearExpand.setVisibility(View.GONE);
                VHitem.LinearMessage.setBackgroundColor(mTimelineActivity.getResources().getColor(R.color.labelText));
                VHitem.textViewIf1Lock.setVisibility(View.VISIBLE);
                VHitem.textViewIf2Lock.setVisibility(View.VISIBLE);
                VHitem.textViewIf3Lock.setVisibility(View.VISIBLE);
                VHitem.textViewTitleLock.setVisibility(View.VISIBLE);
                VHitem.imgAll.setVisibility(View.GONE);
                VHitem.linearThumb.setVisibility(View.GONE);
                // Zero distance hides the distance condition. Above 1 it is shown as given with a
                // Km suffix, for example 2.5 gives "2.5Km"; otherwise it is shown in meters, so
                // 0.35 gives Math.round(350.0) = 350 and "350m".
                if (currentItem.getDistance_open() != 0) {
                    // Any exception while building the distance text is swallowed and the line
                    // keeps whatever text it had.
                    try {
                        if (currentItem.getDistance_open() > 1) {
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + String.valueOf(currentItem.getDistance_open()) + "Km" + mContext.getResources().getString(R.string.distance3));
                        } else {
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Math.round(currentItem.getDistance_open() * 1000) + "m" + mContext.getResources().getString(R.string.distance3));
                        }
                    } catch (Exception e) {

                    }
                }else {
                    VHitem.textViewIf1Lock.setVisibility(View.GONE);
                }
                // A nonzero people count shows the people condition; zero hides it.
                if (currentItem.getPeople_can_open() != 0)
                    VHitem.textViewIf3Lock.setText(mContext.getResources().getString(R.string.number_people) + " " + String.valueOf(currentItem.getPeople_can_open()) + " " + mContext.getResources().getString(R.string.number_people_2));
                else
                    VHitem.textViewIf3Lock.setVisibility(View.GONE);
                // Both null and empty open times hide the time condition; otherwise the time is
                // formatted by CommonClass.customDateTime into the date string.
                if (currentItem.getTime_open() != null && !currentItem.getTime_open().equals("")) {
                    VHitem.textViewIf2Lock.setText(mContext.getResources().getString(R.string.date, CommonClass.customDateTime(currentItem.getTime_open())));
                } else {
                    VHitem.textViewIf2Lock.setVisibility(View.GONE);
                }
                VHitem.textViewTitleLock.setText(mContext.getResources().getString(R.string.string_event));
            } else{
                // An unlocked capsule shows its message and hides all lock texts, resetting a
                // recycled row that had shown a locked event.
                VHitem.linearExpand.setVisibility(View.VISIBLE);
                VHitem.LinearMessage.setBackgroundColor(mTimelineActivity.getResources().getColor(R.color.white));
                VHitem.textViewIf1Lock.setVisibility(View.GONE);
                VHitem.textViewIf2Lock.setVisibility(View.GONE);
                VHitem.textViewIf3Lock.setVisibility(View.GONE);
                VHitem.textViewTitleLock.setVisibility(View.GONE);
                String link = currentItem.getMessage();
                Thumbnail position_link = null;
                // Takes the first link in the message and fetches its page preview right here. Any
                // exception, including a null message, no link found or a failed request, leaves
                // position_link null and is printed.
                try {
                    position_link = parsePageHeaderInfo(pullLinks(link).get(0).toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The media block shows when there is at least one media item or a non-empty video
                // thumbnail URL.
                if (currentItem.getMedias().size() > 0 || !currentItem.getVideo_thumb().getUrl().equals("")) {
                    VHitem.imgAll.setVisibility(View.VISIBLE);
                } else {
                    VHitem.imgAll.setVisibility(View.GONE);
                }
                // A null message shows the default text; a non-empty one is shown as is whether or
                // not a preview was found.
                if (currentItem.getMessage() == null) {
                    VHitem.linearExpand.setText(mContext.getString(R.string.defaultCapsuelMessage), new SparseBooleanArray(),position);
                } else {
                    if (!currentItem.getMessage().equals("") && position_link != null) {
                        VHitem.linearExpand.setText(currentItem.getMessage(), new SparseBooleanArray(),position);
                    } else if (!currentItem.getMessage().equals("")) {
                        VHitem.linearExpand.setText(currentItem.getMessage(), new SparseBooleanArray(),position);
                    }
                }
                // Returns the matched text so each link is built from the raw match with the
                // scheme given to Linkify.
                final Linkify.TransformFilter mTransform = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };
                // Phone numbers become tel: links, email addresses mailto: links and web addresses
                // links with no added scheme, all on textMessage.
                Linkify.addLinks(VHitem.textMessage, PATTERN_PHONE, "tel:", null, mTransform);
                Linkify.addLinks(VHitem.textMessage, Patterns.EMAIL_ADDRESS, "mailto:", null,
                        mTransform);
                Linkify.addLinks(VHitem.textMessage, Patterns.WEB_URL, "", null, mTransform);
                // The preview card shows when a preview exists and has a non-empty title or
                // description; its image view shows only when the image URL is non-empty.
                if (position_link != null) {
                    if (!position_link.getTitle_thumb().equals("") || !position_link.getDescription_thumb().equals("")) {
                        VHitem.linearThumb.setVisibility(View.VISIBLE);
                        if (!position_link.getImage_thumb().equals("")){
                            VHitem.imageThumb.setVisibility(View.VISIBLE);
                            Picasso.get().load(position_link.getImage_thumb()).into(VHitem.imageThumb);
                        } else {
                            VHitem.imageThumb.setVisibility(View.GONE);
                        }
                        VHitem.textViewTitleThumb.setText(position_link.getTitle_thumb());
                        VHitem.textViewDescThumb.setText(position_link.getDescription_thumb());
                    } else {
                        VHitem.linearThumb.setVisibility(View.GONE);
                    }
                } else {
                    VHitem.linearThumb.setVisibility(View.GONE);
                }
            }
            // The preview card opens WebViewActivity with the first link, extracted again from the
            // message at tap time.
            VHitem.linearThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, WebViewActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url", pullLinks(currentItem.getMessage()).get(0).toString());
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            // Zero comments hides the comment counter; any other count shows it.
            if (currentItem.getComment_count() == 0){
                VHitem.Linearcommenttop.setVisibility(View.GONE);
            }else{
                VHitem.Linearcommenttop.setVisibility(View.VISIBLE);
                VHitem.textViewComments.setText(String.valueOf(currentItem.getComment_count()));
            }
            // The shared counter row hides only when both the like and comment counters are gone.
            if (VHitem.Linearliketop.getVisibility() == View.GONE && VHitem.Linearcommenttop.getVisibility() == View.GONE){
                VHitem.Linearcommentliketop.setVisibility(View.GONE);
            }else{
                VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
            }
            // Opens the detail screen with the item and group id (possibly null). A closed event
            // opens only if CommonClass.CheckEvent returns true, otherwise a toast is shown.
            VHitem.linearComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonClass.AnimationView(mTimelineActivity,VHitem.linearComment);
                    Intent intent = new Intent(mTimelineActivity, DetailCapsuleGroupActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("capsuleItem",currentItem);
                    intent.putExtra("groupID",mGroupId);
                    intent.putExtras(mBundle);
                    if (currentItem.is_event() == true && currentItem.is_open() == false){
                        if (CommonClass.CheckEvent(currentItem) == true){
                            mTimelineActivity.startActivity(intent);
                        }else{
                            Toast.makeText(mContext, mContext.getString(R.string.event_capsule), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        mTimelineActivity.startActivity(intent);
                    }
                }
            });
            // Both avatar views are reset before choosing one, so a recycled row that showed the
            // profile picture widget returns to the image view.
            VHitem.imgAvatar.setVisibility(View.VISIBLE);
            VHitem.profilePictureView.setVisibility(View.GONE);
            // An empty URL shows the default avatar. A URL containing "facebook" is shown through
            // the profile picture widget. Any other URL is loaded with the shared Picasso, which
            // falls back to the default avatar when loading fails.
            if (!currentItem.getOwner_capsule().getImage_url().equals("")) {
                if(!currentItem.getOwner_capsule().getImage_url().contains("facebook")){
                    Picasso.get().load(currentItem.getOwner_capsule().getImage_url()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(VHitem.imgAvatar);
                }else{
                    VHitem.imgAvatar.setVisibility(View.GONE);
                    VHitem.profilePictureView.setVisibility(View.VISIBLE);
                    // The profile id is the fourth piece of splitting the URL on "/": the scheme
                    // piece, an empty piece, the host, then the first path segment.
                    VHitem.profilePictureView.setProfileId(currentItem.getOwner_capsule().getImage_url().split("/")[3]);
                }
            }else{
                // Cancels any pending Picasso load into this view so an earlier row's image cannot
                // arrive after the default avatar is set.
                Picasso.get().cancelRequest(VHitem.imgAvatar);
                VHitem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }
            // With a video the thumbnail takes one tile after the photos: 1 photo uses the
            // two-tile layout, 2 the three-tile, 3 or more the four-tile, and 0 the single tile
            // with a play icon. For more than 3, the count text is size - 3, so 5 photos show "2".
            if (!currentItem.getVideo_thumb().getUrl().equals("")){
                if (currentItem.getMedias().size() == 1) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.twoImageImg2);
                    VHitem.imgPlay2.setVisibility(View.VISIBLE);
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.twoImageImg1);
                } else if (currentItem.getMedias().size() == 2) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.threeImageImg1);
                    Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(VHitem.threeImageImg2);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.threeImageImg3);
                    VHitem.imgPlay3.setVisibility(View.VISIBLE);
                } else if (currentItem.getMedias().size() == 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.fourImageImg1);
                    Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(VHitem.fourImageImg2);
                    Picasso.get().load(currentItem.getMedias().get(2).getUrl()).into(VHitem.fourImageImg3);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.fourImageImg4);
                    VHitem.imgPlay4.setVisibility(View.VISIBLE);
                } else if (currentItem.getMedias().size() > 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    VHitem.textViewCountImage.setText(String.valueOf(currentItem.getMedias().size() - 3));
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.fourImageImg1);
                    Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(VHitem.fourImageImg2);
                    Picasso.get().load(currentItem.getMedias().get(2).getUrl()).into(VHitem.fourImageImg3);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.fourImageImg4);
                    VHitem.imgPlay4.setVisibility(View.VISIBLE);
                } else {
                    VHitem.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.oneImageImg1);
                    VHitem.imgPlay1.setVisibility(View.VISIBLE);
                }
            }else{
                // Without a video: 1 photo uses one tile, 2 use two, and 3 or more use three
                // tiles. For more than 3 the count text is size - 3, so 6 photos show "3"; with no
                // photos every layout is hidden.
                if (currentItem.getMedias().size() == 1) {
                    VHitem.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    VHitem.imgPlay1.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.oneImageImg1);
                } else if (currentItem.getMedias().size() == 2) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.twoImageImg1);
                    Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(VHitem.twoImageImg2);
                    VHitem.imgPlay2.setVisibility(View.GONE);
                } else if (currentItem.getMedias().size() == 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.imgPlay3.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.threeImageImg1);
                    Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(VHitem.threeImageImg2);
                    Picasso.get().load(currentItem.getMedias().get(2).getUrl()).into(VHitem.threeImageImg3);
                } else if (currentItem.getMedias().size() > 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.imgPlay3.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    VHitem.textViewCountImage.setText(String.valueOf(currentItem.getMedias().size() - 3));
                    Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(VHitem.threeImageImg1);
                    Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(VHitem.threeImageImg2);
                    Picasso.get().load(currentItem.getMedias().get(2).getUrl()).into(VHitem.threeImageImg3);
                } else {
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                }
            }
            //CLICK VIEW IMAGE
            final ArrayList<String> stringArrayList = new ArrayList<>();
            // Photo URLs in list order. Each tile's listener below passes its own place in its
            // layout as "current", which matches a photo's index in this list.
            for (int index = 0; index < currentItem.getMedias().size(); index++) {
                stringArrayList.add(currentItem.getMedias().get(index).getUrl());
            }
            // Video and thumbnail URLs are passed with every image click so ShowImageActivity
            // receives the same set from any tile.
            final String videoUrl = currentItem.getVideo().getUrl();
            final String thumbUrl = currentItem.getVideo_thumb().getUrl();
            VHitem.oneImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 0);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.twoImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 0);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.twoImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 1);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.threeImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 0);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.threeImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 1);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.threeImageImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 2);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.fourImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 0);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.fourImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 1);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.fourImageImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 2);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            VHitem.fourImageImg4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("image", stringArrayList);
                    mBundle.putString("video",videoUrl);
                    mBundle.putString("thumb",thumbUrl);
                    mBundle.putInt("current", 3);
                    intent.putExtras(mBundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            // The capsule icon URL carries the id and the status code from checkEvenCapsule.
            // Memory and network caches are both skipped, so the icon is fetched again on every
            // bind.
            Picasso.get().load("https://capsulemap.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=" + checkEvenCapsule(currentItem))
                    .placeholder(R.drawable.ico_location_map)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(VHitem.imageViewcapsuleIcon);
            // The static map image comes from MapAction using the capsule id and the location
            // elements joined with commas in stored order.
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation()))).into(VHitem.mapCapsule);
            // Sets the static CommonClass.capsuleIdShare before opening the share dialog for this
            // capsule's share page, so code reading that field sees the capsule being shared.
            VHitem.linearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonClass.AnimationView(mTimelineActivity,VHitem.linearShare);
                    CommonClass.capsuleIdShare = currentItem.getId();
                    CommonClass.showDialogShare(mTimelineActivity, "http://capsulemap.example/share/capsule/" + currentItem.getId(), null,mCallbackManager,shareDialog);
                }
            });
            // One, two or three preview comments fill that many slots in order; a null list or any
            // other size, 0 or more than 3 included, hides all three slots.
            if (currentItem.getComments_ex() !=null && currentItem.getComments_ex().size() == 1) {
                VHitem.linearCommentItem1.setVisibility(View.VISIBLE);
                VHitem.linearCommentItem2.setVisibility(View.GONE);
                VHitem.linearCommentItem3.setVisibility(View.GONE);
                VHitem.imgCommentUser1.setVisibility(View.VISIBLE);
                VHitem.commentPicture1.setVisibility(View.GONE);
                if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().equals("")) {
                    if(!currentItem.getComments_ex().get(0).getUser_created().getImage_url().contains("facebook")){
                        // Comment avatars use the same choice as the owner avatar: empty URL gives
                        // the default image, a URL containing "facebook" uses the profile widget,
                        // any other URL loads through Picasso with a placeholder.
                        Picasso.get().load(currentItem.getComments_ex().get(0).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser1);
                    }else{
                        VHitem.imgCommentUser1.setVisibility(View.GONE);
                        VHitem.commentPicture1.setVisibility(View.VISIBLE);
                        VHitem.commentPicture1.setProfileId(currentItem.getComments_ex().get(0).getUser_created().getImage_url().split("/")[3]);
                    }
                } else {
                    Picasso.get().cancelRequest(VHitem.imgCommentUser1);
                    VHitem.imgCommentUser1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
                VHitem.textViewCommentUserName1.setText(currentItem.getComments_ex().get(0).getUser_created().getNickname());
                VHitem.textViewCommentCreated1.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(0).getCreate_at(),mContext));
                VHitem.textViewCommentMessage1.setText(currentItem.getComments_ex().get(0).getMessage());
            } else if (currentItem.getComments_ex() !=null && currentItem.getComments_ex().size() == 2) {
                VHitem.linearCommentItem1.setVisibility(View.VISIBLE);
                VHitem.linearCommentItem2.setVisibility(View.VISIBLE);
                VHitem.linearCommentItem3.setVisibility(View.GONE);
                VHitem.imgCommentUser1.setVisibility(View.VISIBLE);
                VHitem.commentPicture1.setVisibility(View.GONE);
                if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().equals("")) {
                    if(!currentItem.getComments_ex().get(0).getUser_created().getImage_url().contains("facebook")){
                        Picasso.get().load(currentItem.getComments_ex().get(0).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser1);
                    }else{
                        VHitem.imgCommentUser1.setVisibility(View.GONE);
                        VHitem.commentPicture1.setVisibility(View.VISIBLE);
                        VHitem.commentPicture1.setProfileId(currentItem.getComments_ex().get(0).getUser_created().getImage_url().split("/")[3]);
                    }
                } else {
                    Picasso.get().cancelRequest(VHitem.imgCommentUser1);
                    VHitem.imgCommentUser1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
                VHitem.textViewCommentUserName1.setText(currentItem.getComments_ex().get(0).getUser_created().getNickname());
                VHitem.textViewCommentCreated1.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(0).getCreate_at(),mContext));
                VHitem.textViewCommentMessage1.setText(currentItem.getComments_ex().get(0).getMessage());

                VHitem.imgCommentUser2.setVisibility(View.VISIBLE);
                VHitem.commentPicture2.setVisibility(View.GONE);
                if (!currentItem.getComments_ex().get(1).getUser_created().getImage_url().equals("")) {
                    if(!currentItem.getComments_ex().get(1).getUser_created().getImage_url().contains("facebook")){
                        Picasso.get().load(currentItem.getComments_ex().get(1).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser2);
                    }else{
                        VHitem.imgCommentUser2.setVisibility(View.GONE);
                        VHitem.commentPicture2.setVisibility(View.VISIBLE);
                        VHitem.commentPicture2.setProfileId(currentItem.getComments_ex().get(1).getUser_created().getImage_url().split("/")[3]);
                    }
                } else {
                    Picasso.get().cancelRequest(VHitem.imgCommentUser2);
                    VHitem.imgCommentUser2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
                VHitem.textViewCommentUserName2.setText(currentItem.getComments_ex().get(1).getUser_created().getNickname());
                VHitem.textViewCommentCreated2.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(1).getCreate_at(),mContext));
                VHitem.textViewCommentMessage2.setText(currentItem.getComments_ex().get(1).getMessage());
            } else if (currentItem.getComments_ex() !=null && currentItem.getComments_ex().size() == 3) {
                VHitem.linearCommentItem1.setVisibility(View.VISIBLE);
                VHitem.linearCommentItem2.setVisibility(View.VISIBLE);
                VHitem.linearCommentItem3.setVisibility(View.VISIBLE);
                VHitem.imgCommentUser1.setVisibility(View.VISIBLE);
                VHitem.commentPicture1.setVisibility(View.GONE);
                if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().equals("")) {
                    if(!currentItem.getComments_ex().get(0).getUser_created().getImage_url().contains("facebook")){
                        Picasso.get().load(currentItem.getComments_ex().get(0).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser1);
                    }else{
                        VHitem.imgCommentUser1.setVisibility(View.GONE);
                        VHitem.commentPicture1.setVisibility(View.VISIBLE);
                        VHitem.commentPicture1.setProfileId(currentItem.getComments_ex().get(0).getUser_created().getImage_url().split("/")[3]);
                    }
                } else {
                    Picasso.get().cancelRequest(VHitem.imgCommentUser1);
                    VHitem.imgCommentUser1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
                VHitem.textViewCommentUserName1.setText(currentItem.getComments_ex().get(0).getUser_created().getNickname());
                VHitem.textViewCommentCreated1.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(0).getCreate_at(),mContext));
                VHitem.textViewCommentMessage1.setText(currentItem.getComments_ex().get(0).getMessage());

                VHitem.imgCommentUser2.setVisibility(View.VISIBLE);
                VHitem.commentPicture2.setVisibility(View.GONE);
                if (!currentItem.getComments_ex().get(1).getUser_created().getImage_url().equals("")) {
                    if(!currentItem.getComments_ex().get(1).getUser_created().getImage_url().contains("facebook")){
                        Picasso.get().load(currentItem.getComments_ex().get(1).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser2);
                    }else{
                        VHitem.imgCommentUser2.setVisibility(View.GONE);
                        VHitem.commentPicture2.setVisibility(View.VISIBLE);
                        VHitem.commentPicture2.setProfileId(currentItem.getComments_ex().get(1).getUser_created().getImage_url().split("/")[3]);
                    }
                } else {
                    Picasso.get().cancelRequest(VHitem.imgCommentUser2);
                    VHitem.imgCommentUser2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
                VHitem.textViewCommentUserName2.setText(currentItem.getComments_ex().get(1).getUser_created().getNickname());
                VHitem.textViewCommentCreated2.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(1).getCreate_at(),mContext));
                VHitem.textViewCommentMessage2.setText(currentItem.getComments_ex().get(1).getMessage());

                VHitem.imgCommentUser3.setVisibility(View.VISIBLE);
                VHitem.commentPicture3.setVisibility(View.GONE);
                if (!currentItem.getComments_ex().get(2).getUser_created().getImage_url().equals("")) {
                    if(!currentItem.getComments_ex().get(2).getUser_created().getImage_url().contains("facebook")){
                        Picasso.get().load(currentItem.getComments_ex().get(2).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser3);
                    }else{
                        VHitem.imgCommentUser3.setVisibility(View.GONE);
                        VHitem.commentPicture3.setVisibility(View.VISIBLE);
                        VHitem.commentPicture3.setProfileId(currentItem.getComments_ex().get(2).getUser_created().getImage_url().split("/")[3]);
                    }
                } else {
                    Picasso.get().cancelRequest(VHitem.imgCommentUser3);
                    VHitem.imgCommentUser3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
                VHitem.textViewCommentUserName3.setText(currentItem.getComments_ex().get(2).getUser_created().getNickname());
                VHitem.textViewCommentCreated3.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(2).getCreate_at(),mContext));
                VHitem.textViewCommentMessage3.setText(currentItem.getComments_ex().get(2).getMessage());
            } else {
                VHitem.linearCommentItem1.setVisibility(View.GONE);
                VHitem.linearCommentItem2.setVisibility(View.GONE);
                VHitem.linearCommentItem3.setVisibility(View.GONE);
            }
            // Stores the capsule in the static capsuleToFocus of both map activities, posts
            // MapGroupAndFriend on the default EventBus and finishes this activity.
            VHitem.linearMapAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupMapActivity.capsuleToFocus = currentItem;
                    FriendMapActivity.capsuleToFocus = currentItem;
                    EventBus.getDefault().post(new MapGroupAndFriend());
                    mTimelineActivity.finish();
                }
            });
            // A tap anywhere on the row follows the same rules as the comment button, including
            // the closed-event toast.
            VHitem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, DetailCapsuleGroupActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("capsuleItem",currentItem);
                    intent.putExtra("groupID",mGroupId);
                    intent.putExtras(mBundle);
                    if (currentItem.is_event() == true && currentItem.is_open() == false){
                        if (CommonClass.CheckEvent(currentItem) == true){
                            mTimelineActivity.startActivity(intent);
                        }else{
                            Toast.makeText(mContext, mContext.getString(R.string.event_capsule), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        mTimelineActivity.startActivity(intent);
                    }
                }
            });
        }else if (holder instanceof LoadingViewHolder) {
            // The loading row has nothing to bind; the cast is only a type check.
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
        }
    }

    /**
     * Looks up every view of row_timeline once per inflated row so binds do not repeat
     * findViewById. A field whose id is missing from the layout stays null.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView textViewIf1Lock, textViewIf2Lock, textViewIf3Lock, textViewTitleLock, textViewViewMore, textViewCountImage, textViewCountImage_2, textMessage, textViewMinutes;
        TextView textViewName, textViewAddress, textViewLikes, textViewComments;
        ImageView imgAvatar, imgAction;
        ImageView oneImageImg1, imgPlay1, twoImageImg1, twoImageImg2, imgPlay2, threeImageImg1, threeImageImg2;
        ImageView threeImageImg3, imgPlay3, fourImageImg1, fourImageImg2, fourImageImg3, fourImageImg4, imgPlay4;
        LinearLayout LinearMessage, Linearcommentliketop, Linearliketop, Linearcommenttop, imgAll, linearThumb, linearCommentItem1, linearCommentItem2, linearCommentItem3;
        LinearLayout linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage, linearLike, linearComment, linearShare, linearMapAdd, groupName;
        Button buttonRute;
        ImageView imgCommentUser1, imgCommentUser2, imgCommentUser3, mapCapsule, imageViewcapsuleIcon, imageThumb;
        TextView textViewCommentUserName1, textViewCommentUserName2, textViewCommentUserName3, textViewCommentCreated1, textViewCommentCreated2, textViewCommentCreated3, textViewCommentMessage1, textViewCommentMessage2, textViewCommentMessage3, textViewTitleThumb, textViewDescThumb,sender, receiver;
        ExpandableTextView linearExpand;
        LikeButtonView imageviewLike;
        ProfilePictureView profilePictureView,commentPicture1,commentPicture2,commentPicture3;

        public VHItem(View v) {
            super(v);
            textViewIf1Lock = v.findViewById(R.id.textViewIf1Lock);
            textViewIf2Lock = v.findViewById(R.id.textViewIf2Lock);
            textViewIf3Lock = v.findViewById(R.id.textViewIf3Lock);
            textViewTitleLock = v.findViewById(R.id.textViewTitleLock);
            LinearMessage = v.findViewById(R.id.LinearMessage);
            Linearcommentliketop = v.findViewById(R.id.Linearcommentliketop);
            Linearliketop = v.findViewById(R.id.Linearliketop);
            Linearcommenttop = v.findViewById(R.id.Linearcommenttop);
            textViewName = v.findViewById(R.id.textViewName);
            textViewMinutes = v.findViewById(R.id.textViewMinutes);
            textViewAddress = v.findViewById(R.id.textViewAddress);
            linearExpand =  v.findViewById(R.id.expand_text_view);
            textMessage = v.findViewById(R.id.textViewMessage);
            textViewViewMore = v.findViewById(R.id.textViewViewMore);
            textViewLikes = v.findViewById(R.id.textViewLikes);
            textViewComments = v.findViewById(R.id.textViewComments);
            textViewCountImage = v.findViewById(R.id.textViewCountImage);
            textViewCountImage_2 = v.findViewById(R.id.textViewCountImage_2);
            imgAvatar = v.findViewById(R.id.imgAvatar);
            imgAction = v.findViewById(R.id.imgAction);
            imgAll = v.findViewById(R.id.linearImage);
            oneImageImg1 = v.findViewById(R.id.oneImageImg1);
            imgPlay1 = v.findViewById(R.id.imgPlay1);
            twoImageImg1 = v.findViewById(R.id.twoImageImg1);
            twoImageImg2 = v.findViewById(R.id.twoImageImg2);
            imgPlay2 = v.findViewById(R.id.imgPlay2);
            threeImageImg1 = v.findViewById(R.id.threeImageImg1);
            threeImageImg2 = v.findViewById(R.id.threeImageImg2);
            threeImageImg3 = v.findViewById(R.id.threeImageImg3);
            imgPlay3 = v.findViewById(R.id.imgPlay3);
            fourImageImg1 = v.findViewById(R.id.fourImageImg1);
            fourImageImg2 = v.findViewById(R.id.fourImageImg2);
            fourImageImg3 = v.findViewById(R.id.fourImageImg3);
            fourImageImg4 = v.findViewById(R.id.fourImageImg4);
            imgPlay4 = v.findViewById(R.id.imgPlay4);
            imageviewLike = v.findViewById(R.id.imgLikeIcon);
            linearLike = v.findViewById(R.id.linearLike);
            linearComment = v.findViewById(R.id.linearComment);
            linearShare = v.findViewById(R.id.imgShareIcon);
            linearLayoutOneImage = v.findViewById(R.id.linearLayoutOneImage);
            linearLayoutTwoImage = v.findViewById(R.id.linearLayoutTwoImage);
            linearLayoutThreeImage = v.findViewById(R.id.linearLayoutThreeImage);
            linearLayoutFourImage = v.findViewById(R.id.linearLayoutFourImage);
            buttonRute = v.findViewById(R.id.buttonRute);
            profilePictureView = v.findViewById(R.id.profilePicture);
            mapCapsule = v.findViewById(R.id.mapCapsule);
            imageViewcapsuleIcon = v.findViewById(R.id.imageViewcapsuleIcon);
            linearMapAdd = v.findViewById(R.id.ln_MapAdd);
            linearThumb = v.findViewById(R.id.linearThumb);
            imageThumb = v.findViewById(R.id.imageThumb);
            textViewTitleThumb = v.findViewById(R.id.titleThumb);
            textViewDescThumb = v.findViewById(R.id.descriptionThumb);
            sender = v.findViewById(R.id.textViewSender);
            receiver = v.findViewById(R.id.textViewReceiver);
            groupName = v.findViewById(R.id.nameGroup);
            linearCommentItem1 = v.findViewById(R.id.Comment_1);
            linearCommentItem2 = v.findViewById(R.id.Comment_2);
            linearCommentItem3 = v.findViewById(R.id.Comment_3);
            commentPicture1 = v.findViewById(R.id.profilePictureCommet_1);
            commentPicture2 = v.findViewById(R.id.profilePictureCommet_2);
            commentPicture3 = v.findViewById(R.id.profilePictureCommet_3);
            imgCommentUser1 = v.findViewById(R.id.imgAvatarComment_1);
            imgCommentUser2 = v.findViewById(R.id.imgAvatarComment_2);
            imgCommentUser3 = v.findViewById(R.id.imgAvatarComment_3);
            textViewCommentUserName1 = v.findViewById(R.id.textViewNameComment_1);
            textViewCommentUserName2 = v.findViewById(R.id.textViewNameComment_2);
            textViewCommentUserName3 = v.findViewById(R.id.textViewNameComment_3);
            textViewCommentCreated1 = v.findViewById(R.id.textViewMinutesComment_1);
            textViewCommentCreated2 = v.findViewById(R.id.textViewMinutesComment_2);
            textViewCommentCreated3 = v.findViewById(R.id.textViewMinutesComment_3);
            textViewCommentMessage1 = v.findViewById(R.id.textViewComment_1);
            textViewCommentMessage2 = v.findViewById(R.id.textViewComment_2);
            textViewCommentMessage3 = v.findViewById(R.id.textViewComment_3);
        }
    }

    /**
     * Holder for layout_loading_item, used for the null sentinel position; it keeps no fields.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the loading sentinel while it is present.
        return mCapsuleItems.size();
    }

    /**
     * Deletes the capsule at a fixed list position through the API. Its progress and result appear
     * on the button and message of the currently open delete dialog.
     */
    private class deleteCapsuleAsyncTask extends AsyncTask<CapsuleGroupItem, Void, CapsuleItem> {
        /**
         * Index into mCapsuleItems taken when the dialog was opened. It is used both for retry and
         * for removal, so list changes in between shift which entry it names.
         */
        int mCapsulePosition;

        protected deleteCapsuleAsyncTask(int pCapsulePosition) {
            mCapsulePosition = pCapsulePosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Switches the dialog button into its indeterminate in-progress state; later results
            // set 0 for idle and 100 for done.
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected CapsuleItem doInBackground(CapsuleGroupItem... params) {
            // The token is read inside doInBackground, off the UI thread, and passed to
            // ApiCapsule.deleteCapsule.
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            // A capsule with no group (a user's timeline) sends no group id.
            return ApiCapsule.deleteCapsule(accountPref.getString("user_token"), params[0].getId(), "", params[0].getGroup() == null ? "" : params[0].getGroup().getId());
        }

        @Override
        protected void onPostExecute(final CapsuleItem pCapsule) {
            // A "0" status returns the button to idle with retry text and rewires it to run a new
            // task for the same position.
            if (pCapsule.getStatus().equals("0")) {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new deleteCapsuleAsyncTask(mCapsulePosition).execute(mCapsuleItems.get(mCapsulePosition));
                    }
                });
            } else if (pCapsule.getStatus().equals("1")) {
                // A "1" status marks the button done, calls removeCapsule on both map activities,
                // drops the entry at the stored position, redraws the list, turns OK into a close
                // button and hides cancel.
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                FriendMapActivity.removeCapsule();
                GroupMapActivity.removeCapsule();
                mCapsuleItems.remove(mCapsulePosition);
                notifyDataSetChanged();
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (pCapsule.getStatus().equals("401")) {
                mDialog.dismiss();
                Intent mIntent = new Intent(mContext, RelogActivity.class);
                mTimelineActivity.startActivity(mIntent);
                mTimelineActivity.finish();
            }
        }
    }
    /**
     * Alert for liking one's own capsule. Its OK handler is empty because an AlertDialog button
     * already dismisses the dialog.
     */
    private void popupLikeMyCapsule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mContext.getString(R.string.alert));
        builder.setMessage(mContext.getResources().getString(R.string.dialog_like_my_capsule));

        builder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });

        builder.show();
    }
    /**
     * Builds the delete confirmation and stores its message and buttons in the shared fields that
     * deleteCapsuleAsyncTask updates.
     */
    private void popupDeleteCapsule(final int pCapsulePosition) {
        mDialog = new Dialog(mTimelineActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or outside taps cannot close it while a delete is in progress;
        // only the cancel button or a final OK does.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);

        // A transparent window background lets the custom dialog layout draw its own shape.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView mIcon = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);

        mMessage.setText(mContext.getString(R.string.dialog_description_delete_capsule));
        mIcon.setImageResource(R.drawable.ic_warning_white_24dp);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the stored position at tap time and passes it to a new delete
                // task.
                new deleteCapsuleAsyncTask(pCapsulePosition).execute(mCapsuleItems.get(pCapsulePosition));
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Sends a like for one capsule and applies the result to the item and host. mState "0" selects
     * the group endpoint, any other value the friend endpoint.
     */
    private class likeCapsuleAsyncTask extends AsyncTask<String, Void, String> {
        private String mState;
        private CapsuleGroupItem currentItem;
        private VHItem VHitem;
        public likeCapsuleAsyncTask(String pState, VHItem VHitem, CapsuleGroupItem currentItem) {
            mState = pState;
            this.VHitem = VHitem;
            this.currentItem = currentItem;
        }

        @Override
        protected String doInBackground(String... params) {
            // The token is read in the background and sent with the capsule id, which comes from
            // execute's first argument.
            SecurePreferences accountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            if (mState.equals("0")) {
                return ApiGroup.likeCapsule(accountPref.getString("user_token"), params[0]);
            } else {
                return ApiFriend.likeCapsuleFriend(accountPref.getString("user_token"), params[0]);
            }
        }

        @Override
        protected void onPostExecute(String pLikeCapsuleState) {
            // Group result: "1" reports an analytics event through Repro.track and marks the item
            // liked, "401" opens RelogActivity and finishes the host, "999" shows a toast. Other
            // values change nothing.
            if (mState.equals("0")) {
                if (pLikeCapsuleState.equals("1")) {
                    Repro.track("AND_EV_LIKE");
                    currentItem.setIs_like(true);
                } else if (pLikeCapsuleState.equals("401")) {
                    Intent mIntent = new Intent(mContext, RelogActivity.class);
                    mTimelineActivity.startActivity(mIntent);
                    mTimelineActivity.finish();
                } else if (pLikeCapsuleState.equals("999")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Friend result: "1" marks liked, "401" relogs, "999" reloads the friend map and
                // the group timeline with a not-found toast, "666" shows the private-capsule
                // alert, and "0" shows a failure toast.
                if (pLikeCapsuleState.equals("1")) {
                    currentItem.setIs_like(true);
                } else if (pLikeCapsuleState.equals("401")) {
                    Intent mIntent = new Intent(mContext, RelogActivity.class);
                    mTimelineActivity.startActivity(mIntent);
                    mTimelineActivity.finish();
                } else if (pLikeCapsuleState.equals("999")) {
                    FriendMapActivity.loadMap();
                    TimelineGroupActivity.Refresh();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.not_found_capsule), Toast.LENGTH_SHORT).show();
                } else if (pLikeCapsuleState.equals("666")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                    builder.setTitle(mContext.getResources().getString(R.string.alert));
                    builder.setMessage(mContext.getResources().getString(R.string.capsule_private));
                    // The timeline refresh and friend map reload start before the alert is shown,
                    // so the alert may appear over a list already being reloaded.
                    TimelineGroupActivity.Refresh();
                    FriendMapActivity.loadMap();
                    builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (pLikeCapsuleState.equals("0")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    /**
     * Returns the first 10 characters; a shorter input throws StringIndexOutOfBoundsException.
     */
    private String getday(String pdayTime) {
        String day = pdayTime.substring(0, 10);
        return day;
    }
    /**
     * Status code sent with the capsule icon request: "2" for any open capsule, even an event, "1"
     * for a closed event, "3" for a closed non-event.
     */
    private static String checkEvenCapsule(CapsuleGroupItem capsuleItem) {
        StringBuilder stringBuilder = new StringBuilder();
        if (capsuleItem.is_open() == true) {
            stringBuilder.append("2");
        } else {
            if (capsuleItem.is_event() == true) {
                stringBuilder.append("1");
            } else {
                stringBuilder.append("3");
            }
        }
        return stringBuilder.toString();
    }
    // Reads the Open Graph title, description and image of the page for the link preview.
    public static Thumbnail parsePageHeaderInfo(String pUrl) throws Exception {

        // Relaxes the calling thread's StrictMode policy to allow everything, so the blocking
        // Jsoup request below can run when this is called from onBindViewHolder on the main
        // thread. The relaxed policy stays in effect after this method returns.
        StrictMode.ThreadPolicy mPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(mPolicy);
        Thumbnail mThumbnail = new Thumbnail();
        // Downloads and parses the page; network or HTTP errors throw out of this method, and the
        // bind code catches them.
        Document doc = Jsoup.connect(pUrl).get();

        Elements title = doc.select("meta[property=og:title]");
        String mtitle;
        if (title != null) {
            // Elements.attr returns the content attribute of the first matching tag, or an empty
            // string when no tag matches, so a page without the tag gives an empty title.
            mtitle = title.attr("content");
        } else {
            mtitle = doc.title();
        }

        Elements description = doc.select("meta[property=og:description]");
        String mDescription = null;
        // The description and image follow the same rule, so a missing tag becomes an empty
        // string, which the bind code treats as absent when deciding whether to show the preview
        // card.
        if (description != null) {
            mDescription = description.attr("content");
        }

        Elements pageImage = doc.select("meta[property=og:image]");
        String mpageImage = null;
        if (pageImage != null) {
            mpageImage = pageImage.attr("content");
        }

        // Each value is set only when non-null; the Thumbnail keeps its own defaults otherwise.
        if (mpageImage != null) {
            mThumbnail.setImage_thumb(mpageImage);
        }

        if (mtitle != null) {
            mThumbnail.setTitle_thumb(mtitle);
        }

        if (mDescription != null) {
            mThumbnail.setDescription_thumb(mDescription);
        }

        return mThumbnail;
    }
    /**
     * Finds every link that starts with http, https or www at a word boundary, in text order. An
     * optional leading "(" may be matched and is removed together with a matching trailing ")".
     * The result is empty when there are no links, and a null text throws when the matcher is
     * built.
     */
    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();
        String regex = "\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            // Only a link wrapped in parentheses at both ends is unwrapped; a link that merely
            // ends with ")" keeps it.
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }
    /**
     * Wraps the first link of the text in an HTML anchor. The link itself is compiled as a pattern
     * and the last place it matches is replaced; text without a link throws from get(0).
     */
    private String viewLink(String htmlString)
    {
        String rtLink = "";
        String str = pullLinks(htmlString).get(0).toString();

        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(htmlString);
        int start = 0;
        int end = 0;
        // The loop keeps overwriting start and end, so the last match wins. With no match both
        // stay 0 and the anchor is inserted at the front.
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        // Text before the match, a space-padded anchor whose href and label are the first link,
        // then the text after the match.
        rtLink = htmlString.substring(0, start) + " <a href=\"" + pullLinks(htmlString).get(0).toString() + "\">" + pullLinks(htmlString).get(0).toString() + "</a> " +
                htmlString.substring(end);
        // Logs the built string under the tag htmlLink.
        Log.d("htmlLink",""+rtLink);
        return rtLink;
    }
    /**
     * Fetches share information for a capsule with two string parameters and, while the request
     * runs, shows the adapter's spinner. The result decides between the share dialog, a
     * private-capsule alert, relogging or a toast.
     */
    public class getShareInfoAsynTask extends AsyncTask<String, Void, ShareInfo> {
        /**
         * The row whose share button is animated and the capsule id used to build the share link
         * and stored in CommonClass.capsuleIdShare.
         */
        VHItem layoutheader;
        String header;
        public getShareInfoAsynTask(VHItem layoutheader,String header){
            this.layoutheader = layoutheader;
            this.header = header;
        }
        @Override
        protected ShareInfo doInBackground(String... params) {
            // Passes execute's first two arguments to ApiMap.Get_accessibility, so callers must
            // supply at least two.
            return ApiMap.Get_accessibility(params[0],params[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressDialog.setMessage(mContext.getString(R.string.loading));
            mprogressDialog.show();
        }
        @Override
        protected void onPostExecute(final ShareInfo pShareInfo) {
            super.onPostExecute(pShareInfo);
            mprogressDialog.dismiss();
            // Status "1" with share URL "public" animates the row's share button and opens the
            // share dialog for the stored id. Any other share URL shows the private alert and
            // starts the timeline and friend map reloads.
            if (pShareInfo.getStatus().equals("1")) {
                if (pShareInfo.getShareUrl().equals("public")){
                    CommonClass.AnimationView(mTimelineActivity,layoutheader.linearShare);
                    CommonClass.capsuleIdShare = header;
                    CommonClass.showDialogShare(mTimelineActivity, "http://capsulemap.example/share/capsule/" +  header, null,mCallbackManager,shareDialog);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                    builder.setTitle(mContext.getResources().getString(R.string.alert));
                    builder.setMessage(mContext.getResources().getString(R.string.capsule_private));
                    TimelineGroupActivity.Refresh();
                    FriendMapActivity.loadMap();
                    builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }else if (pShareInfo.getStatus().equals("401")) {
                Intent mIntent = new Intent(mContext, RelogActivity.class);
                mTimelineActivity.startActivity(mIntent);
                mTimelineActivity.finish();
            }else if (pShareInfo.getStatus().equals("999")) {
                FriendMapActivity.loadMap();
                TimelineGroupActivity.Refresh();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_found_capsule), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
