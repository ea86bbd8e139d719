/*
 * Shows a paged list of notifications in a RecyclerView, where a null entry at the end of the list
 * stands for a loading row. A scroll listener asks the OnLoadMoreListener for more rows near the
 * bottom and then blocks itself until the caller calls setMoreLoading(false). The caller adds rows
 * with addAll or addItemMore and shows or hides the loading row with setProgressMore. Binding
 * picks each row's image from its push type string, and a tap marks the row read, reports it in
 * the background and routes by push type to a detail screen, the map tab or a dialog.
 * setLinearLayoutManager must be called before the list scrolls, because the scroll listener reads
 * that manager.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.DetailCapsuleGroupActivity;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.activity.HighLightActivity;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.NotificationItem;

import io.repro.android.Repro;

import java.util.ArrayList;

public class MyNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant{
    /**
     * May hold a null as its last element, which is the loading placeholder; getItemViewType and
     * setProgressMore depend on this.
     */
    private ArrayList<NotificationItem> mNotificationList;
    private Context mContext;
    private Activity mActivity;
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * Set to true by the scroll listener once the threshold is reached; the adapter only clears it
     * through setMoreLoading, so the caller must reset it after each load.
     */
    private boolean isMoreLoading = false;
    /**
     * With 1, loading starts when the first visible position is within one row of the last full
     * screen; for example 20 items, 8 visible and first visible 11 gives 20 - 8 = 12 <= 11 + 1, so
     * it triggers.
     */
    private int visibleThreshold = 1;
    /**
     * Scratch values overwritten on every scroll event and read only inside that event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLinearLayoutManager;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Static, so it is shared across adapter instances; a tap on a type "12" row sets it to that
     * row's business push message, and until then it holds the literal text "null".
     */
    public static String messgeNotifi = "null";
    /**
     * Holds the most recent type "13" dialog so that its OK button can dismiss it; each new dialog
     * replaces the previous reference.
     */
    private Dialog dialog;
    public MyNotificationAdapter(Activity activity, OnLoadMoreListener onLoadMoreListener){
        // The base context is used for resources and intent targets, while activities are started
        // through mActivity.
        mContext = activity.getBaseContext();
        mOnLoadMoreListener = onLoadMoreListener;
        mNotificationList = new ArrayList<>();
        mActivity = activity;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The listener dereferences mLinearLayoutManager, so setLinearLayoutManager must be called
        // first or the first scroll throws a NullPointerException.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // The remaining rows beyond the visible ones are compared with the first visible
                // position plus the threshold, and nothing happens while a load is already
                // flagged.
                if (!isMoreLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // The callback runs only when the list holds more than 5 entries; with 5 or
                    // fewer the flag is still set below, so no later scroll triggers a callback
                    // until setMoreLoading(false) is called.
                    if (mOnLoadMoreListener != null && mNotificationList.size() > 5) {
                        mOnLoadMoreListener.onLoadMore();
                    }

                    isMoreLoading = true;
                }
            }
        });
    }

    public void clear() {
        if (!mNotificationList.isEmpty()) {
            mNotificationList.clear();
        }

        // Notifies even when the list was already empty, so the view is always redrawn.
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list instead of appending; passing null makes ArrayList.addAll throw.
     */
    public void addAll(ArrayList<NotificationItem> items) {
        if (!mNotificationList.isEmpty()) {
            mNotificationList.clear();
        }

        mNotificationList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, unlike addAll, which replaces it.
     */
    public void addItemMore(ArrayList<NotificationItem> items) {
        mNotificationList.addAll(items);
        // The start index is worked out after appending: with 10 existing rows and 5 new ones the
        // size is 15, so the insert starts at 15 - 5 = 10 and covers 5 rows.
        notifyItemRangeInserted(mNotificationList.size() - items.size(), items.size());
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * true appends the null loading placeholder and false removes the last entry; when the list is
     * empty, both do nothing.
     */
    public void setProgressMore(final boolean isProgress) {
        if (mNotificationList.size() > 0) {
            if (isProgress) {
                // Stops a second placeholder from being added when the last entry is already null.
                if (mNotificationList.get(mNotificationList.size() - 1) == null) return;
                // Posting defers the insert until the current call returns, so it runs outside any
                // scroll or layout pass in progress; new Handler() binds to the calling thread's
                // Looper, so the caller must be on a thread that has one.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationList.add(null);
                        notifyItemInserted(mNotificationList.size() - 1);
                    }
                });
                return;
            }
            // Removes the last entry, which is expected to be the placeholder; the removed index
            // equals the new size, so with 11 entries index 10 goes and 10 is notified.
            mNotificationList.remove(mNotificationList.size() - 1);
            notifyItemRemoved(mNotificationList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder added by setProgressMore, so it gets the loading layout.
        if (mNotificationList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification,parent, false);
            return new VHItem(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);
        }

        // Reached for any view type other than the two defined above.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            // Captured as final because the click listener below reads it after binding.
            final NotificationItem currentItem = mNotificationList.get(position);
            VHItem vhItem = (VHItem) holder;
            // Holders are recycled, so a row that earlier showed a Facebook picture left imgAvatar
            // hidden; both views are reset before each bind.
            vhItem.imgAvatar.setVisibility(View.VISIBLE);
            vhItem.profilePictureView.setVisibility(View.GONE);
            if(currentItem.getTypePush().equals("5")){
                if(!currentItem.getImageURL().equals("")){
                    // For type "5" the image URL only decides whether to load; the picture itself
                    // comes from a server path built from the capsule ID and the status code from
                    // checkEvenCapsule.
                    Picasso.get()
                            .load("https://capsule-app.example/share/picture/capsule/" + currentItem.getCapsule().getID() + "?type=big&status=" + checkEvenCapsule(currentItem.getCapsule()))
                            .placeholder(R.drawable.ico_location)
                            .into(vhItem.imgAvatar);
                }else{
                    vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_location_map));
                }
            }else if(currentItem.getTypePush().equals("1") || currentItem.getTypePush().equals("6")){
                if (!currentItem.getImageURL().equals("")) {
                    Picasso.get()
                            .load(currentItem.getImageURL())
                            .placeholder(R.drawable.ico_location_map)
                            .into(vhItem.imgAvatar);
                } else {
                    vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
                }
            }
            else if(currentItem.getTypePush().equals("2") || currentItem.getTypePush().equals("3")){
                // With no sender image, any pending Picasso load for this recycled view is
                // cancelled so that it cannot overwrite the default avatar later.
                if(currentItem.getSenderDetail().getImage_url().equals("")){
                    Picasso.get().cancelRequest(vhItem.imgAvatar);
                    vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }else{
                    // Sender URLs containing "facebook" are shown through ProfilePictureView
                    // instead of Picasso.
                    if(!currentItem.getSenderDetail().getImage_url().contains("facebook")) {
                        Picasso.get()
                                .load(currentItem.getSenderDetail().getImage_url())
                                .placeholder(R.drawable.avatar_default)
                                .into(vhItem.imgAvatar);
                    }else
                    {
                        vhItem.imgAvatar.setVisibility(View.GONE);
                        vhItem.profilePictureView.setVisibility(View.VISIBLE);
                        vhItem.profilePictureView.setProfileId(currentItem.getSenderDetail().getImage_url().split("/")[3]);
                    }
                }

            }else if(currentItem.getTypePush().equals("8") || currentItem.getTypePush().equals("11")){
                if(!currentItem.getImageURL().equals("")){
                    Picasso.get()
                            .load(currentItem.getImageURL())
                            .placeholder(R.drawable.group_default)
                            .into(vhItem.imgAvatar);
                }else{
                    vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.group_default));
                }
            }
            else if(currentItem.getTypePush().equals("9") || currentItem.getTypePush().equals("10")){
                if(!currentItem.getImageURL().equals("")){
                    Picasso.get()
                            .load(currentItem.getImageURL())
                            .placeholder(R.drawable.avatar_default)
                            .into(vhItem.imgAvatar);
                }else{
                    Picasso.get().cancelRequest(vhItem.imgAvatar);
                    vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
                }
            }
            else if(currentItem.getTypePush().equals("12")){
                // Type "12" takes its image from the category, so the category and its image must
                // both be non-null.
                if(!currentItem.getCategory().getImage().getUrl().equals("")){
                    Picasso.get()
                            .load(currentItem.getCategory().getImage().getUrl())
                            .placeholder(R.drawable.default_category)
                            .into(vhItem.imgAvatar);
                }else{
                    vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
                }
            }
            else if(currentItem.getTypePush().equals("14") || currentItem.getTypePush().equals("13")){

                // Types "13" and "14" always use the default category image.
                vhItem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
            }
            String messageNotifi = currentItem.getMessage();
            // Type "13" rows show their title, and every other row shows its message; both are
            // parsed as HTML.
            if(currentItem.getTypePush().equals("13")){
                vhItem.textViewMessage.setText(Html.fromHtml(currentItem.getTitle()));
            }else {
                vhItem.textViewMessage.setText(Html.fromHtml(messageNotifi));
            }

            vhItem.textViewTimeCreate.setText(CommonClass.getTimeNotification(currentItem.getCreateAt()));
            // Unread rows get the highlight colour and read rows white; both are set because
            // holders are recycled.
            if(!currentItem.isRead()){
                vhItem.cardView.setBackgroundColor(mContext.getResources().getColor(R.color.has_image));
            }else{
                vhItem.cardView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            }
            vhItem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first logs a Repro event, reports the push as read in the background,
                    // marks it read locally and redraws the whole list so the background colour
                    // changes before the routing below runs.
                    Repro.track("AND_EV_READ_NOTIFICATION");
                    new refreshNumberPushAsyncTask().execute(currentItem.getPushID());
                    currentItem.setIsRead(true);
                    notifyDataSetChanged();
                    // Types "2", "3", "5" and "6" all open the capsule detail screen with the
                    // row's capsule.
                    if(currentItem.getTypePush().equals("2") || currentItem.getTypePush().equals("3") || currentItem.getTypePush().equals("5") || currentItem.getTypePush().equals("6")){
                        Intent intent = new Intent(mContext, DetailCapsuleActivity.class);
                        Bundle data = new Bundle();
                        data.putSerializable("capsuleItem", currentItem.getCapsule());
                        intent.putExtras(data);
                        mActivity.startActivity(intent);
                    }
                    else if(currentItem.getTypePush().equals("8") || currentItem.getTypePush().equals("9") || currentItem.getTypePush().equals("10")){
                        Intent intent = new Intent(mContext, DetailCapsuleGroupActivity.class);
                        Bundle data = new Bundle();
                        // The capsule and group data are converted into a CapsuleGroupItem for the
                        // group detail screen, and the group ID is also passed as a separate
                        // extra.
                        data.putSerializable("capsuleItem", capsuleGroupParam(currentItem));
                        intent.putExtra("groupID", currentItem.getGroup_data().getId());
                        intent.putExtra("isFromAccountPage", false);
                        intent.putExtras(data);

                        // A second conversion is made here only to read the event and open flags.
                        CapsuleGroupItem capItem = capsuleGroupParam(currentItem);

                        // A non-event capsule or an open event opens directly; a closed event
                        // opens only when CommonClass.CheckEvent returns true, and otherwise
                        // explains its opening conditions.
                        if(capItem.is_event()) {
                            if (capItem.is_open()) {
                                mActivity.startActivity(intent);
                            }else{
                                if(CommonClass.CheckEvent(capItem) == false) {
                                    // Event capsule not yet openable: explain the opening conditions
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                                    builder.setTitle(mContext.getResources().getString(R.string.event_capsule));
                                    String stringver = "";

                                    // Distances above 1 are shown as given in Km, and distances
                                    // from 0 up to 1 are shown in metres: 0.35 becomes 350m, and
                                    // exactly 1 also takes the metre branch and becomes 1000m.
                                    if (capItem.getDistance_open() > 0) {
                                        if(capItem.getDistance_open() > 1){
                                            stringver = mContext.getResources().getString(R.string.distance2) + " " + capItem.getDistance_open() + "Km" + mContext.getResources().getString(R.string.distance3);
                                        }else
                                            stringver = mContext.getResources().getString(R.string.distance2) + " " + Math.round(capItem.getDistance_open()*1000) + "m" + mContext.getResources().getString(R.string.distance3);
                                    }
                                    // A time condition is appended only when an opening time is
                                    // present and non-empty.
                                    if (capItem.getTime_open() != null && !capItem.getTime_open().equals("")) {
                                        stringver +=  " \n" + mContext.getResources().getString(R.string.time) + " " + CommonClass.customDateTime(capItem.getTime_open()) + " " + mContext.getResources().getString(R.string.time_2);
                                    }
                                    // A people condition is appended only when the required count
                                    // is positive; with no conditions at all, the message is
                                    // empty.
                                    if(capItem.getPeople_can_open() > 0) {
                                        stringver += " \n" + mContext.getResources().getString(R.string.number_people) + " "+ capItem.getPeople_can_open() + " "+mContext.getResources().getString(R.string.number_people_2);
                                    }

                                    // The dialog can't be cancelled by back or an outside tap, so
                                    // only OK closes it.
                                    builder.setMessage(stringver)
                                            .setCancelable(false)
                                            .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                }
                                            });

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }else
                                    mActivity.startActivity(intent);
                            }
                        }else
                            mActivity.startActivity(intent);
                    }
                    else if(currentItem.getTypePush().equals("1")){
                        // Opens the store detail screen with position -1 and the row's category as
                        // "mapItem".
                        Intent intent = new Intent(mContext, DetailStoreActivity.class);
                        intent.putExtra("position",-1);
                        Bundle data = new Bundle();
                        data.putSerializable("mapItem", currentItem.getCategory());
                        intent.putExtras(data);
                        mActivity.startActivity(intent);
                    }
                    else if(mNotificationList.get(position).getTypePush().equals("12")){
                        // Type "12" switches to the map tab: it stores the message and category in
                        // shared static state, clears the shared capsule list, sets the map type
                        // and then refreshes the maps fragment through its static methods.
                        SecurePreferences accountUser = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
                        messgeNotifi = mNotificationList.get(position).getBusiness_push_message();
                        CommonClass.categoryGlobal = mNotificationList.get(position).getCategory();
                        CommonClass.capsuleListGlobal.clear();
                        CommonClass.MapType = CommonClass.categoryGlobal.getBusiness_type();
                        // The count update is sent only when a previous category ID is already
                        // stored, the map type is not the literal "null", and the category differs
                        // from the stored one.
                        if(CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {
                            if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID()))
                            {
                                // Storing the new ID first means later taps on the same category
                                // don't send the update again.
                                CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
                                CommonClass.updateCount(accountUser.getString("user_token"), CommonClass.categoryGlobal.getID());
                            }
                        }
                        // Page 0 of the main pager is selected before the map is reloaded and the
                        // capsule focus is cleared.
                        MainFragment.mViewPager.setCurrentItem(0);

                        MapsFragment.capsuleToFocus = null;
                        MapsFragment.loadMap();
                        MapsFragment.checkBuryButton();
                        MapsFragment.checkTitle();
                    }
                    else if(mNotificationList.get(position).getTypePush().equals("13"))
                    {
                        // Type "13" opens an in-app dialog instead of a new screen.
                        showDialog(currentItem);
                    }
                    else if(mNotificationList.get(position).getTypePush().equals("14")){
                        // Type "14" passes the message and notification ID to the highlight
                        // screen.
                        Intent intent = new Intent(mContext, HighLightActivity.class);
                        intent.putExtra("message", currentItem.getMessage());
                        intent.putExtra("id", currentItem.getId());
                        mActivity.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            // The loading row has no data to bind.
            LoadingViewHolder vhLoading = (LoadingViewHolder) holder;
        }
    }
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Caches the row's views once per holder so that binding doesn't look them up again.
     */
    class VHItem extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView textViewMessage;
        ProfilePictureView profilePictureView;
        LinearLayout cardView;
        TextView textViewTimeCreate;
        public VHItem(View itemView) {
            super(itemView);

            imgAvatar = (ImageView) itemView.findViewById(R.id.imageViewNotificationImage);
            textViewMessage = (TextView) itemView.findViewById(R.id.textViewNotificationContent);
            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profilePicture);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            textViewTimeCreate =  (TextView)itemView.findViewById(R.id.textViewTime);
        }
    }
    /**
     * Called by the scroll listener when the list nears its end and more than 5 rows are loaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }
    /**
     * Turns the capsule flags into a status parameter, checked in order so that open wins over
     * event: an open event gives "2", a closed event "1", and anything else "3".
     */
    private static String checkEvenCapsule(CapsuleItem capItem){
        if(capItem.is_open()){
            return "2";
        }
        else if(capItem.is_event()){
            return "1";
        }
        else {
            return "3";
        }
    }
    /**
     * Copies the capsule fields one by one into a CapsuleGroupItem and adds a Group made from the
     * row's group ID and name; the capsule, its location and the group data must all be non-null.
     */
    private CapsuleGroupItem capsuleGroupParam(NotificationItem item){
        CapsuleGroupItem capsuleGroupItem = new CapsuleGroupItem();
        CapsuleItem capsuleItem = item.getCapsule();
        capsuleGroupItem.setId(capsuleItem.getID());
        capsuleGroupItem.setAddress(capsuleItem.getAddress());
        capsuleGroupItem.setComment_count(capsuleItem.getComment_count());
        capsuleGroupItem.setLike_count(capsuleItem.getLike_count());
        // The location array is built longitude first, then latitude.
        String[] locationCaGroup = new String[]{capsuleItem.getLocation_capsule().getLongitude(),capsuleItem.getLocation_capsule().getLatitude()};
        capsuleGroupItem.setLocation(locationCaGroup);
        capsuleGroupItem.setMessage(capsuleItem.getMessage());
        capsuleGroupItem.setSent_at(capsuleItem.getSent_at());
        capsuleGroupItem.setView_count(capsuleItem.getView_count());
        capsuleGroupItem.setCreate_icon_url(capsuleItem.getCreate_icon_url());
        capsuleGroupItem.setMedias(capsuleItem.getList_image_capsule());
        capsuleGroupItem.setIcon(capsuleItem.getIcon_default_capsule());
        capsuleGroupItem.setOwner_capsule(capsuleItem.getOwner_capsule());
        capsuleGroupItem.setIs_like(capsuleItem.is_like());
        capsuleGroupItem.setIs_open(capsuleItem.is_open());
        capsuleGroupItem.setIs_event(capsuleItem.is_event());
        capsuleGroupItem.setIs_deleted(capsuleItem.is_deleted());
        capsuleGroupItem.setTime_open(capsuleItem.getTime_open());
        capsuleGroupItem.setPeople_can_open(capsuleItem.getPeople_can_open());
        capsuleGroupItem.setPeople_open(capsuleItem.getPeople_open());
        capsuleGroupItem.setDistance_open(capsuleItem.getDistance_open());
        capsuleGroupItem.setVideo(capsuleItem.getVideo_capsule());
        capsuleGroupItem.setVideo_thumb(capsuleItem.getVideo_thumb());
        capsuleGroupItem.setNumber_id(capsuleItem.getNumberId());
        capsuleGroupItem.setIs_push_near(capsuleItem.is_push_near());
        Group groupCaGroup = new Group();
        groupCaGroup.setId(item.getGroup_data().getId());
        groupCaGroup.setName(item.getGroup_data().getName());
        capsuleGroupItem.setGroup(groupCaGroup);
        return capsuleGroupItem;
    }
    private void showDialog(final NotificationItem mNotification)
    {
        // A new dialog is built on each call, and the shared field then points to the newest one.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_get_map);
        // Views are looked up after setContentView, so they exist whether they are filled before
        // or after show.
        dialog.show();
        TextView titleTextview = (TextView) dialog.findViewById(R.id.textDialogTile);
        TextView descTextView = (TextView) dialog.findViewById(R.id.textDialogDesc);
        titleTextview.setText(mNotification.getTitle());
        descTextView.setText(mNotification.getMessage());
        Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Reports one push ID as read on a background thread, using the stored user token; the result
     * is compared with "1" after the call returns.
     */
    private class refreshNumberPushAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The preferences and token are read inside doInBackground, so that work stays off the
            // main thread.
            SecurePreferences accountUser = new SecurePreferences(mContext, "user_info", "SECURE_PREFS_KEY", true);
            String mToken = accountUser.getString("user_token");
            return ApiNotification.refreshNumberPush(mToken, strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(result.equals("1"))
            {

            }
        }
    }

}
