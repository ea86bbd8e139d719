/*
 * Shows the members of a group as swipeable rows, each with a name, an avatar and a delete button
 * that a right swipe reveals. getView reuses rows through the Holder kept in each row's tag and
 * loads the avatar with Picasso's shared instance. It also reads the user id stored under
 * user_info in SecurePreferences to decide whether a row can be swiped. A tap on the delete button
 * passes that member's id to kickMemberOrleaveGroup on the hosting SettingGroupActivity; under any
 * other activity the tap does nothing.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.SettingGroupActivity;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.UserDetail;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter implements Constant{

    /**
     * Static and shared by all instances; each constructor overwrites it with an inflater built
     * from the application context.
     */
    private static LayoutInflater layoutInflater = null;
    private ArrayList<String> listUserId;
    private Context mContext;
    private Activity mActivity;
    /**
     * The constructor replaces this empty list with the caller's list object itself, so later
     * changes to that list appear here after notifyDataSetChanged.
     */
    private ArrayList<UserDetail> mListMember = new ArrayList<UserDetail>();

    public UserAdapter(Activity activity, ArrayList<UserDetail> list) {
        // The application context serves inflation, strings and preferences, while the activity is
        // kept for the dialog and for the delete callback.
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
        this.mListMember = list;
        layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mListMember.size();
    }

    @Override
    public Object getItem(int position) {
        return mListMember.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView mNametxt;
        ImageView mImgAvatar;
        TextView mImgDelete;
        SwipeLayout mSwipeLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View rowView;
        if (convertView == null) {
            holder = new Holder();
            rowView = layoutInflater.inflate(R.layout.row_friend, null);
            holder.mNametxt = rowView.findViewById(R.id.textViewName);
            holder.mImgAvatar = rowView.findViewById(R.id.imgAvatar);
            holder.mImgDelete = rowView.findViewById(R.id.btnDelete);
            holder.mSwipeLayout = rowView.findViewById(R.id.swipeLayout);
            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }

        // Set on every bind so that a recycled row always shows the delete button.
        holder.mImgDelete.setVisibility(View.VISIBLE);
        holder.mNametxt.setText(mListMember.get(position).getNickname());
        // The shared Picasso is used, and a failed load falls back to the default avatar.
        Picasso picasso = Picasso.get();
        // An empty URL loads the default drawable directly instead of passing the URL through
        // CommonClass.checkLink.
        if (!mListMember.get(position).getImage_url().isEmpty()) {
            picasso.load(CommonClass.checkLink(mListMember.get(position).getImage_url())).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(holder.mImgAvatar);
        } else {
            Picasso.get().load(R.drawable.avatar_default).into(holder.mImgAvatar);
        }

        // The current user cannot swipe to remove themselves
        SecurePreferences preferences = new SecurePreferences(mContext, "user_info", "YOUR_PREFERENCES_KEY", true);
        // Both branches set the flag because the row may be recycled from a member with the
        // opposite setting. For example, a row first bound to the current user (swipe off) and
        // then reused for another member has its swipe turned back on here.
        if (mListMember.get(position).getId().equals(preferences.getString("user_id"))) {
            holder.mSwipeLayout.setRightSwipeEnabled(false);
        } else {
            holder.mSwipeLayout.setRightSwipeEnabled(true);
        }

        // A new listener is attached on each bind so that it captures this call's position, not
        // the position the recycled row was first built for.
        holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof SettingGroupActivity){
                    ((SettingGroupActivity) mActivity).kickMemberOrleaveGroup(mListMember.get(position).getId());
                };
            }
        });

        return rowView;
    }

    /**
     * Builds an alert dialog that shows the kick-member message in a TextView, with yes and no
     * buttons, then shows it at once.
     */
    private void popupKickMember(final String roomID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mContext.getString(R.string.alert));
        TextView textView = new TextView(mContext);
        textView.setText(mContext.getString(R.string.dialog_kick_member_des));
        builder.setView(textView, 80, 20, 80, 0);
        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mContext instanceof SettingGroupActivity) {
                }
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
