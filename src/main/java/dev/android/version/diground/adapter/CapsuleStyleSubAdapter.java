package dev.android.version.diground.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import dev.android.version.diground.R;
import dev.android.version.diground.object.DigroundImage;

import java.util.ArrayList;

/**
 * The grid of icons of the chosen capsule style in BuryCapsuleActivity and UpdateCapsuleActivity,
 * cells of itemWidth x itemHeight. Each cell's ImageView R.id.imageViewCapsuleStyleSubItem holds
 * the icon as a BitmapDrawable: the screens take the tapped cell's bitmap as the capsule marker.
 */
public class CapsuleStyleSubAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DigroundImage> mIcons;
    private int mItemWidth;
    private int mItemHeight;

    /**
     * locationIcon is the screen's marker preview; the screens put the tapped cell's bitmap into
     * it themselves.
     */
    public CapsuleStyleSubAdapter(Context context, ArrayList<DigroundImage> icons, int itemWidth, int itemHeight, ImageView locationIcon) {
        mContext = context;
        mIcons = icons;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return mIcons.size();
    }

    @Override
    public DigroundImage getItem(int position) {
        return mIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        ImageView mImageView;
        /** Picasso keeps targets only weakly: the cell's holder keeps it alive. */
        Target mTarget;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            final Holder newHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_stylecapsule_subitem, parent, false);
            convertView.getLayoutParams().width = mItemWidth;
            convertView.getLayoutParams().height = mItemHeight;
            newHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageViewCapsuleStyleSubItem);
            newHolder.mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    newHolder.mImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    newHolder.mImageView.setImageDrawable(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    newHolder.mImageView.setImageDrawable(placeHolderDrawable);
                }
            };
            holder = newHolder;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String url = mIcons.get(position).getUrl();
        // a reused cell's earlier load is replaced, since it is the same target
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(holder.mTarget);
        return convertView;
    }
}
