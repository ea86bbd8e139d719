/*
 * Shows purchase history rows in a RecyclerView and pages more in as the user scrolls down. The
 * host must call setLinearLayoutManager and setRecyclerView so the scroll listener can measure the
 * position. When the end is near, the listener calls OnLoadMoreListener.onLoadMore once and sets
 * isMoreLoading, which blocks further calls until setMoreLoading(false). setProgressMore adds or
 * removes a trailing null entry, which getItemViewType maps to the loading layout, and addAll or
 * addItemMore replace or extend the rows. setType picks between two item layouts for the holders
 * created afterwards.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.android.version.diground.R;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.BuyHistoryData;

import java.util.ArrayList;

/**
 * Rows for purchase history, paged by scrolling. A null entry in mList stands for the loading row,
 * and mType picks which item layout is used.
 */
public class HistoryBuyMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {

    /**
     * View type for the null placeholder row; getItemViewType returns only this or TYPE_ITEM.
     */
    private static final int VIEW_TYPE_LOADING = 2;
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    private ArrayList<BuyHistoryData> mList;
    private Context mContext;
    private Activity mActivity;
    private static int mScreenWidth,mScreenHeight;
    private OnLoadMoreListener mOnLoadMoreListener;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * visibleThreshold is how many rows from the end the next page is requested; the other three
     * are refreshed on every downward scroll.
     */
    private int visibleThreshold = 1,
            totalItemCount,
            visibleItemCount,
            firstVisibleItem;
    private String TYPE = "text";
    /**
     * Guards against repeated load requests; the scroll listener sets it true and only
     * setMoreLoading clears it.
     */
    private boolean isMoreLoading = false;
    public AlphaAnimation animation ;
    /**
     * Layout selector: "1" chooses row_history_bought_map with a title, and any other value
     * chooses row_history_bought_vicon. Holders that already exist keep their layout, so set it
     * before rows are created.
     */
    private String mType="";
    public HistoryBuyMapAdapter(Activity activity, OnLoadMoreListener onLoadMoreListener) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mList = new ArrayList<>();
        this.mOnLoadMoreListener = onLoadMoreListener;
    }
    public void setType(String type){
        mType=type;
    }
    public void addAll(ArrayList<BuyHistoryData> list) {

        // mList is created in the constructor, so this check always passes. Clearing also drops
        // any loading row before the new contents replace it.
        if (mList != null) {
            mList.clear();
        }

        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(BuyHistoryData buyHistoryData) {
        // Removes only the first row whose id matches, then redraws the whole list even when no
        // row matched.
        for (int index = 0; index < mList.size(); index++) {
            if (mList.get(index).getId().equals(buyHistoryData.getId())) {
                mList.remove(index);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    public void setProgressMore(final boolean isProgress) {
        try {

            if (isProgress) {
                // Adds a loading row only when the last entry is not one already, so repeated
                // calls leave a single placeholder. On an empty list get(-1) throws and the catch
                // below ignores it.
                if (mList.get(mList.size() - 1) != null) {
                    // Posting delays the insert until the current callback returns, because
                    // RecyclerView rejects adapter changes made during a scroll callback or layout
                    // pass.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mList.add(null);
                            notifyItemInserted(mList.size() - 1);
                        }
                    });
                }
                return;
            }
            // Reached when hiding the loader
            mList.remove(mList.size() - 1);
            // After the removal the old last index equals the new size. With 11 entries the loader
            // sits at 10, the list shrinks to 10, and index 10 is reported removed. The last entry
            // is removed whether or not it is the loading row.
            notifyItemRemoved(mList.size());
        }
        catch (Exception e){}
    }

    public void addItemMore(ArrayList<BuyHistoryData> lstCommits) {
        mList.addAll(lstCommits);
        // The inserted range starts at the old size: 10 rows plus 5 gives size 15 and a range of 5
        // starting at 10. If a loading row is still at the end, the new rows land after it.
        notifyItemRangeInserted(mList.size() - lstCommits.size(), lstCommits.size());
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public void updateItem(BuyHistoryData buyHistoryData,BuyHistoryData storeModelNew) {

        // Swaps the first row whose id matches the old object's id for storeModelNew, and redraws
        // the list either way.
        for (int index = 0; index < mList.size(); index++) {
            if (mList.get(index).getId().equals(buyHistoryData.getId())) {
                mList.set(index,storeModelNew);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load. mLinearLayoutManager must be set
                // first, or this throws.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!isMoreLoading){
                        // Loads when the rows past the first visible one come within the
                        // threshold. For example, 20 total, 5 visible and first at 14 gives 15 <=
                        // 15, so a load fires.
                        if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // Set even without a listener, so no more loads are requested until
                            // setMoreLoading(false).
                            isMoreLoading = true;
                        }
                    }

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            if(mType.equals("1")){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history_bought_map, parent, false);
                return new VHItem(v);
            }
            else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history_bought_vicon, parent, false);
                return new VHItem1(v);
            }
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);
        } else {
            // Not reached with getItemViewType as written, which yields only TYPE_ITEM or
            // VIEW_TYPE_LOADING.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem item = (VHItem) holder;
            BuyHistoryData buyHistoryData = mList.get(position);
            item.textViewTitelmap.setText(buyHistoryData.getCategory().getName());
            item.textViewVicon.setText(""+buyHistoryData.getGold());
            // The timestamp is cut at the last colon, which drops the seconds, and dashes and the
            // T separator are swapped. A value shaped like YYYY-MM-DDThh:mm:ss shows as YYYY/MM/DD
            // hh:mm. A value without a colon gives index -1, and substring throws.
            int icolon = buyHistoryData.getCreated_at().lastIndexOf(":");
            String datetime=buyHistoryData.getCreated_at().substring(0,icolon);
            datetime=datetime.replaceAll("-","/").replaceAll("T"," ");
            item.textViewDate.setText(datetime);
        }
        else if(holder instanceof VHItem1){
            VHItem1 item1 = (VHItem1) holder;
            BuyHistoryData buyHistoryData = mList.get(position);
            // Same formatting as the map row, but without the category title.
            item1.textViewVicon.setText(""+buyHistoryData.getGold());
            int icolon = buyHistoryData.getCreated_at().lastIndexOf(":");
            String datetime=buyHistoryData.getCreated_at().substring(0,icolon);
            datetime=datetime.replaceAll("-","/").replaceAll("T"," ");
            item1.textViewDate.setText(datetime);
        }
        else if (holder instanceof LoadingViewHolder) {
            // The loading row needs no data binding.
            LoadingViewHolder lvh = (LoadingViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }

        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row added by setProgressMore.
        return mList.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    /**
     * Implemented by the host to fetch the next page. The scroll listener calls it at most once
     * until isMoreLoading is cleared.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView textViewDate,textViewTitelmap,textViewVicon;
        public VHItem(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewTitelmap = itemView.findViewById(R.id.textViewTitelmap);
            textViewVicon = itemView.findViewById(R.id.textViewVicon);

        }
    }
    /**
     * Holder for the layout used when mType is not "1"; it has no title view.
     */
    class VHItem1 extends RecyclerView.ViewHolder {
        TextView textViewDate,textViewVicon;
        public VHItem1(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewVicon = itemView.findViewById(R.id.textViewVicon);

        }
    }
}
