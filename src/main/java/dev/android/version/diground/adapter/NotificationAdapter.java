/*
 * Shows a list of notifications, one row each, over a list the caller supplies and keeps sharing.
 * getView reuses rows through a Holder. It picks the row image from the push type, renders the
 * message as HTML and tints unread rows. A tap marks the item read, reports its push ID in the
 * background, and for some push types opens a capsule or store detail screen. updateResult appends
 * to the same shared list that clicks and rendering read.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter implements Constant {
    private Activity mActivity;
    private Context mContext;
    private ArrayList<NotificationItem> mNotificationList;
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it, and appends
     * from updateResult, are seen by both sides. The base context is used for inflating and
     * resources, and the activity for starting screens.
     */
    public NotificationAdapter(Activity activity, ArrayList<NotificationItem> notificationList) {
        this.mContext = activity.getBaseContext();
        this.mNotificationList = notificationList;
        this.mActivity = activity;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Appends without clearing or checking for duplicates, so passing the same results twice shows
     * them twice.
     */
    public void updateResult(ArrayList<NotificationItem> results) {
        mNotificationList.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNotificationList.size();
    }

    @Override
    public NotificationItem getItem(int i) {
        return mNotificationList.get(i);
    }

    /**
     * The ID is just the position, so it does not stay with an item when the list changes before
     * it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View rowView = view;
        Holder holder = null;

        // reuse views
        if (rowView == null) {
            // configure view holder
            holder = new Holder();
            rowView = mLayoutInflater.inflate(R.layout.row_notification, null);
            holder.imgAvatar = (ImageView) rowView.findViewById(R.id.imageViewNotificationImage);
            holder.textViewMessage = rowView.findViewById(R.id.textViewNotificationContent);
            holder.profilePictureView = rowView.findViewById(R.id.profilePicture);
            // The holder is stored on the row so a recycled row skips the findViewById lookups.
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // Type "5" checks the item's image URL only for emptiness. The picture itself is built
        // from the capsule ID plus the status from checkEvenCapsule. For a type outside these
        // branches, the image view is cleared.
        holder.imgAvatar.setVisibility(View.VISIBLE);
        // A recycled row may come from a Facebook-avatar row that hid the ImageView, so both views
        // are reset before choosing.
        holder.profilePictureView.setVisibility(View.GONE);
        if (mNotificationList.get(i).getTypePush().equals("5")) {
            if (!mNotificationList.get(i).getImageURL().equals(""))
                Picasso.get().load("https://app.example/share/picture/capsule/" + mNotificationList.get(i).getCapsule().getID() + "?type=big&status=" + checkEvenCapsule(mNotificationList.get(i).getCapsule())).placeholder(R.drawable.ico_location).into(holder.imgAvatar);
            else
                holder.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_location_map));
        } else if (mNotificationList.get(i).getTypePush().equals("1") || mNotificationList.get(i).getTypePush().equals("6")) {
            // Types "1" and "6" load the item's own image URL and fall back to default_category
            // when it is empty.
            if (!mNotificationList.get(i).getImageURL().equals(""))
                Picasso.get().load(mNotificationList.get(i).getImageURL()).placeholder(R.drawable.ico_location_map).into(holder.imgAvatar);
            else
                holder.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
        } else if (mNotificationList.get(i).getTypePush().equals("2") || mNotificationList.get(i).getTypePush().equals("3")) {
            // Types "2" and "3" show the sender's avatar: the default when the URL is empty,
            // Facebook's picture view when the URL contains "facebook", otherwise a Picasso load.
            if (mNotificationList.get(i).getSenderDetail().getImage_url().equals(""))
                holder.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            else {
                if (mNotificationList.get(i).getSenderDetail().getImage_url().contains("facebook")) {
                    // These two visibilities are reset for every row before the type checks.
                    holder.imgAvatar.setVisibility(View.GONE);
                    holder.profilePictureView.setVisibility(View.VISIBLE);
                    String[] temp = mNotificationList.get(i).getSenderDetail().getImage_url().split("/");
                    String facebookID = temp[3];
                    holder.profilePictureView.setProfileId(facebookID);
                } else {
                    Picasso.get().load(mNotificationList.get(i).getSenderDetail().getImage_url()).placeholder(R.drawable.avatar_default).into(holder.imgAvatar);
                }

            }
        } else if (mNotificationList.get(i).getTypePush().equals("8") || mNotificationList.get(i).getTypePush().equals("11")) {
            // Types "8" and "11" use group_default both as placeholder and as fallback; "9" and
            // "10" below do the same with avatar_default.
            if (!mNotificationList.get(i).getImageURL().equals(""))
                Picasso.get().load(mNotificationList.get(i).getImageURL()).placeholder(R.drawable.group_default).into(holder.imgAvatar);
            else
                holder.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.group_default));
        } else if (mNotificationList.get(i).getTypePush().equals("9") || mNotificationList.get(i).getTypePush().equals("10")) {
            if (!mNotificationList.get(i).getImageURL().equals(""))
                Picasso.get().load(mNotificationList.get(i).getImageURL()).placeholder(R.drawable.avatar_default).into(holder.imgAvatar);
            else
                holder.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
        } else {
            // Cancelling first stops an earlier load made for this recycled ImageView from landing
            // on the row after it is cleared.
            Picasso.get().cancelRequest(holder.imgAvatar);
            holder.imgAvatar.setImageDrawable(null);
        }


        String input = mNotificationList.get(i).getMessage();
        // The message may carry HTML markup, which is shown as styled text rather than raw tags.
        holder.textViewMessage.setText(Html.fromHtml(input));

        // Both colours are set because a recycled row keeps the background of the row it last
        // showed.
        if (!mNotificationList.get(i).isRead())
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.has_image));
        else
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

        final int position = i;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read flag is set locally at once without waiting for the server reply, and
                // notifyDataSetChanged redraws the row with the read colour.
                new refreshNumberPushAsyncTask().execute(mNotificationList.get(position).getPushID());
                mNotificationList.get(position).setIsRead(true);
                notifyDataSetChanged();
                // Types "2", "3", "5" and "6" open the capsule detail with the capsule under
                // "capsuleItem". Type "1" opens the store detail with the category under "mapItem"
                // and position -1. Any other type is only marked read.
                if (mNotificationList.get(position).getTypePush().equals("2") || mNotificationList.get(position).getTypePush().equals("3") || mNotificationList.get(position).getTypePush().equals("5") || mNotificationList.get(position).getTypePush().equals("6")) {
                    Intent intent = new Intent(mContext, DetailCapsuleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("capsuleItem", mNotificationList.get(position).getCapsule());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (mNotificationList.get(position).getTypePush().equals("1")) {
                    Intent intent = new Intent(mContext, DetailStoreActivity.class);
                    intent.putExtra("position", -1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mapItem", mNotificationList.get(position).getCategory());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            }
        });

        return rowView;
    }

    /**
     * Caches a row's views; only one of imgAvatar and profilePictureView is visible at a time.
     */
    public static class Holder {
        ImageView imgAvatar;
        TextView textViewMessage;
        ProfilePictureView profilePictureView;
    }

    /**
     * Reports a tapped push ID to the server off the main thread.
     */
    private class refreshNumberPushAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Preferences are read here, on the background thread, to get the saved user token for
            // the call.
            SecurePreferences userinfo = new SecurePreferences(mContext, "user_info", "<secure-prefs-key>", true);
            String userToken = userinfo.getString("user_token");

            return ApiNotification.refreshNumberPush(userToken, strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
            }
        }
    }

    /**
     * Maps a capsule to the status value in the type "5" picture URL. Open gives "2" even when the
     * capsule is also an event. An event that is not open gives "1", and anything else gives "3".
     */
    private static String checkEvenCapsule(CapsuleItem capsuleItem) {
        if (capsuleItem.is_open()) {
            return "2";
        } else if (capsuleItem.is_event()) {
            return "1";
        } else {
            return "3";
        }
    }

}
