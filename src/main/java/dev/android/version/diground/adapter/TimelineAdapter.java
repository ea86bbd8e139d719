/*
 * Binds capsule records to RecyclerView rows, each showing author, media tiles, link preview, lock
 * conditions, like and comment counts and a map image, while a null list entry becomes a spinner
 * footer row. A scroll listener asks the caller for the next page, and the caller answers through
 * addAll, addItemMore, setProgressMore and setMoreLoading. Row taps pass the capsule on to detail,
 * map, image, web and edit screens, often after writing static fields in CommonClass and the map
 * fragments. Likes, share checks and deletions run as AsyncTasks whose results update the list,
 * those shared statics and the delete dialog that popupDeleteCapsule opens.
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
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.DetailCapsuleGroupActivity;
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
import dev.android.version.diground.customView.ExpandableTextView;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.likeanimation.LikeButtonView;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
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
 * Implements Constant so that constants such as PATTERN_PHONE, used below when linkifying
 * messages, are in scope without qualification. The adapter edits the list object it was given, so
 * the caller sees every addition and removal made here. Each edit in this class is paired with a
 * notify call so RecyclerView positions stay in step with the list.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {

    private static int mScreenWidth, mScreenHeight;
    /**
     * Application context, used for resources, string lookups and SecurePreferences. Dialogs,
     * popup menus and startActivity calls go through mTimelineActivity instead, because a dialog
     * needs an activity window to attach to.
     */
    private Context mContext;
    private Activity mTimelineActivity;
    /**
     * mCheck selects behaviour: the value "0" makes icon and map taps focus the capsule on
     * MapsFragment and close this screen, shows up to three comment previews, and marks opened
     * capsules in CommonClass.capsuleListGlobal; any other value takes the category or group path.
     * mAccess holds the access value returned by the most recent share lookup.
     */
    private String mCheck, mAccess;
    /**
     * Receives onLoadMore when a downward scroll nears the end of the list; it may be null, in
     * which case scrolling only closes the isMoreLoading latch.
     */
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Share dialog supplied by the caller and handed, with mCallbackManager, to
     * CommonClass.showDialogShare when a public capsule is shared.
     */
    private ShareDialog shareDialog;
    private ArrayList<CapsuleItem> mCapsuleItems;
    /**
     * One progress dialog reused by every share lookup: shown in its onPreExecute and dismissed in
     * its onPostExecute.
     */
    private ProgressDialog mprogressDialog;
    private CallbackManager mCallbackManager;
    /**
     * View type codes: getItemViewType returns VIEW_TYPE_LOADING for a null list entry and
     * TYPE_ITEM for anything else, and onCreateViewHolder rejects any other code.
     */
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * Set true as soon as a load-more request fires and stays true until the caller calls
     * setMoreLoading(false), so further downward scrolls while a page is in flight do not request
     * it again.
     */
    private boolean isMoreLoading = false;
    /**
     * How near to the end, in items, the first visible position must come before more is
     * requested; see the worked case in the scroll listener.
     */
    private int visibleThreshold = 1;
    /**
     * Scroll snapshot written on each downward scroll and read only within that same callback.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Must be supplied through setLinearLayoutManager before the first downward scroll, because
     * the scroll listener reads its item count and first visible position without a null check.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Views of the delete confirmation dialog. popupDeleteCapsule assigns all four, and the delete
     * AsyncTasks read them later, so those tasks must only start after that method has built the
     * dialog.
     */
    private CircularProgressButton mButtonOk;
    private Button mButtonCancel;
    private TextView mMessage;
    private Dialog mDialog;
    /**
     * Fade-in from 20 percent to full opacity lasting 100 ms after a 100 ms start offset, not held
     * after it ends.
     */
    public AlphaAnimation animation;

    /**
     * Stores the caller's list itself, so later edits here are visible to the caller and edits by
     * the caller show up here. The screen size arguments go into static fields, shared by every
     * instance of this adapter.
     */
    public TimelineAdapter(Activity mTimelineActivity, ArrayList<CapsuleItem> mListItems,
                           int screenWidth, int screenHeight, String check, OnLoadMoreListener onLoadMoreListener,
                           ShareDialog mShareDialog) {
        mContext = mTimelineActivity.getApplicationContext();
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        this.mTimelineActivity = mTimelineActivity;
        mCheck = check;
        mOnLoadMoreListener = onLoadMoreListener;
        mCapsuleItems = mListItems;
        // Built on the activity because a ProgressDialog needs an activity window; it is created
        // once per adapter and reused.
        mprogressDialog = new ProgressDialog(mTimelineActivity);
        // One Facebook SDK callback manager for the adapter's lifetime, passed along with each
        // share request.
        mCallbackManager = CallbackManager.Factory.create();
        animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(100);
        animation.setFillAfter(false);
        shareDialog = mShareDialog;
    }

    /**
     * Turns a capsule's state into the status parameter sent with its icon request: open gives
     * "2", an unopened event gives "1", anything else "3". Openness is tested first, so an open
     * event still yields "2".
     */
    private static String checkEvenCapsule(CapsuleItem currentItem){
        String mCheck;
        if (currentItem.is_open()){
            mCheck = "2";
        } else if (currentItem.is_event()){
            mCheck = "1";
        } else{
            mCheck = "3";
        }

        return mCheck;
    }

    /**
     * Fetches the page at url and reads its Open Graph title, description and image into a
     * Thumbnail. It blocks the calling thread for the whole download, and any connection or parse
     * failure propagates to the caller, which in onBindViewHolder treats it as having no preview.
     */
    public static Thumbnail parsePageHeaderInfo(String url) throws Exception {
        // Replaces the calling thread's StrictMode policy with one that permits everything, so the
        // network request below is not rejected when this runs on the main thread; the relaxed
        // policy stays in force on that thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String siteUrl = null;
        Thumbnail thumbnail = new Thumbnail();

        Document document = null;
        // Performs an HTTP GET and parses the response into a Document; a malformed url or a
        // failed connection throws here, before any Thumbnail field is set.
        document = Jsoup.connect(url).get();

        // Jsoup's Elements.attr returns the empty string when no selected element carries the
        // attribute, so a page without these meta tags yields empty title, description and image
        // strings rather than nulls. onBindViewHolder checks for those empty strings to decide
        // whether to show the preview card and its image.
        Elements elements = document.select("meta[property=og:title]");
        if (elements != null) {
            siteUrl = elements.attr("content");
        } else {
            siteUrl = document.title();
        }

        String imageTitleUrl = null;
        Elements elementsDe = document.select("meta[property=og:description]");
        if (elementsDe !=null){
            imageTitleUrl = elementsDe.attr("content");
        }
        Elements el = document.select("meta[property=og:image]");
        String imageUrl = null;
        if (el != null) {
            imageUrl = el.attr("content");
        }

        if (imageUrl != null) {
            thumbnail.setImage_thumb(imageUrl);
        }

        if (siteUrl != null) {
            thumbnail.setTitle_thumb(siteUrl);
        }

        if (imageTitleUrl != null) {
            thumbnail.setDescription_thumb(imageTitleUrl);
        }
        return thumbnail;
    }

    /**
     * Supplies the layout manager that the scroll listener queries; it has to be set before that
     * listener first fires.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Attaches a scroll listener that requests the next page when a downward scroll brings the
     * list near its end. It shares isMoreLoading with setMoreLoading, forming a latch: one request
     * per page until the caller reopens it.
     */
    public void setRecyclerView(RecyclerView rv){
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls and horizontal-only scrolls (dy of zero or less) never trigger
                // loading.
                if(dy > 0) //check for scroll down
                {
                    // getChildCount counts the row views currently attached to the RecyclerView,
                    // which serves as the number of rows on screen.
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Worked case: 20 items, 5 attached rows and first visible position 14 give 20
                    // - 5 = 15 on the left and 14 + 1 = 15 on the right, so 15 <= 15 fires; at
                    // first visible position 13 the right side is 14 and nothing happens yet.
                    if (!isMoreLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The latch closes whether or not a listener exists, so with no listener
                        // nothing asks again until setMoreLoading(false) is called.
                        isMoreLoading = true;
                    }
                }
            }
        });
    }

    /*Replace all capsules with a refreshed list*/
    public void addAll(ArrayList<CapsuleItem> capsuleItems){
        // Empties and refills the same list object rather than swapping in the new one, so the
        // caller's reference stays current. notifyDataSetChanged rebinds every row because any
        // position may have changed, and a spinner footer present before the refresh is discarded
        // by the clear.
        if(!mCapsuleItems.isEmpty()){
            mCapsuleItems.clear();
        }
        mCapsuleItems.addAll(capsuleItems);
        notifyDataSetChanged();
    }

    /*Call method load more*/
    public void addItemMore(ArrayList<CapsuleItem> capsuleItems){
        // Appends a page.
        mCapsuleItems.addAll(capsuleItems);
        // Worked case: 10 items plus a 5-item page gives size 15, so the inserted range starts at
        // 15 - 5 = 10 with length 5. The spinner footer should be removed first with
        // setProgressMore(false), or the new page lands after the null entry.
        notifyItemRangeInserted(mCapsuleItems.size() - capsuleItems.size(), capsuleItems.size());
    }

    /**
     * Replaces, in place, the first entry whose ID equals the old capsule's ID; later entries with
     * the same ID are untouched. When no ID matches the list is unchanged, yet every row is still
     * rebound.
     */
    public void updateItem(CapsuleItem oldCapsule, CapsuleItem newCapsule){
        for (int i=0; i<mCapsuleItems.size(); i++){
            if (mCapsuleItems.get(i).getID().equals(oldCapsule.getID())){
                mCapsuleItems.set(i, newCapsule);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose ID matches the given capsule's ID; with no match nothing
     * is removed but the whole list is still redrawn.
     */
    public void removeItem(CapsuleItem delCapsule){
        for (int i=0; i<mCapsuleItems.size(); i++){
            if (mCapsuleItems.get(i).getID().equals(delCapsule.getID())){
                mCapsuleItems.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reopens (false) or closes (true) the load-more latch. The caller passes false after each
     * page has arrived, otherwise the scroll listener will not request another.
     */
    public void setMoreLoading(boolean moreLoading) {
        isMoreLoading = moreLoading;
    }

    /**
     * Adds or removes the spinner footer, a null entry that getItemViewType maps to
     * VIEW_TYPE_LOADING. Showing it reads the last element, so the list must hold at least one
     * item; hiding it removes whatever the last element is, so false belongs only after a footer
     * was added.
     */
    public void setProgressMore(final boolean isProgress) {
        // The null check keeps a second footer from being appended.
        if (isProgress && mCapsuleItems.get(mCapsuleItems.size() - 1) != null) {
            // The insertion is posted to the current thread's Looper instead of run immediately,
            // so it takes place after the current call stack, such as the scroll callback that
            // asked for more, has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mCapsuleItems.add(null);
                    // Reports the footer at its new index, the last position after the add.
                    notifyItemInserted(mCapsuleItems.size() - 1);
                }
            });
        } else if (!isProgress) {
            // Worked case: ten items plus the footer at index 10 make size 11; after removal the
            // size is 10, which equals the old footer index passed to notifyItemRemoved.
            mCapsuleItems.remove(mCapsuleItems.size() - 1);
            notifyItemRemoved(mCapsuleItems.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the spinner footer; every real capsule uses TYPE_ITEM.
        return mCapsuleItems.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Capsule rows inflate row_timeline and get a VHItem that looks up all of its child views
        // once; the footer inflates layout_loading_item with an empty holder.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline, parent, false);
            viewHolder = new VHItem(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            // Any other view type is a programming error, so creation fails with an exception
            // instead of returning a null holder.
            throw new RuntimeException("there is no type that matches the type "
                                        + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    /**
     * Fills one capsule row and installs every click handler on it. Holders are recycled, so each
     * visibility, text and listener must be set on every branch, or a value left by the previous
     * capsule in this holder stays on screen. The handlers capture currentItem and position as
     * they are at bind time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof VHItem) {
            final CapsuleItem currentItem = mCapsuleItems.get(position);

            final VHItem VHitem = (VHItem) holder;
            // The like icon itself is never clickable; taps go to linearLike. An already-liked
            // capsule gets no handler, so a capsule can be liked once from this list and not
            // unliked.
            if (currentItem.is_like()) {
                VHitem.imageviewLike.setChecked(true);
                VHitem.imageviewLike.setClickable(false);
                VHitem.linearLike.setOnClickListener(null);
            } else {
                VHitem.imageviewLike.setChecked(false);
                VHitem.imageviewLike.setClickable(false);
                VHitem.linearLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonClass.AnimationView(mTimelineActivity, VHitem.linearLike);
                        SecurePreferences pref = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
                        // The stored user_id is compared with the capsule owner's ID so that
                        // owners cannot like their own capsule; they get an explanatory dialog
                        // instead.
                        if (currentItem.getOwner_capsule().getId().equals(pref.getString("user_id"))) {
                            popupLikeMyCapsule();
                        } else {
                            // The like is applied optimistically: the request starts in the
                            // background while the row updates at once. The count text is computed
                            // from the old count plus one before the model is incremented, so text
                            // and model end up equal; a count of 4 shows 5 and the model becomes
                            // 5.
                            new likeCapsuleAsyncTask(currentItem, VHitem).execute(currentItem.getID());
                            VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
                            VHitem.Linearliketop.setVisibility(View.VISIBLE);
                            VHitem.textViewLikes.setText(String.valueOf(currentItem.getLike_count() + 1));
                            // performClick runs the like icon's own click handling on the
                            // now-liked icon, setChecked fixes its final state, and the handler is
                            // cleared so a second tap cannot send another request.
                            VHitem.imageviewLike.performClick();
                            VHitem.imageviewLike.setChecked(true);
                            currentItem.setIs_like(true);
                            currentItem.setLike_count(currentItem.getLike_count()+1);
                            VHitem.linearLike.setOnClickListener(null);
                        }
                    }
                });
            }
            final SecurePreferences pref = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
            // Only the capsule owner sees the action icon; for everyone else it is hidden.
            if (!currentItem.getOwner_capsule().getId().equals(pref.getString("user_id"))) {
                VHitem.imgAction.setVisibility(ImageView.GONE);
            } else {
                VHitem.imgAction.setVisibility(View.VISIBLE);
                VHitem.imgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewAction) {
                        // Highlights the action icon while its menu is open; the dismiss listener
                        // below restores the white background.
                        VHitem.imgAction.setBackgroundColor(mContext.getResources().getColor(R.color.labelText));
                        final PopupMenu popup = new PopupMenu(mTimelineActivity, VHitem.imgAction);
                        popup.getMenuInflater().inflate(R.menu.timeline_row_menu, popup.getMenu());
                        // Events hide the edit item, so their menu leaves delete available but not
                        // edit.
                        if (currentItem.is_event()){
                            popup.getMenu().findItem(R.id.action_edit).setVisible(false);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_edit:
                                        Intent intent = new Intent(mContext, UpdateCapsuleActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("capsuleItem", currentItem);
                                        intent.putExtras(bundle);
                                        // Edit opens UpdateCapsuleActivity for a result with
                                        // request code 1, carrying the capsule as a serialized
                                        // extra; the hosting activity receives that result.
                                        mTimelineActivity.startActivityForResult(intent, 1);
                                        break;
                                    case R.id.action_delete:
                                        // Uses the position captured when this row was bound,
                                        // which identifies the same entry only as long as the list
                                        // has not shifted since.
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

            // The like count row is hidden at zero likes; the lock handling at the end of this
            // method may force it visible again.
            VHitem.textViewLikes.setText(String.valueOf(currentItem.getLike_count()));
            if (currentItem.getLike_count() == 0) {
                VHitem.Linearliketop.setVisibility(View.GONE);
            } else {
                VHitem.Linearliketop.setVisibility(View.VISIBLE);
            }

            // The route button hands the capsule's latitude and longitude strings to
            // MapAction.route and records a tap event with Repro.
            VHitem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(currentItem.getLocation_capsule().getLatitude(),
                                    currentItem.getLocation_capsule().getLongitude(), mTimelineActivity);
                }
            });


            // A capsule with a non-null, non-empty group ID or category ID shows a sender and
            // receiver header; otherwise only the owner's nickname is shown. When both IDs are
            // present the group name is used as the receiver.
            if ((currentItem.getGroup() != null && currentItem.getGroup().getId() != null
                    && !currentItem.getGroup().getId().equals("")) ||
                    (currentItem.getCategory_capsule() != null
                    && currentItem.getCategory_capsule().getID() != null
                    && !currentItem.getCategory_capsule().getID().equals(""))){
                VHitem.textViewName.setVisibility(View.GONE);
                VHitem.groupName.setVisibility(View.VISIBLE);
                VHitem.sender.setText(currentItem.getOwner_capsule().getNickname());

                if (currentItem.getGroup() != null
                        && currentItem.getGroup().getId() != null
                        && !currentItem.getGroup().getId().equals("")){
                    VHitem.receiver.setText(currentItem.getGroup().getName());
                } else{
                    VHitem.receiver.setText(currentItem.getCategory_capsule().getName());
                }
            } else{
                VHitem.textViewName.setVisibility(View.VISIBLE);
                VHitem.groupName.setVisibility(View.GONE);
                VHitem.textViewName.setText(currentItem.getOwner_capsule().getNickname());
            }


            // The age label is built from the sent time by CommonClass.getDaysAgo.
            VHitem.textViewMinutes.setText(CommonClass.getDaysAgo(currentItem.getSent_at(), mContext));
            VHitem.textViewAddress.setText(currentItem.getAddress());

            // Locked-event view: when the capsule is an event and CommonClass.CheckEvent returns
            // false, the message, media and link preview are hidden and the opening conditions are
            // shown instead. Each condition line is made visible first and hidden again below when
            // its value is unset, so recycled rows never keep a stale condition.
            if (currentItem.is_event()
                    && (!CommonClass.CheckEvent(currentItem))){
                VHitem.linearExpand.setVisibility(View.GONE);
                VHitem.LinearMessage.setBackgroundColor(mTimelineActivity.getResources().getColor(R.color.labelText));
                VHitem.textViewIf1Lock.setVisibility(View.VISIBLE);
                VHitem.textViewIf2Lock.setVisibility(View.VISIBLE);
                VHitem.textViewIf3Lock.setVisibility(View.VISIBLE);
                VHitem.textViewTitleLock.setVisibility(View.VISIBLE);
                VHitem.imgAll.setVisibility(View.GONE);
                VHitem.linearThumb.setVisibility(View.GONE);

                // A distance over 1 is printed as given with a Km suffix; otherwise it is
                // converted to whole metres. So 2.5 shows 2.5Km, while 0.35 becomes round(350.0) =
                // 350 and shows 350m. A distance of exactly zero hides the line.
                if (currentItem.getDistance_open() != 0.0f){
                    try{
                        if (currentItem.getDistance_open() > 1.0f){
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " +
                            String.valueOf(currentItem.getDistance_open() + "Km" + mContext.getResources().getString(R.string.distance3)));
                        } else{
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " +
                                    String.valueOf(Math.round(currentItem.getDistance_open() * 1000) + "m" + mContext.getResources().getString(R.string.distance3)));
                        }
                    } catch (Exception e){

                    }
                } else{
                    VHitem.textViewIf1Lock.setVisibility(View.GONE);
                }

                // A required number of people of zero hides the line; otherwise the count sits
                // between the two number_people strings.
                if(currentItem.getPeople_can_open() != 0){
                    VHitem.textViewIf3Lock.setText(mContext.getResources().getString(R.string.number_people) + " " +
                            String.valueOf(currentItem.getPeople_can_open()) + " " + mContext.getResources().getString(R.string.number_people_2));
                } else{
                    VHitem.textViewIf3Lock.setVisibility(View.GONE);
                }

                // An empty opening time hides the line; a non-empty one is formatted by
                // CommonClass.customDateTime into the date string.
                if (!currentItem.getTime_open().equals("")){
                    VHitem.textViewIf2Lock.setText(mContext.getResources().getString(R.string.date, CommonClass.customDateTime(currentItem.getTime_open())));
                } else{
                    VHitem.textViewIf2Lock.setVisibility(View.GONE);
                }

                VHitem.textViewTitleLock.setText(mContext.getResources().getString(R.string.string_event));
            } else{
                // Unlocked view: every lock line is hidden and the message area reset before the
                // message and link preview are filled in.
                VHitem.LinearMessage.setBackgroundColor(mTimelineActivity.getResources().getColor(R.color.white));
                VHitem.textViewIf1Lock.setVisibility(View.GONE);
                VHitem.textViewIf2Lock.setVisibility(View.GONE);
                VHitem.textViewIf3Lock.setVisibility(View.GONE);
                VHitem.textViewTitleLock.setVisibility(View.GONE);

                // Builds the link preview synchronously while binding: pullLinks finds the first
                // link in the message and parsePageHeaderInfo downloads that page. With no link,
                // get(0) throws, and a failed fetch throws too; the catch leaves thumbnail_old
                // null so the preview card is hidden below.
                Thumbnail thumbnail_old = null;
                try {
                    thumbnail_old = parsePageHeaderInfo(pullLinks(currentItem.getMessage()).get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The media block is shown when there is at least one image or a non-empty video
                // thumbnail URL.
                if (currentItem.getList_image_capsule().size() > 0
                        || !currentItem.getVideo_thumb().getUrl().equals("")) {
                    VHitem.imgAll.setVisibility(View.VISIBLE);
                } else {
                    VHitem.imgAll.setVisibility(View.GONE);
                }

                VHitem.textMessage.setVisibility(View.VISIBLE);
                VHitem.linearExpand.setVisibility(View.VISIBLE);
                VHitem.textViewIf1Lock.setVisibility(View.GONE);
                VHitem.textViewIf2Lock.setVisibility(View.GONE);
                VHitem.textViewIf3Lock.setVisibility(View.GONE);
                VHitem.LinearMessage.setBackground(null);
                VHitem.textViewTitleLock.setVisibility(View.GONE);

                // A message equal to the text "null", in any letter case, is replaced by the
                // default capsule message. Both later branches show the message as it is; an empty
                // message leaves the ExpandableTextView as it was.
                if (currentItem.getMessage().equalsIgnoreCase("null")){
                    VHitem.linearExpand.setText(mContext.getString(R.string.defaultCapsuelMessage), new SparseBooleanArray(), position);
                } else if (!currentItem.getMessage().equals("") && thumbnail_old!=null){
                    VHitem.linearExpand.setText(currentItem.getMessage(), new SparseBooleanArray(), position);
                }else if (!currentItem.getMessage().equals("")){
                    VHitem.linearExpand.setText(currentItem.getMessage(), new SparseBooleanArray(), position);
                }

                // The preview card appears only for a parsed page with a non-empty title or
                // description; its image is loaded only when the page supplied one, otherwise the
                // image view is hidden.
                if (thumbnail_old!=null && (!thumbnail_old.getTitle_thumb().equals("")
                                        || !thumbnail_old.getDescription_thumb().equals(""))){
                    VHitem.linearThumb.setVisibility(View.VISIBLE);
                    if(!thumbnail_old.getImage_thumb().equals("")){
                        VHitem.imageThumb.setVisibility(View.VISIBLE);
                        Picasso.get().load(thumbnail_old.getImage_thumb()).into(VHitem.imageThumb);
                    } else {
                        VHitem.imageThumb.setVisibility(View.GONE);
                    }
                    VHitem.textViewTitleThumb.setText(thumbnail_old.getTitle_thumb());
                    VHitem.textViewDescThumb.setText(thumbnail_old.getDescription_thumb());
                } else{
                    VHitem.linearThumb.setVisibility(View.GONE);
                }

                // Identity transform: Linkify uses the matched text unchanged as the link before
                // applying each call's scheme prefix.
                Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };

                // Phone numbers use PATTERN_PHONE from Constant with a tel: prefix, email
                // addresses get mailto:, and web URLs get no prefix of their own.
                Linkify.addLinks(VHitem.textMessage, PATTERN_PHONE, "tel:", null, filter);
                Linkify.addLinks(VHitem.textMessage, Patterns.EMAIL_ADDRESS, "mailto:", null, filter);
                Linkify.addLinks(VHitem.textMessage, Patterns.WEB_URL, "", null, filter);
            }

            // Tapping the preview opens the first link in the message in WebViewActivity. The
            // handler is set on every row but is reachable only while the card is visible, which
            // requires that a link was found and parsed.
            VHitem.linearThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mTimelineActivity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pullLinks(currentItem.getMessage()).get(0).toString());
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            // The comment count row follows the same rule as the like row: hidden at zero.
            VHitem.textViewComments.setText(String.valueOf(currentItem.getComment_count()));

            if (currentItem.getComment_count() == 0) {
                VHitem.Linearcommenttop.setVisibility(View.GONE);
            } else {
                VHitem.Linearcommenttop.setVisibility(View.VISIBLE);
            }

            // For capsules whose lock flag is present and not "1", the combined counts bar is
            // hidden only when both the like and comment rows are hidden. Locked capsules are
            // handled at the end of this method.
            if(currentItem.getIs_lock() != null && !currentItem.getIs_lock().equals("1")){
                if ((VHitem.Linearliketop.getVisibility() == View.GONE)
                        && (VHitem.Linearcommenttop.getVisibility() == View.GONE)) {
                    VHitem.Linearcommentliketop.setVisibility(View.GONE);
                } else {
                    VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
                }
            }

            // Comment taps on a locked capsule, whose flag is "1", do nothing; otherwise they
            // animate the button and open the detail screen.
            VHitem.linearComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewComment) {
                    if(!currentItem.getIs_lock().equals("1")){
                        CommonClass.AnimationView(mTimelineActivity, VHitem.linearComment);
                        openCapsuleDetail(currentItem, position);
                    }
                }
            });

            // Both avatar views are reset before one is chosen, so a recycled row never shows two
            // avatars.
            VHitem.imgAvatar.setVisibility(View.VISIBLE);
            VHitem.profilePictureView.setVisibility(View.GONE);
            if (!currentItem.getOwner_capsule().getImage_url().equals("")) {
                if (!currentItem.getOwner_capsule().getImage_url().contains("facebook")) {
                    Picasso.get().load(currentItem.getOwner_capsule().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgAvatar);
                } else {
                    VHitem.imgAvatar.setVisibility(View.GONE);
                    VHitem.profilePictureView.setVisibility(View.VISIBLE);
                    VHitem.profilePictureView.setProfileId(currentItem.getOwner_capsule().getImage_url().split("/")[3]);
                }
            } else {
                // The default avatar is set directly, after cancelling any pending Picasso load.
                Picasso.get().cancelRequest(VHitem.imgAvatar);
                VHitem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            }

            // Picks the media layout from the image count and whether a video thumbnail exists;
            // the video thumbnail takes the last tile and gets a play icon. With a video, 1 image
            // uses the two-tile layout, 2 the three-tile, 3 or more the four-tile, and no images
            // shows the video alone.
            if (!currentItem.getVideo_thumb().getUrl().equals("")) {
                if (currentItem.getList_image_capsule().size() == 1) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.twoImageImg2);
                    VHitem.imgPlay2.setVisibility(View.VISIBLE);
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.twoImageImg1);
                } else if (currentItem.getList_image_capsule().size() == 2) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.threeImageImg1);
                    Picasso.get().load(currentItem.getList_image_capsule().get(1).getUrl()).into(VHitem.threeImageImg2);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.threeImageImg3);
                    VHitem.imgPlay3.setVisibility(View.VISIBLE);
                } else if (currentItem.getList_image_capsule().size() == 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.fourImageImg1);
                    Picasso.get().load(currentItem.getList_image_capsule().get(1).getUrl()).into(VHitem.fourImageImg2);
                    Picasso.get().load(currentItem.getList_image_capsule().get(2).getUrl()).into(VHitem.fourImageImg3);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.fourImageImg4);
                    VHitem.imgPlay4.setVisibility(View.VISIBLE);
                } else if (currentItem.getList_image_capsule().size() > 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    // With more than three images only the first three fit beside the video, and
                    // the counter shows how many remain: 5 images show 5 - 3 = 2.
                    VHitem.textViewCountImage.setText(String.valueOf(currentItem.getList_image_capsule().size() - 3));
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.fourImageImg1);
                    Picasso.get().load(currentItem.getList_image_capsule().get(1).getUrl()).into(VHitem.fourImageImg2);
                    Picasso.get().load(currentItem.getList_image_capsule().get(2).getUrl()).into(VHitem.fourImageImg3);
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.fourImageImg4);
                    VHitem.imgPlay4.setVisibility(View.VISIBLE);
                } else {
                    VHitem.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    // A video with no images fills the single-tile layout.
                    Picasso.get().load(currentItem.getVideo_thumb().getUrl()).into(VHitem.oneImageImg1);
                    VHitem.imgPlay1.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a video, 1, 2 and 3 images use the one-, two- and three-tile layouts,
                // and the play icon in each is hidden in case the holder last showed a video
                // capsule.
                if (currentItem.getList_image_capsule().size() == 1) {
                    VHitem.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    VHitem.imgPlay1.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.oneImageImg1);
                } else if (currentItem.getList_image_capsule().size() == 2) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.twoImageImg1);
                    Picasso.get().load(currentItem.getList_image_capsule().get(1).getUrl()).into(VHitem.twoImageImg2);
                    VHitem.imgPlay2.setVisibility(View.GONE);
                } else if (currentItem.getList_image_capsule().size() == 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.imgPlay3.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.threeImageImg1);
                    Picasso.get().load(currentItem.getList_image_capsule().get(1).getUrl()).into(VHitem.threeImageImg2);
                    Picasso.get().load(currentItem.getList_image_capsule().get(2).getUrl()).into(VHitem.threeImageImg3);
                } else if (currentItem.getList_image_capsule().size() > 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.imgPlay3.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    // More than three images without a video still use the three-tile layout, with
                    // a counter of size - 3, so 7 images show 4; with no images every layout is
                    // hidden.
                    VHitem.textViewCountImage.setText(String.valueOf(currentItem.getList_image_capsule().size() - 3));
                    Picasso.get().load(currentItem.getList_image_capsule().get(0).getUrl()).into(VHitem.threeImageImg1);
                    Picasso.get().load(currentItem.getList_image_capsule().get(1).getUrl()).into(VHitem.threeImageImg2);
                    Picasso.get().load(currentItem.getList_image_capsule().get(2).getUrl()).into(VHitem.threeImageImg3);
                } else {
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                }
            }

            // Collects every image URL, not only those shown in tiles, so the viewer can page
            // through all of them.
            final ArrayList<String> stringArrayList = new ArrayList<>();
            for (int i = 0; i < currentItem.getList_image_capsule().size(); i++) {
                stringArrayList.add(currentItem.getList_image_capsule().get(i).getUrl());
            }
            // Captured as final locals so the tile handlers below can read them after this bind
            // returns.
            final String videoUrl = currentItem.getVideo_capsule().getUrl();
            final String thumbUrl = currentItem.getVideo_thumb().getUrl();

            // Each tile opens ShowImageActivity with the full image list, the video and thumbnail
            // URLs, and current set to the tile's index within its layout: first tile 0, second 1,
            // third 2, fourth 3.
            VHitem.oneImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.twoImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.twoImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 1);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.threeImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.threeImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 1);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.threeImageImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 2);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.fourImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.fourImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 1);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            VHitem.fourImageImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 2);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            // The fourth tile exists only in the four-tile layout, where it holds the video
            // thumbnail, so it opens the viewer at index 3.
            VHitem.fourImageImg4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", stringArrayList);
                    bundle.putString("video", videoUrl);
                    bundle.putString("thumb", thumbUrl);
                    bundle.putInt("current", 3);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            // The capsule icon is fetched from the server using the capsule ID and the status from
            // checkEvenCapsule. Picasso's memory and network caches are both bypassed, so each
            // bind downloads the icon again for the current state.
            Picasso.get().load("https://app.example/share/picture/capsule/" + currentItem.getID() + "?type=normal&status=" + checkEvenCapsule(currentItem)).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE ).into(VHitem.imageViewcapsuleIcon);

            // An icon tap focuses the capsule on the main map. In mode "0" it sets MapsFragment's
            // static focus, reloads the map and its title and bury button, switches the pager to
            // page 0 and closes this screen.
            VHitem.imageViewcapsuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCheck.equals("0")) {
                        MapsFragment.capsuleToFocus = currentItem;
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        MapsFragment.checkBuryButton();
                        MainFragment.mViewPager.setCurrentItem(0);
                        TimelineActivity.Close();
                        mTimelineActivity.finish();
                    } else {
                        // Outside mode "0", a capsule without a group is located by matching its
                        // category ID against CommonClass.mapListAll. The first match becomes the
                        // global category, the cached capsule list is cleared and the match's
                        // business type becomes the map type before the map reloads; this path
                        // switches the pager but leaves this screen open.
                        if(currentItem.getGroup() == null
                                || currentItem.getGroup().getId() == null
                                || currentItem.getGroup().getId().equals("")){
                            Boolean Check = false;
                            for (int i = 0; i < CommonClass.mapListAll.size(); i++) {
                                if (currentItem.getCategory_capsule().getID().equals(CommonClass.mapListAll.get(i).getID())) {
                                    CommonClass.categoryGlobal = CommonClass.mapListAll.get(i);
                                    CommonClass.capsuleListGlobal.clear();
                                    CommonClass.MapType = CommonClass.mapListAll.get(i).getBusiness_type();
                                    MapsFragment.capsuleToFocus = currentItem;
                                    MapsFragment.loadMap();
                                    MapsFragment.checkTitle();
                                    MapsFragment.checkBuryButton();
                                    MainFragment.mViewPager.setCurrentItem(0);
                                    Check = true;
                                    break;
                                }
                            }
                            // When no loaded map has the capsule's category, a non-cancelable
                            // alert reports that the map was not found.
                            if (!Check) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                                alertDialogBuilder.setTitle(mTimelineActivity.getResources().getString(R.string.alert));
                                alertDialogBuilder.setMessage(mTimelineActivity.getResources().getString(R.string.Map_not_found))
                                        .setCancelable(false)
                                        .setPositiveButton(mTimelineActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } else{
                            // Group capsules open GroupMapActivity instead; the converted capsule
                            // is placed in its static focus field before the activity starts, and
                            // the group travels in the bundle.
                            CapsuleGroupItem capsuleGroupItem = convertCapsuleToGroupCapsule(currentItem);
                            GroupMapActivity.capsuleToFocus = capsuleGroupItem;
                            Intent intentCapsule = new Intent(mContext, GroupMapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("groupItem", capsuleGroupItem.getGroup());
                            intentCapsule.putExtras(bundle);
                            mTimelineActivity.startActivity(intentCapsule);
                        }
                    }
                }
            });

            // The static map is requested with the location as "longitude,latitude".
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getID(), currentItem.getLocation_capsule().getLongitude() + "," +
                                                        currentItem.getLocation_capsule().getLatitude())).into(VHitem.mapCapsule);
            // Tapping the map image behaves like tapping the icon, except that outside mode "0" it
            // always searches categories and has no group branch.
            VHitem.linearMapAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCheck.equals("0")) {
                        MapsFragment.capsuleToFocus = currentItem;
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        MapsFragment.checkBuryButton();
                        MainFragment.mViewPager.setCurrentItem(0);
                        TimelineActivity.Close();
                        mTimelineActivity.finish();
                    } else {
                        Boolean Check = false;
                        for (int i = 0; i < CommonClass.mapListAll.size(); i++) {
                            if (currentItem.getCategory_capsule().getID().equals(CommonClass.mapListAll.get(i).getID())) {
                                CommonClass.categoryGlobal = CommonClass.mapListAll.get(i);
                                CommonClass.capsuleListGlobal.clear();
                                CommonClass.MapType = CommonClass.mapListAll.get(i).getBusiness_type();
                                MapsFragment.capsuleToFocus = currentItem;
                                MapsFragment.loadMap();
                                MapsFragment.checkTitle();
                                MapsFragment.checkBuryButton();
                                MainFragment.mViewPager.setCurrentItem(0);
                                Check = true;
                                break;
                            }
                        }
                        if (!Check) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                            alertDialogBuilder.setTitle(mTimelineActivity.getResources().getString(R.string.alert));
                            alertDialogBuilder.setMessage(mTimelineActivity.getResources().getString(R.string.Map_not_found))
                                    .setCancelable(false)
                                    .setPositiveButton(mTimelineActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                }
            });

            // Share first asks the server whether the capsule may be shared, sending the stored
            // user token and the capsule ID; the task then chooses between the share dialog and a
            // private-map alert.
            VHitem.linearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonClass.AnimationView(mTimelineActivity, VHitem.linearShare);
                    new getShareInfoAsynTask(VHitem, currentItem.getID(), currentItem.getOwner_capsule().getId())
                                .execute(pref.getString("user_token"), currentItem.getID());
                }
            });

            // Comment previews appear only in mode "0" and only when the capsule carries one to
            // three preview comments; any other count, or a null list, hides all three slots.
            if (mCheck.equals("0")) {
                if (currentItem.getComments_ex() != null) {
                    if (currentItem.getComments_ex().size() == 1) {
                        VHitem.linearCommentItem1.setVisibility(View.VISIBLE);
                        VHitem.linearCommentItem2.setVisibility(View.GONE);
                        VHitem.linearCommentItem3.setVisibility(View.GONE);
                        VHitem.imgCommentUser1.setVisibility(View.VISIBLE);
                        VHitem.commentPicture1.setVisibility(View.GONE);
                        // Each slot resolves its avatar like the row avatar: an empty URL gives
                        // the default image after cancelling any pending load, a URL containing
                        // "facebook" uses ProfilePictureView with the ID at split index 3, and any
                        // other URL loads through Picasso.
                        if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().equals("")) {
                            if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().contains("facebook")) {
                                Picasso.get().load(currentItem.getComments_ex().get(0).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser1);
                            } else {
                                VHitem.imgCommentUser1.setVisibility(View.GONE);
                                VHitem.commentPicture1.setVisibility(View.VISIBLE);
                                VHitem.commentPicture1.setProfileId(currentItem.getComments_ex().get(0).getUser_created().getImage_url().split("/")[3]);
                            }
                        } else {
                            Picasso.get().cancelRequest(VHitem.imgCommentUser1);
                            VHitem.imgCommentUser1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        VHitem.textViewCommentUserName1.setText(currentItem.getComments_ex().get(0).getUser_created().getNickname());
                        // The comment time comes from CommonClass.customTimePost, not from
                        // getDaysAgo as the row's own age label does.
                        VHitem.textViewCommentCreated1.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(0).getCreate_at(), mContext));
                        VHitem.textViewCommentMessage1.setText(currentItem.getComments_ex().get(0).getMessage());
                    } else if (currentItem.getComments_ex().size() == 2) {
                        VHitem.linearCommentItem1.setVisibility(View.VISIBLE);
                        VHitem.linearCommentItem2.setVisibility(View.VISIBLE);
                        VHitem.linearCommentItem3.setVisibility(View.GONE);
                        VHitem.imgCommentUser1.setVisibility(View.VISIBLE);
                        VHitem.commentPicture1.setVisibility(View.GONE);
                        if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().equals("")) {
                            if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().contains("facebook")) {
                                Picasso.get().load(currentItem.getComments_ex().get(0).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser1);
                            } else {
                                VHitem.imgCommentUser1.setVisibility(View.GONE);
                                VHitem.commentPicture1.setVisibility(View.VISIBLE);
                                VHitem.commentPicture1.setProfileId(currentItem.getComments_ex().get(0).getUser_created().getImage_url().split("/")[3]);
                            }
                        } else {
                            Picasso.get().cancelRequest(VHitem.imgCommentUser1);
                            VHitem.imgCommentUser1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        VHitem.textViewCommentUserName1.setText(currentItem.getComments_ex().get(0).getUser_created().getNickname());
                        VHitem.textViewCommentCreated1.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(0).getCreate_at(), mContext));
                        VHitem.textViewCommentMessage1.setText(currentItem.getComments_ex().get(0).getMessage());

                        VHitem.imgCommentUser2.setVisibility(View.VISIBLE);
                        VHitem.commentPicture2.setVisibility(View.GONE);
                        if (!currentItem.getComments_ex().get(1).getUser_created().getImage_url().equals("")) {
                            if (!currentItem.getComments_ex().get(1).getUser_created().getImage_url().contains("facebook")) {
                                Picasso.get().load(currentItem.getComments_ex().get(1).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser2);
                            } else {
                                VHitem.imgCommentUser2.setVisibility(View.GONE);
                                VHitem.commentPicture2.setVisibility(View.VISIBLE);
                                VHitem.commentPicture2.setProfileId(currentItem.getComments_ex().get(1).getUser_created().getImage_url().split("/")[3]);
                            }
                        } else {
                            Picasso.get().cancelRequest(VHitem.imgCommentUser2);
                            VHitem.imgCommentUser2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        VHitem.textViewCommentUserName2.setText(currentItem.getComments_ex().get(1).getUser_created().getNickname());
                        VHitem.textViewCommentCreated2.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(1).getCreate_at(), mContext));
                        VHitem.textViewCommentMessage2.setText(currentItem.getComments_ex().get(1).getMessage());
                    } else if (currentItem.getComments_ex().size() == 3) {
                        VHitem.linearCommentItem1.setVisibility(View.VISIBLE);
                        VHitem.linearCommentItem2.setVisibility(View.VISIBLE);
                        VHitem.linearCommentItem3.setVisibility(View.VISIBLE);
                        VHitem.imgCommentUser1.setVisibility(View.VISIBLE);
                        VHitem.commentPicture1.setVisibility(View.GONE);
                        if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().equals("")) {
                            if (!currentItem.getComments_ex().get(0).getUser_created().getImage_url().contains("facebook")) {
                                Picasso.get().load(currentItem.getComments_ex().get(0).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser1);
                            } else {
                                VHitem.imgCommentUser1.setVisibility(View.GONE);
                                VHitem.commentPicture1.setVisibility(View.VISIBLE);
                                VHitem.commentPicture1.setProfileId(currentItem.getComments_ex().get(0).getUser_created().getImage_url().split("/")[3]);
                            }
                        } else {
                            Picasso.get().cancelRequest(VHitem.imgCommentUser1);
                            VHitem.imgCommentUser1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        VHitem.textViewCommentUserName1.setText(currentItem.getComments_ex().get(0).getUser_created().getNickname());
                        VHitem.textViewCommentCreated1.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(0).getCreate_at(), mContext));
                        VHitem.textViewCommentMessage1.setText(currentItem.getComments_ex().get(0).getMessage());

                        VHitem.imgCommentUser2.setVisibility(View.VISIBLE);
                        VHitem.commentPicture2.setVisibility(View.GONE);
                        if (!currentItem.getComments_ex().get(1).getUser_created().getImage_url().equals("")) {
                            if (!currentItem.getComments_ex().get(1).getUser_created().getImage_url().contains("facebook")) {
                                Picasso.get().load(currentItem.getComments_ex().get(1).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser2);
                            } else {
                                VHitem.imgCommentUser2.setVisibility(View.GONE);
                                VHitem.commentPicture2.setVisibility(View.VISIBLE);
                                VHitem.commentPicture2.setProfileId(currentItem.getComments_ex().get(1).getUser_created().getImage_url().split("/")[3]);
                            }
                        } else {
                            Picasso.get().cancelRequest(VHitem.imgCommentUser2);
                            VHitem.imgCommentUser2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        VHitem.textViewCommentUserName2.setText(currentItem.getComments_ex().get(1).getUser_created().getNickname());
                        VHitem.textViewCommentCreated2.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(1).getCreate_at(), mContext));
                        VHitem.textViewCommentMessage2.setText(currentItem.getComments_ex().get(1).getMessage());

                        VHitem.imgCommentUser3.setVisibility(View.VISIBLE);
                        VHitem.commentPicture3.setVisibility(View.GONE);
                        if (!currentItem.getComments_ex().get(2).getUser_created().getImage_url().equals("")) {
                            if (!currentItem.getComments_ex().get(2).getUser_created().getImage_url().contains("facebook")) {
                                Picasso.get().load(currentItem.getComments_ex().get(2).getUser_created().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgCommentUser3);
                            } else {
                                VHitem.imgCommentUser3.setVisibility(View.GONE);
                                VHitem.commentPicture3.setVisibility(View.VISIBLE);
                                VHitem.commentPicture3.setProfileId(currentItem.getComments_ex().get(2).getUser_created().getImage_url().split("/")[3]);
                            }
                        } else {
                            Picasso.get().cancelRequest(VHitem.imgCommentUser3);
                            VHitem.imgCommentUser3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        VHitem.textViewCommentUserName3.setText(currentItem.getComments_ex().get(2).getUser_created().getNickname());
                        VHitem.textViewCommentCreated3.setText(CommonClass.customTimePost(currentItem.getComments_ex().get(2).getCreate_at(), mContext));
                        VHitem.textViewCommentMessage3.setText(currentItem.getComments_ex().get(2).getMessage());
                    } else {
                        VHitem.linearCommentItem1.setVisibility(View.GONE);
                        VHitem.linearCommentItem2.setVisibility(View.GONE);
                        VHitem.linearCommentItem3.setVisibility(View.GONE);
                    }
                } else {
                    VHitem.linearCommentItem1.setVisibility(View.GONE);
                    VHitem.linearCommentItem2.setVisibility(View.GONE);
                    VHitem.linearCommentItem3.setVisibility(View.GONE);
                }
            } else {
                VHitem.linearCommentItem1.setVisibility(View.GONE);
                VHitem.linearCommentItem2.setVisibility(View.GONE);
                VHitem.linearCommentItem3.setVisibility(View.GONE);
            }

            // Tapping anywhere else on the row also opens the detail screen, again only for
            // capsules whose lock flag is not "1".
            VHitem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!currentItem.getIs_lock().equals("1")){
                        openCapsuleDetail(currentItem, position);
                    }
                }
            });

            // Applied last so it overrides the count rows set above: a locked capsule hides the
            // like, share and comment bar and its divider, and forces both count rows and their
            // container visible, even at zero.
            VHitem.linearLikeShareCm.setVisibility(View.VISIBLE);
            VHitem.viewView.setVisibility(View.VISIBLE);
            if (currentItem.getIs_lock() != null && currentItem.getIs_lock().equals("1")) {
                VHitem.linearLikeShareCm.setVisibility(View.GONE);
                VHitem.viewView.setVisibility(View.GONE);
                VHitem.Linearliketop.setVisibility(View.VISIBLE);
                VHitem.Linearcommenttop.setVisibility(View.VISIBLE);
                VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
            }

        } else if(holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Includes the footer's null entry when present, so the spinner row is counted as a
        // position.
        return mCapsuleItems.size();
    }

    /**
     * Opens the matching detail screen for a tapped capsule: group capsules are converted and go
     * to DetailCapsuleGroupActivity with the group ID, others go to DetailCapsuleActivity.
     */
    private void openCapsuleDetail(CapsuleItem currentItem, int position){
        if (currentItem.getGroup() != null && currentItem.getGroup().getId() != null
                && !currentItem.getGroup().getId().equals("")){
            // The group screen takes a CapsuleGroupItem, so the capsule is converted first; the
            // converted event flags decide below whether the screen opens.
            CapsuleGroupItem capsule = convertCapsuleToGroupCapsule(currentItem);
            Intent intent = new Intent(mContext, DetailCapsuleGroupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("capsuleItem", capsule);
            intent.putExtra("groupID", currentItem.getGroup().getId());
            intent.putExtra("isFromAccountPage", false);
            intent.putExtras(bundle);
            // For group events, an opened event starts the screen; an unopened one for which
            // CommonClass.CheckEvent returns false shows its opening conditions instead; any other
            // event starts the screen.
            if (capsule.is_event()) {
                if (capsule.is_open()){
                    mTimelineActivity.startActivity(intent);
                } else if (!CommonClass.CheckEvent(capsule)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.event_capsule));
                    String message = "";
                    // Builds the same distance text as the row, but only for distances above zero:
                    // 0.8 gives 800m and 3.0 gives 3.0Km. The time and people lines are each
                    // prefixed by a space and newline, so the message begins with that separator
                    // when there is no distance line.
                    if (capsule.getDistance_open() > 0.0f){
                        if (capsule.getDistance_open() > 1.0f){
                            message += mContext.getResources().getString(R.string.distance2) + " " +
                                    capsule.getDistance_open() + "Km" + mContext.getResources().getString(R.string.distance3);
                        } else{
                            message += mContext.getResources().getString(R.string.distance2) + " " +
                                    Math.round(capsule.getDistance_open() * 1000) + "m" + mContext.getResources().getString(R.string.distance3);
                        }
                    }

                    if(capsule.getTime_open() != null && !capsule.getTime_open().equals("")){
                        message += " \n" + mContext.getResources().getString(R.string.time) + " " +
                                CommonClass.customDateTime(capsule.getTime_open()) + " " + mContext.getResources().getString(R.string.time_2);
                    }

                    if (capsule.getPeople_can_open() > 0){
                        message += " \n" + mContext.getResources().getString(R.string.number_people) + " " +
                                capsule.getPeople_can_open() + " " + mContext.getResources().getString(R.string.number_people_2);
                    }

                    alertDialogBuilder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else{
                    mTimelineActivity.startActivity(intent);
                }
            } else{
                mTimelineActivity.startActivity(intent);
            }

        } else{
            Intent intent = new Intent(mTimelineActivity, DetailCapsuleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("capsuleItem", currentItem);
            intent.putExtras(bundle);
            // In mode "0" the capsule at the same position in CommonClass.capsuleListGlobal is
            // marked open and the rows are rebound; this expects that list and this adapter's list
            // to share positions.
            if(mCheck.equals("0")){
                CommonClass.capsuleListGlobal.get(position).setIs_open(true);
                notifyDataSetChanged();
                intent.putExtra("isFromAccountPage", false);
            }
            mTimelineActivity.startActivity(intent);
        }
    }

    /**
     * Tells owners that they cannot like their own capsule; the button's handler is empty because
     * an AlertDialog button dismisses the dialog on its own.
     */
    private void popupLikeMyCapsule() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mContext.getString(R.string.alert));
        builder.setMessage(mContext.getResources().getString(R.string.dialog_like_my_capsule));
        builder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Copies a CapsuleItem's fields into a new CapsuleGroupItem, the form the group screens take.
     */
    private CapsuleGroupItem convertCapsuleToGroupCapsule(CapsuleItem currentItem){
        CapsuleGroupItem capsuleGroupItem = new CapsuleGroupItem();
        capsuleGroupItem.setId(currentItem.getID());
        capsuleGroupItem.setAddress(currentItem.getAddress());
        capsuleGroupItem.setComment_count(currentItem.getComment_count());
        capsuleGroupItem.setLike_count(currentItem.getLike_count());
        // Location goes in as a two-element array in longitude, latitude order, the same order
        // used for the static map request.
        capsuleGroupItem.setLocation(new String[]{currentItem.getLocation_capsule().getLongitude(),
                currentItem.getLocation_capsule().getLatitude()});

        capsuleGroupItem.setMessage(currentItem.getMessage());
        capsuleGroupItem.setSent_at(currentItem.getSent_at());
        capsuleGroupItem.setView_count(currentItem.getView_count());
        capsuleGroupItem.setCreate_icon_url(currentItem.getCreate_icon_url());
        capsuleGroupItem.setMedias(currentItem.getList_image_capsule());
        capsuleGroupItem.setIcon(currentItem.getIcon_default_capsule());
        capsuleGroupItem.setOwner_capsule(currentItem.getOwner_capsule());
        capsuleGroupItem.setIs_like(currentItem.is_like());
        capsuleGroupItem.setIs_open(currentItem.is_open());
        capsuleGroupItem.setIs_event(currentItem.is_event());
        capsuleGroupItem.setIs_deleted(currentItem.is_deleted());
        capsuleGroupItem.setTime_open(currentItem.getTime_open());
        capsuleGroupItem.setPeople_can_open(currentItem.getPeople_can_open());
        capsuleGroupItem.setPeople_open(currentItem.getPeople_open());
        capsuleGroupItem.setDistance_open(currentItem.getDistance_open());

        capsuleGroupItem.setVideo(currentItem.getVideo_capsule());
        capsuleGroupItem.setVideo_thumb(currentItem.getVideo_thumb());
        capsuleGroupItem.setNumber_id(currentItem.getNumberId());
        capsuleGroupItem.setIs_push_near(currentItem.is_push_near());
        capsuleGroupItem.setGroup(currentItem.getGroup());

        return capsuleGroupItem;
    }

    /**
     * Holds every child view of a capsule row, looked up once when the holder is created so that
     * binding does not repeat the findViewById calls.
     */
    class VHItem extends RecyclerView.ViewHolder{

        TextView textViewIf1Lock, textViewName, sender, receiver, textViewMinutes, textViewAddress,
                textMessage, textViewLikes, textViewComments, textViewCountImage, textViewIf2Lock, textViewIf3Lock,
                textViewCountImage_2, textViewCommentUserName1, textViewCommentUserName2, textViewCommentUserName3,
                textViewCommentCreated1, textViewCommentCreated2, textViewCommentCreated3, textViewCommentMessage1,
                textViewCommentMessage2, textViewCommentMessage3, textViewTitleThumb, textViewDescThumb, textViewTitleLock, textViewViewMore;
        ExpandableTextView linearExpand;
        ImageView imgAvatar, imgAction, imgCommentUser1, imgCommentUser2, imgCommentUser3, oneImageImg1, imgPlay1, twoImageImg1,
                twoImageImg2, imgPlay2, threeImageImg1, threeImageImg2, threeImageImg3, imgPlay3, fourImageImg1, fourImageImg2,
                fourImageImg3, fourImageImg4, imgPlay4, mapCapsule, imageViewcapsuleIcon, imageThumb;
        LinearLayout linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage,
                linearThumb, linearLike, linearComment, linearShare, linearCommentItem1,
                linearCommentItem2, linearCommentItem3, linearMapAdd, imgAll, groupName,
                Linearcommenttop, Linearliketop, Linearcommentliketop, linearLikeShareCm,
                LinearMessage;
        ProfilePictureView profilePictureView, commentPicture1, commentPicture2, commentPicture3;
        Button buttonRute;
        LikeButtonView imageviewLike;
        View viewView;

        public VHItem(View itemView) {
            super(itemView);
            textViewIf1Lock = (TextView) itemView.findViewById(R.id.textViewIf1Lock);
            viewView = itemView.findViewById(R.id.viewView);
            textViewIf1Lock = (TextView) itemView.findViewById(R.id.textViewIf1Lock);
            textViewIf2Lock = (TextView) itemView.findViewById(R.id.textViewIf2Lock);
            textViewIf3Lock = (TextView) itemView.findViewById(R.id.textViewIf3Lock);
            textViewTitleLock = (TextView) itemView.findViewById(R.id.textViewTitleLock);
            Linearcommentliketop = (LinearLayout) itemView.findViewById(R.id.Linearcommentliketop);
            LinearMessage = (LinearLayout) itemView.findViewById(R.id.LinearMessage);
            linearLikeShareCm = (LinearLayout) itemView.findViewById(R.id.linearLikeShareCm);
            Linearliketop = (LinearLayout) itemView.findViewById(R.id.Linearliketop);
            Linearcommenttop = (LinearLayout) itemView.findViewById(R.id.Linearcommenttop);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            sender = (TextView) itemView.findViewById(R.id.textViewSender);
            receiver = (TextView) itemView.findViewById(R.id.textViewReceiver);
            groupName = (LinearLayout) itemView.findViewById(R.id.nameGroup);
            textViewMinutes = (TextView) itemView.findViewById(R.id.textViewMinutes);
            textViewAddress = (TextView) itemView.findViewById(R.id.textViewAddress);
            linearExpand = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            textMessage = (TextView) itemView.findViewById(R.id.textViewMessage);
            textViewViewMore = (TextView) itemView.findViewById(R.id.textViewViewMore);
            textViewLikes = (TextView) itemView.findViewById(R.id.textViewLikes);
            textViewComments = (TextView) itemView.findViewById(R.id.textViewComments);
            textViewCountImage = (TextView) itemView.findViewById(R.id.textViewCountImage);
            textViewCountImage_2 = (TextView) itemView.findViewById(R.id.textViewCountImage_2);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgAction = (ImageView) itemView.findViewById(R.id.imgAction);
            imgAll = (LinearLayout) itemView.findViewById(R.id.linearImage);
            oneImageImg1 = (ImageView) itemView.findViewById(R.id.oneImageImg1);
            imgPlay1 = (ImageView) itemView.findViewById(R.id.imgPlay1);
            twoImageImg1 = (ImageView) itemView.findViewById(R.id.twoImageImg1);
            twoImageImg2 = (ImageView) itemView.findViewById(R.id.twoImageImg2);
            imgPlay2 = (ImageView) itemView.findViewById(R.id.imgPlay2);
            threeImageImg1 = (ImageView) itemView.findViewById(R.id.threeImageImg1);
            threeImageImg2 = (ImageView) itemView.findViewById(R.id.threeImageImg2);
            threeImageImg3 = (ImageView) itemView.findViewById(R.id.threeImageImg3);
            imgPlay3 = (ImageView) itemView.findViewById(R.id.imgPlay3);
            fourImageImg1 = (ImageView) itemView.findViewById(R.id.fourImageImg1);
            fourImageImg2 = (ImageView) itemView.findViewById(R.id.fourImageImg2);
            fourImageImg3 = (ImageView) itemView.findViewById(R.id.fourImageImg3);
            fourImageImg4 = (ImageView) itemView.findViewById(R.id.fourImageImg4);
            imgPlay4 = (ImageView) itemView.findViewById(R.id.imgPlay4);
            imageviewLike = (LikeButtonView) itemView.findViewById(R.id.imgLikeIcon);
            linearLike = (LinearLayout) itemView.findViewById(R.id.linearLike);
            linearComment = (LinearLayout) itemView.findViewById(R.id.linearComment);
            linearShare = (LinearLayout) itemView.findViewById(R.id.imgShareIcon);
            linearLayoutOneImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutOneImage);
            linearLayoutTwoImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutTwoImage);
            linearLayoutThreeImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutThreeImage);
            linearLayoutFourImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutFourImage);
            buttonRute = (Button) itemView.findViewById(R.id.buttonRute);
            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profilePicture);
            mapCapsule = (ImageView) itemView.findViewById(R.id.mapCapsule);
            imageViewcapsuleIcon = (ImageView) itemView.findViewById(R.id.imageViewcapsuleIcon);
            linearMapAdd = (LinearLayout) itemView.findViewById(R.id.ln_MapAdd);
            linearThumb = (LinearLayout) itemView.findViewById(R.id.linearThumb);
            imageThumb = (ImageView) itemView.findViewById(R.id.imageThumb);
            textViewTitleThumb = (TextView) itemView.findViewById(R.id.titleThumb);
            textViewDescThumb = (TextView) itemView.findViewById(R.id.descriptionThumb);
            linearCommentItem1 = (LinearLayout) itemView.findViewById(R.id.Comment_1);
            linearCommentItem2 = (LinearLayout) itemView.findViewById(R.id.Comment_2);
            linearCommentItem3 = (LinearLayout) itemView.findViewById(R.id.Comment_3);
            commentPicture1 = (ProfilePictureView) itemView.findViewById(R.id.profilePictureCommet_1);
            commentPicture2 = (ProfilePictureView) itemView.findViewById(R.id.profilePictureCommet_2);
            commentPicture3 = (ProfilePictureView) itemView.findViewById(R.id.profilePictureCommet_3);
            imgCommentUser1 = (ImageView) itemView.findViewById(R.id.imgAvatarComment_1);
            imgCommentUser2 = (ImageView) itemView.findViewById(R.id.imgAvatarComment_2);
            imgCommentUser3 = (ImageView) itemView.findViewById(R.id.imgAvatarComment_3);
            textViewCommentUserName1 = (TextView) itemView.findViewById(R.id.textViewNameComment_1);
            textViewCommentUserName2 = (TextView) itemView.findViewById(R.id.textViewNameComment_2);
            textViewCommentUserName3 = (TextView) itemView.findViewById(R.id.textViewNameComment_3);
            textViewCommentCreated1 = (TextView) itemView.findViewById(R.id.textViewMinutesComment_1);
            textViewCommentCreated2 = (TextView) itemView.findViewById(R.id.textViewMinutesComment_2);
            textViewCommentCreated3 = (TextView) itemView.findViewById(R.id.textViewMinutesComment_3);
            textViewCommentMessage1 = (TextView) itemView.findViewById(R.id.textViewComment_1);
            textViewCommentMessage2 = (TextView) itemView.findViewById(R.id.textViewComment_2);
            textViewCommentMessage3 = (TextView) itemView.findViewById(R.id.textViewComment_3);
        }
    }

    /**
     * Implemented by the screen that fetches pages; the scroll listener calls it at most once per
     * opening of the load-more latch.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holder for the spinner footer; its layout needs no binding.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sends a like for one capsule. The row was already updated before execution; this task only
     * reacts to the returned status and never reverts the row.
     */
    private class likeCapsuleAsyncTask extends AsyncTask<String, Void, String> {

        private CapsuleItem currentItem;
        private VHItem VHitem;

        public likeCapsuleAsyncTask(CapsuleItem item, VHItem holder) {
            currentItem = item;
            VHitem = holder;
        }

        @Override
        protected String doInBackground(String... params) {
            SecurePreferences pref = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
            // The stored user token and the capsule ID passed to execute go to
            // ApiCapsule.likeCapsule, off the main thread.
            return ApiCapsule.likeCapsule(pref.getString("user_token"), params[0]);
        }

        @Override
        protected void onPostExecute(String statusCheck) {
            // Status "1" records a like event; "401" replaces this screen with RelogActivity;
            // "666" shows the capsule_private alert; any other status is ignored.
            if (statusCheck.equals("1")) {
                Repro.track("AND_EV_LIKE");
            } else if (statusCheck.equals("401")){
                Intent intent = new Intent(mContext, RelogActivity.class);
                mTimelineActivity.startActivity(intent);
                mTimelineActivity.finish();
            } else if (statusCheck.equals("666")) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));
                alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.capsule_private));

                // When the global category's ID is "1", its details are reloaded at once and OK
                // only closes the alert; otherwise the global category falls back to the default,
                // its cached capsules are cleared, and OK refreshes the map title and closes this
                // screen.
                if (CommonClass.categoryGlobal.getID().equals("1")) {
                    TimelineActivity.LoadcategoryDetails();
                    alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    CommonClass.capsuleListGlobal.clear();
                    alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MapsFragment.checkTitle();
                            mTimelineActivity.finish();
                            dialog.dismiss();
                        }
                    });
                }

                // MapCollectionFragment is reloaded on both branches before the alert is shown.
                MapCollectionFragment.load();
                alertDialogBuilder.create().show();
            }
        }
    }

    /**
     * Checks whether a capsule can be shared and acts on the answer. header holds the capsule ID
     * and ownerId its owner's ID, which picks the alert's behaviour for private capsules.
     */
    public class getShareInfoAsynTask extends AsyncTask<String, Void, ShareInfo> {
        String header, ownerId;
        VHItem item;

        public getShareInfoAsynTask(VHItem viewHolder, String capsuleID, String createId) {
            item = viewHolder;
            header = capsuleID;
            ownerId = createId;
        }

        @Override
        protected ShareInfo doInBackground(String... params) {
            // params are the user token and the capsule ID, in that order, as passed from the
            // share tap.
            return ApiMap.Get_accessibility(params[0], params[1]);
        }

        /**
         * Shows the shared progress dialog with the loading message while the lookup runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialog.setProgressStyle(0);
            mprogressDialog.setMessage(mContext.getString(R.string.loading));
            mprogressDialog.show();
        }

        @Override
        protected void onPostExecute(ShareInfo shareInfo) {
            super.onPostExecute(shareInfo);
            // The progress dialog is dismissed first, whatever the status.
            mprogressDialog.dismiss();

            // Status "1" reads the share URL field as an access value: "public" stores the capsule
            // ID in CommonClass.capsuleIdShare and opens the share dialog with the capsule's share
            // link built from that ID; any other value shows the map_private alert.
            if (shareInfo.getStatus().equals("1")) {
                mAccess = shareInfo.getShareUrl();
                if (mAccess.equals("public")) {
                    CommonClass.capsuleIdShare = header;
                    CommonClass.showDialogShare(mTimelineActivity, "http://app.example/share/capsule/" + header, null, mCallbackManager, shareDialog);
                } else {
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mTimelineActivity, R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.map_private));
                    SecurePreferences pref = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
                    // The owner of a private capsule just gets an alert that OK dismisses; anyone
                    // else also triggers refreshes of both store fragments and of the global
                    // category state, as the like task does.
                    if (ownerId.equals(pref.getString("user_id"))){
                        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else{
                        StoreNewFragment.Refresh();
                        StoreFamousFragment.Refresh();

                        // If the global category's ID is not "1" it falls back to the default with
                        // its cached capsules cleared, and OK refreshes the title and closes this
                        // screen; if it is "1", OK reloads the category details.
                        if (!CommonClass.categoryGlobal.getID().equals("1")) {
                            CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                            CommonClass.capsuleListGlobal.clear();
                            alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MapsFragment.checkTitle();
                                    mTimelineActivity.finish();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TimelineActivity.LoadcategoryDetails();
                                    dialog.dismiss();
                                }
                            });
                        }
                        MapCollectionFragment.load();
                    }
                    alertDialogBuilder.create().show();
                }
            } else if (shareInfo.getStatus().equals("401")) {
                // Status "401" replaces this screen with RelogActivity; any other status stops
                // after the progress dialog closes.
                Intent intent = new Intent(mContext, RelogActivity.class);
                mTimelineActivity.startActivity(intent);
                mTimelineActivity.finish();
            }
        }
    }

    /**
     * Deletes a capsule through ApiCapsule.deleteCapsuleSpecial and drives the confirmation dialog
     * through to the end. It relies on mButtonOk, mButtonCancel, mMessage and mDialog, which
     * popupDeleteCapsule sets before starting it.
     */
    private class deleteCapsuleSpecialAsyncTask extends AsyncTask<CapsuleItem, Void, CapsuleItem> {

        private int mCapsulePosition;

        protected deleteCapsuleSpecialAsyncTask(int position) {
            mCapsulePosition = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate mode with progress 1 turns the OK button into a spinner while the
            // request runs.
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected CapsuleItem doInBackground(CapsuleItem... params) {
            SecurePreferences sharedPreferences = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
            // Sends the stored token, the capsule ID and its category ID.
            return ApiCapsule.deleteCapsuleSpecial(sharedPreferences.getString("user_token"), params[0].getID(),
                                                                                params[0].getCategory_capsule().getID());
        }

        @Override
        protected void onPostExecute(CapsuleItem capsuleItem) {
            // Status "0": the button returns to idle with a try-again label, and its new handler
            // starts a fresh task for the entry at mCapsulePosition, which is still the same
            // capsule because this path removes nothing.
            if (capsuleItem.getStatus().equals("0")) {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new deleteCapsuleSpecialAsyncTask(mCapsulePosition).execute(mCapsuleItems.get(mCapsulePosition));
                    }
                });
            } else if (capsuleItem.getStatus().equals("1")) {
                // Status "1": the button shows completion, the cached global capsule list is
                // cleared, the global category is moved to the deleted capsule's coordinates and
                // its count drops by one, then the entry is removed here and from MapsFragment.
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                CommonClass.capsuleListGlobal.clear();
                // A missing category location is first created from the device position, passing
                // longitude then latitude, so the setters below have an object to update; the
                // capsule's coordinates are strings and Double.parseDouble throws if they are not
                // numeric.
                if (CommonClass.categoryGlobal.getLocation() == null)
                    CommonClass.categoryGlobal.setLocation(new Location(CommonClass.MyLongitude, CommonClass.MyLatitude));
                CommonClass.categoryGlobal.getLocation().setLatitude(Double.parseDouble(capsuleItem.getLocation_capsule().getLatitude()));
                CommonClass.categoryGlobal.getLocation().setLongitude(Double.parseDouble(capsuleItem.getLocation_capsule().getLongitude()));
                CommonClass.categoryGlobal.setCapsule_count(CommonClass.categoryGlobal.getCapsule_count() - 1);

                // Removes by the position captured when the delete started, not by ID.
                mCapsuleItems.remove(mCapsulePosition);
                MapsFragment.removeCapsule();
                notifyDataSetChanged();

                // After success OK only closes the dialog and Cancel is hidden, so the same delete
                // cannot be sent twice from this dialog.
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mButtonCancel.setVisibility(Button.GONE);
            } else if (capsuleItem.getStatus().equals("401")) {
                mDialog.dismiss();
                Intent intent = new Intent(mContext, RelogActivity.class);
                mTimelineActivity.startActivity(intent);
                mTimelineActivity.finish();
            }
        }


    }

    /**
     * Same flow as deleteCapsuleSpecialAsyncTask, but calls ApiCapsule.deleteCapsule with an extra
     * empty argument and, on success, leaves CommonClass.capsuleListGlobal as it is.
     */
    private class deleteCapsuleAsyncTask extends AsyncTask<CapsuleItem, Void, CapsuleItem> {

        int mCapsulePosition;

        protected deleteCapsuleAsyncTask(int position) {
            mCapsulePosition = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected CapsuleItem doInBackground(CapsuleItem... params) {
            SecurePreferences sharedPreferences = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
            return ApiCapsule.deleteCapsule(sharedPreferences.getString("user_token"), params[0].getID(),
                                            params[0].getCategory_capsule().getID(), "");
        }

        @Override
        protected void onPostExecute(CapsuleItem capsuleItem) {
            if (capsuleItem.getStatus().equals("0")) {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new deleteCapsuleAsyncTask(mCapsulePosition).execute(mCapsuleItems.get(mCapsulePosition));
                    }
                });
            } else if (capsuleItem.getStatus().equals("1")) {
                mButtonOk.setProgress(100);
                mMessage.setText(mContext.getString(R.string.done));
                if (CommonClass.categoryGlobal.getLocation() == null)
                    CommonClass.categoryGlobal.setLocation(new Location(CommonClass.MyLongitude, CommonClass.MyLatitude));
                CommonClass.categoryGlobal.getLocation().setLatitude(Double.parseDouble(capsuleItem.getLocation_capsule().getLatitude()));
                CommonClass.categoryGlobal.getLocation().setLongitude(Double.parseDouble(capsuleItem.getLocation_capsule().getLongitude()));
                CommonClass.categoryGlobal.setCapsule_count(CommonClass.categoryGlobal.getCapsule_count() - 1);

                mCapsuleItems.remove(mCapsulePosition);
                MapsFragment.removeCapsule();
                notifyDataSetChanged();

                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mButtonCancel.setVisibility(Button.GONE);
            } else if (capsuleItem.getStatus().equals("401")) {
                mDialog.dismiss();
                Intent intent = new Intent(mContext, RelogActivity.class);
                mTimelineActivity.startActivity(intent);
                mTimelineActivity.finish();
            }
        }
    }

    /**
     * Builds the delete confirmation dialog and stores its message view and buttons in fields that
     * the delete tasks update. Back presses and outside taps do not dismiss it; Cancel closes it,
     * as do the task's success and "401" paths.
     */
    private void popupDeleteCapsule(final int capsulePosition){

        mDialog = new Dialog(mTimelineActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        // A transparent window background lets the custom layout supply its own visible shape.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageViewHeaderIcon = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        mMessage.setText(mContext.getString(R.string.dialog_description_delete_capsule));
        imageViewHeaderIcon.setImageResource(R.drawable.ic_warning_white_24dp);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the capsule is special, read when OK is pressed, selects which delete
                // task runs; both are given the list entry at the captured position.
                if (mCapsuleItems.get(capsulePosition).is_special()){
                    new deleteCapsuleSpecialAsyncTask(capsulePosition).execute(mCapsuleItems.get(capsulePosition));
                } else{
                    new deleteCapsuleAsyncTask(capsulePosition).execute(mCapsuleItems.get(capsulePosition));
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

    private String getday(String s) {
        return s.substring(0, 10);
    }

    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();

        String regex = "\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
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

    // add link html

    private String viewLink(String text) {
        String result = text;
        final Pattern urlPattern = Pattern.compile(pullLinks(text).get(0).toString());

        final Matcher matcher = urlPattern.matcher(text);
        int matchStart = 0;
        int matchEnd = 0;
// Find all matches
        while (matcher.find()) {
            matchStart = matcher.start();
            matchEnd = matcher.end();
        }
        String textBefore = text.substring(0, matchStart);
        String link = pullLinks(text).get(0).toString();
        String textAfter = text.substring(matchEnd);

        result = textBefore + " <a href=" + "\"" + link + "\"" + ">" + link + "</a> " + textAfter;
        Log.d("htmlLink", "" + result);
        return result;
    }
}
