/*
 * Shows each HighLightCollection.DATA entry as an expandable header titled by its category name,
 * with one child row per entry of its list_log. Each child row shows the sender's nickname and an
 * avatar, either loaded by Picasso or, for URLs containing "facebook", shown through
 * ProfilePictureView using an id taken from the URL. getGroup and getChild return the category
 * name and the log entry.
 */
package dev.android.version.diground.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.HighLightCollection;

import java.util.ArrayList;

public class HighLightAdapter extends BaseExpandableListAdapter implements Constant {

    private Context mContext;
    private ArrayList<HighLightCollection.DATA> mList;
    /**
     * The inflater is built once from the constructor's context and reused for every row.
     */
    public LayoutInflater minflater;

    public HighLightAdapter(ArrayList<HighLightCollection.DATA> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        minflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each entry's list_log must be non-null, since its size is the child count.
        return mList.get(groupPosition).getList_log().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition).getCategory_name();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getList_log().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list tracks rows by position only.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passing the parent with attach set to false gives the header the parent's layout
            // params without adding it twice.
            convertView = minflater.inflate(R.layout.header_highlight, parent, false);
        }

        TextView textView2 = convertView.findViewById(R.id.textViewMapname);
        textView2.setText(mList.get(groupPosition).getCategory_name());

        // The collapsed state uses the "_rota" arrow and the expanded state uses the plain one.
        if (isExpanded) {
            textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_white_24dp, 0, 0, 0);
        } else {
            textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_arrow_white_24dp_rota, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = minflater.inflate(R.layout.row_hightlight, null);
        }

        TextView textView1 = convertView.findViewById(R.id.textViewName);
        ImageView imageView = convertView.findViewById(R.id.imgAvatar);
        ProfilePictureView profilePicture = convertView.findViewById(R.id.profilePicture);

        // A recycled row may have either view shown, so both visibilities are set again in each
        // branch.
        if (!mList.get(groupPosition).getList_log().get(childPosition).getSender().getImage_url().contains("facebook")) {

            imageView.setVisibility(View.VISIBLE);
            profilePicture.setVisibility(View.GONE);

            if (mList.get(groupPosition).getList_log().get(childPosition).getSender().getImage_url().equals("")) {
                // Cancelling any pending Picasso load stops a late image from an earlier row from
                // replacing the default avatar.
                Picasso.get().cancelRequest(imageView);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            } else {

                Picasso.get()
                        .load(CommonClass.checkLink(mList.get(groupPosition).getList_log().get(childPosition).getSender().getImage_url()))
                        .placeholder(mContext.getResources().getDrawable(R.drawable.avatar_default))
                        .into(imageView);
            }

        } else {

            imageView.setVisibility(View.GONE);
            profilePicture.setVisibility(View.VISIBLE);
            profilePicture.setProfileId(mList.get(groupPosition).getList_log().get(childPosition).getSender().getImage_url().split("/")[3]);

        }

        textView1.setText(mList.get(groupPosition).getList_log().get(childPosition).getSender().getNickname());

        return convertView;
    }

    /**
     * Children are selectable, so the list's child-click callbacks fire for these rows.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
