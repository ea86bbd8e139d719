package dev.android.version.diground.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.object.CapsuleStyle;

import java.util.ArrayList;

/**
 * The horizontal strip of capsule styles in BuryCapsuleActivity and UpdateCapsuleActivity (a
 * TwoWayView), one cell of itemWidth per style showing its primary icon. The style lists end with
 * an empty CapsuleStyle (MainFragment appends it): its cell, the last one, shows
 * stylecapsule_custom, and tapping it lets the user pick a custom icon from the gallery.
 */
public class CapsuleStyleAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CapsuleStyle> mStyles;
    private int mItemWidth;

    public CapsuleStyleAdapter(Context context, ArrayList<CapsuleStyle> styles, int itemWidth) {
        mContext = context;
        mStyles = styles;
        mItemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return mStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return mStyles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        ImageView mImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_listview_stylecapsule_item, parent, false);
            convertView.getLayoutParams().width = mItemWidth;
            holder.mImageView = (ImageView) convertView.findViewById(R.id.imageViewCapsuleStyleItem);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (position == getCount() - 1) {
            Picasso.get().cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(R.drawable.stylecapsule_custom);
        } else {
            String url = mStyles.get(position).getPrimary_icon_url();
            // no url: the cell stays empty (Picasso refuses an empty path)
            Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(holder.mImageView);
        }
        return convertView;
    }
}
