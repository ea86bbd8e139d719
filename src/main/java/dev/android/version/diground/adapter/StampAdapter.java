/*
 * Shows stamp images as square cells, each a fifth of the screen width, and opens a full-image
 * viewer on tap. The constructor turns every stamp's URL into a link once through
 * CommonClass.checkLink and keeps that list. A tap passes the whole list plus the tapped position,
 * so the viewer can page through all stamps starting from that one.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.ShowImageActivity;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.HeadQuiz;

import java.util.ArrayList;

public class StampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {

    private Context mContext;
    private Activity mActivity;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Stamps to display; the constructor replaces this default list with the caller's list.
     */
    ArrayList<HeadQuiz.StampImage> mListStamp = new ArrayList<>();
    /**
     * Links built from mListStamp at construction; they are not rebuilt if that list changes
     * later.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Static, so each new adapter's width applies to every instance.
     */
    private static int mScreenWidth;

    public StampAdapter(Activity context, ArrayList<HeadQuiz.StampImage> mListStamp, int mScreenWidth) {
        this.mContext = context.getBaseContext();
        this.mActivity = context;
        this.mListStamp = mListStamp;
        this.mScreenWidth = mScreenWidth;
        for (int i = 0; i < mListStamp.size(); i++) {
            stringArrayList.add(CommonClass.checkLink(mListStamp.get(i).getStamp_image_url()));
        }
    }

    final private static int TYPE_ITEM = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item, parent, false);
        return new VHItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HeadQuiz.StampImage stampItem = mListStamp.get(position);
        VHItem vhItem = (VHItem) holder;
        ViewGroup.LayoutParams layoutParams = vhItem.linearStamp.getLayoutParams();
        // Each cell is a square of one fifth of the screen width, e.g. 1080 px gives 216 by 216.
        layoutParams.width = mScreenWidth / 5;
        layoutParams.height = mScreenWidth / 5;
        vhItem.linearStamp.setLayoutParams(layoutParams);
        Picasso.get().load(CommonClass.checkLink(stampItem.getStamp_image_url())).into(vhItem.imageview);
        vhItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(mActivity, ShowImageActivity.class);
                Bundle bundle = new Bundle();
                // The viewer gets every link plus the tapped index, an empty video value and the
                // key "current".
                bundle.putSerializable("image", stringArrayList);
                bundle.putString("video", "");
                bundle.putInt("current", position);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListStamp.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable ID.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    class VHItem extends RecyclerView.ViewHolder {
        ImageView imageview;
        LinearLayout linearStamp;

        public VHItem(View view) {
            super(view);
            imageview = view.findViewById(R.id.ImageStamp);
            linearStamp = view.findViewById(R.id.LinearStamp);
        }
    }

}
