/*
 * Shows a list of store maps in a RecyclerView, with a spinner row at the end while the next page
 * loads, and handles getting or opening a map from each row. The caller fills the list with addAll
 * and addItemMore. When a scroll comes close to the end, setRecyclerView calls the
 * OnLoadMoreListener once, and no further call happens until the caller clears the flag with
 * setMoreLoading(false). A null entry in mStoreList stands for the spinner row; setProgressMore
 * adds and removes it. Tapping a row's button either runs a getMapAsyntask call to
 * ApiMap.downloadMap, which may first ask for a password in a dialog, or opens the map. Opening
 * sets the shared fields in CommonClass and switches MainFragment's pager to the map page; the
 * helpers expect setLinearLayoutManager to be called before any scroll reaches the listener.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.validate.InputRequirement;

import io.repro.android.Repro;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * onRefresh here does nothing; a refresh after a private-map response goes to mRefresh when it is
 * set, or otherwise to the static Refresh methods of StoreFamousFragment and StoreNewFragment.
 */
public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeRefreshLayout.OnRefreshListener, Constant {
    /**
     * getItemViewType returns this view type for a null entry in mStoreList, and TYPE_ITEM for any
     * other entry.
     */
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * The activity's base context is used for resources, toasts and the connectivity check;
     * mActivity is used for dialogs and for starting activities.
     */
    private Context mContext;
    private InputRequirement mInputRequirement;
    private ArrayList<MapItem> mStoreList;
    /**
     * The token is read from preferences once, in the constructor, and every download and
     * updateCount call sends that same value.
     */
    private String mUsreToken;
    private String mLang;
    /**
     * Each VHItem constructor replaces this with a new ProgressDialog, so getMapAsyntask shows and
     * onPostExecute dismisses the dialog from the holder created most recently.
     */
    private ProgressDialog mprogressDialog;
    private OnLoadMoreListener mOnLoadMoreListener;
    private Activity mActivity;
    /**
     * When this is null, the private-map branches refresh both the famous and the new store
     * fragments through their static methods.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefresh = null;
    /**
     * Set to true when load-more fires. While it is true the scroll listener won't fire again, so
     * the caller has to reset it with setMoreLoading(false) after each page arrives.
     */
    private boolean isMoreLoading = false;
    private int visibleThreshold = 1;
    /**
     * The scroll listener writes these before each end-of-list check.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private SecurePreferences accountPref = null;
    /**
     * One password dialog, built once and reused for every row that needs a password; its OK and
     * cancel listeners are bound again each time it opens.
     */
    private Dialog mAlert = null;
    private static final int TYPE_ITEM = 1;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * These are filled in by showDialog and replaced each time it builds a new dialog.
     */
    private LinearLayout linearLayoutOpen;
    private Dialog dialog;
    private Button buttonOK;
    private Button buttonOpen;
    private Button buttonCancel;

    public StoreAdapter(Activity context,OnLoadMoreListener onLoadMoreListener) {

        mContext = context.getBaseContext();
        mOnLoadMoreListener = onLoadMoreListener;
        mActivity = context;
        mStoreList = new ArrayList<MapItem>();

        mInputRequirement = new InputRequirement();
        // The preferences come from the "user_info" file, which also supplies "user_id" when a row
        // is bound to decide whether the current user owns its map.
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFERENCES_KEY", true);
        mUsreToken = accountPref.getString("user_token");

        mAlert = new Dialog(mActivity);
        // Since the dialog can't be cancelled, only its OK button (after a result) or its cancel
        // button closes it.
        mAlert.setCancelable(false);
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setContentView(R.layout.dialog_password);
    }

    public SwipeRefreshLayout.OnRefreshListener getmRefresh() {
        return mRefresh;
    }

    public void setmRefresh(SwipeRefreshLayout.OnRefreshListener mRefresh) {
        this.mRefresh = mRefresh;
    }

    /**
     * The scroll listener reads this manager for item counts and positions, so it must be set
     * before the first downward scroll.
     */
    public void setLinearLayoutManager(LinearLayoutManager mLinearLayoutManager) {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    /**
     * Only the first entry is checked. If oldItem sits at any other index nothing is replaced, but
     * the whole list is still redrawn.
     */
    public void replaceItem(MapItem newItem, MapItem oldItem){
        if (mStoreList.size() > 0){
            if (mStoreList.get(0).equals(oldItem)){
                mStoreList.set(0,newItem);
            }
        }
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView mRecycle) {

        // The listener reads this adapter's fields, so only one RecyclerView should be attached
        // this way.
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll (dy > 0) can trigger the next page.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (!isMoreLoading) {
                        // With 20 items in total, 5 visible and the first visible at 14, 20 - 5 =
                        // 15 <= 14 + 1 holds and onLoadMore fires. With the first visible at 13,
                        // 15 <= 14 fails and nothing happens.
                        if (totalItemCount - visibleItemCount
                                <= (firstVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // The flag is set even when no listener is registered, which blocks
                            // later checks until setMoreLoading(false) is called.
                            isMoreLoading = true;
                        }
                    }
                }
            }
        });
    }

    public void addAll(ArrayList<MapItem> list,boolean isPagination){
        // The current contents, including any spinner row, are dropped and replaced by the given
        // list, and the whole list is redrawn.
        mStoreList.clear();
        mStoreList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and reports the new rows as inserted.
     */
    public void addItemMore (ArrayList<MapItem> list){
        mStoreList.addAll(list);
        // With 10 rows and 5 appended, the size becomes 15 and the insert is reported from index
        // 10 for 5 rows.
        notifyItemRangeInserted(mStoreList.size() - list.size(), list.size());
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * Adding the spinner needs a non-empty list, because get(size - 1) is read first. If the last
     * entry is already null, nothing happens, so there is never more than one spinner row.
     * Removing always takes out the last entry, whether it is null or not.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress && mStoreList.get(mStoreList.size()-1) != null) {
            // The insertion is posted to the current thread's Handler, so it runs after the
            // calling code returns instead of during it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mStoreList.add(null);
                    notifyItemInserted(mStoreList.size() - 1);
                }
            });
        } else if (!isProgress) {
            mStoreList.remove(mStoreList.size() - 1);
            // After the removal the size is the old last index. For example, with 11 entries and
            // the spinner at 10, removing leaves 10 and notifyItemRemoved(10) is reported.
            notifyItemRemoved(mStoreList.size());
        }
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM or VIEW_TYPE_LOADING ends in the RuntimeException
        // below.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store, parent, false);
            return new VHItem(view);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final MapItem currentItem = mStoreList.get(position);
            final VHItem VHitem = (VHItem) holder;
            // The score is rounded to one decimal place by round, so 4.26 is shown as "4.3".
            VHitem.textViewScore.setText("" + round(currentItem.getVote_average(), 1));
            VHitem.textViewView.setText(currentItem.getDownload_count() + "");
            VHitem.textViewCapsule.setText(currentItem.getCapsule_count() + "");
            VHitem.textViewTypeName.setText(currentItem.getName());
            VHitem.textViewName.setText(currentItem.getUser_created().getNickname());
            if (currentItem.is_new()) {
                VHitem.imgNew.setVisibility(View.VISIBLE);
            } else {
                VHitem.imgNew.setVisibility(View.GONE);
            }
            // An empty image URL shows the default category drawable. Any other URL is loaded by
            // Picasso, which shows the same drawable until the image arrives.
            if (currentItem.getImage().getUrl().equals("")) {

                VHitem.imgStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
            } else {

                Picasso.get()
                        .load(currentItem.getImage().getUrl())
                        .placeholder(R.drawable.default_category)
                        .into(VHitem.imgStore);
            }

            // The creator's id is turned into a string so it can be compared with the "user_id"
            // string kept in preferences.
            final String id = currentItem.getUser_created().getId()+"";

            // There are three button states. The owner sees "open". A map not yet got shows "get"
            // in the unselected tab colour. A map already got shows "open" in white.
            if (id.equals(accountPref.getString("user_id"))) {
                VHitem.btnGet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_listitem_review));
                VHitem.btnGet.setText(mContext.getString(R.string.store_button_open));
                VHitem.btnGet.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                if (!currentItem.is_get()) {
                    VHitem.btnGet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_listitem_get));
                    VHitem.btnGet.setText(mContext.getString(R.string.store_button_get));
                    VHitem.btnGet.setTextColor(mContext.getResources().getColor(R.color.tabUnselectedText));
                } else {
                    VHitem.btnGet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_listitem_review));
                    VHitem.btnGet.setText(mContext.getString(R.string.store_button_open));
                    VHitem.btnGet.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }

            VHitem.btnGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VHitem.btnGet.startAnimation(CommonClass.setAnimation());
                    // A download runs only when the map is not yet got and the user is not its
                    // owner. Every other case opens the map directly in the else branch below.
                    if (!currentItem.is_get() && !id.equals(accountPref.getString("user_id"))) {
                        // Without a connection the click does nothing beyond its animation.
                        if (checkInternetConnection()) {
                            // Flag 1 makes onPreExecute show the spinner ProgressDialog. This task
                            // is built before the password check but runs only in the paths
                            // without a password; the password path starts its own task with flag
                            // 0.
                            getMapAsyntask asyntask = new getMapAsyntask(1) {
                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    mprogressDialog.dismiss();
                                    // ApiMap.downloadMap returns a status string. "1" marks the
                                    // item as got, adds it to MapCollectionFragment's static
                                    // adapter and offers to open it. The other codes handled here
                                    // are "401", "999", "2", "4" and "666", and anything else
                                    // shows downloadMapFail.
                                    if (s.equals("1")) {
                                        currentItem.setIs_get(true);
                                        notifyDataSetChanged();
                                        MapCollectionFragment.mCategoryAdapter.addChild(1,currentItem);
                                        showDialog(position);
                                    } else {
                                        if (s.equals("401")) {
                                            // A "401" result starts RelogActivity and finishes the
                                            // current activity.
                                            Intent intent = new Intent(mContext, RelogActivity.class);
                                            mActivity.startActivity(intent);
                                            mActivity.finish();
                                        } else if (s.equals("999")) {
                                            Toast.makeText(mContext, mContext.getString(R.string.download_Map_not_found), Toast.LENGTH_SHORT).show();
                                        }else if (s.equals("2")) {
                                            Toast.makeText(mContext, mContext.getString(R.string.map_exist), Toast.LENGTH_SHORT).show();
                                        }else if (s.equals("4")) {
                                            // A "4" result makes the button clickable again and
                                            // shows the password_error toast.
                                            VHitem.btnGet.setClickable(true);
                                            Toast.makeText(mContext, mContext.getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                                        }
                                        else if (s.equals("666")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                                            // A "666" result refreshes the listings before the
                                            // map_private alert appears.
                                            if (mRefresh == null) {
                                                StoreFamousFragment.Refresh();
                                                StoreNewFragment.Refresh();
                                            } else {
                                                mRefresh.onRefresh();
                                            }
                                            builder.setTitle(mContext.getResources().getString(R.string.alert));
                                            builder.setMessage(mContext.getResources().getString(R.string.map_private));
                                            builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                        else {
                                            Toast.makeText(mContext, mContext.getString(R.string.downloadMapFail), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            };

                            // A password is asked for only when getIs_password() is exactly "1". A
                            // null or any other value downloads straight away with no password.
                            if (currentItem.getIs_password()!=null){
                                if (currentItem.getIs_password().equals("1")){

                                    // While the dialog is already showing, another tap does not
                                    // open it a second time.
                                    if (!mAlert.isShowing()){
                                        final TextView ptextstatus = (TextView) mAlert.findViewById(R.id.textViewStatus1);
                                        ptextstatus.setVisibility(View.GONE);
                                        mAlert.show();
                                        final EditText ptext = (EditText) mAlert.findViewById(R.id.editTextPassword1);
                                        // The password field is cleared so a value typed for an
                                        // earlier map is not sent again.
                                        ptext.setText("");
                                        final ProgressBar pProgress = (ProgressBar) mAlert.findViewById(R.id.progressBarSignup1);
                                        pProgress.setVisibility(View.GONE);

                                        mAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                        // The field is registered as required, so
                                        // acceptRequirements on OK can refuse an empty password
                                        // with the error_blank message.
                                        mInputRequirement.addBlank(ptext)
                                                .setBlankErrorMsg(mContext.getResources().getString(R.string.error_blank));

                                        // The OK listener is set again each time the dialog opens,
                                        // so it always sends the id of the row that opened it.
                                        mAlert.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View okView) {
                                                // If the requirement check fails, the handler
                                                // returns before any request is made.
                                                if (!mInputRequirement.acceptRequirements())
                                                    return;

                                                ptextstatus.setVisibility(View.GONE);

                                                pProgress.setVisibility(View.VISIBLE);
                                                // Flag 0 skips the ProgressDialog; progress shows in
                                                // the dialog's own ProgressBar, which is hidden
                                                // again when the result arrives.
                                                new getMapAsyntask(0) {
                                                    @Override
                                                    protected void onPostExecute(String s) {
                                                        super.onPostExecute(s);
                                                        pProgress.setVisibility(View.GONE);
                                                        if (s.equals("1")) {
                                                            // A successful get through the password dialog is
                                                            // also recorded as a Repro event before the item is
                                                            // marked as got.
                                                            Repro.track("AND_EV_GET_MAP_GALLERY");
                                                            currentItem.setIs_get(true);
                                                            notifyDataSetChanged();
                                                            MapCollectionFragment.mCategoryAdapter.addChild(1,currentItem);
                                                            showDialog(position);
                                                            mAlert.dismiss();
                                                        } else {

                                                            if (s.equals("401")) {
                                                                Intent intent = new Intent(mContext, RelogActivity.class);
                                                                mActivity.startActivity(intent);
                                                                mActivity.finish();

                                                            } else if (s.equals("999")) {
                                                                mAlert.dismiss();
                                                                Toast.makeText(mContext, mContext.getString(R.string.download_Map_not_found), Toast.LENGTH_SHORT).show();

                                                            }else if (s.equals("2")) {
                                                                mAlert.dismiss();
                                                                Toast.makeText(mContext, mContext.getString(R.string.map_exist), Toast.LENGTH_SHORT).show();
                                                            }else if (s.equals("4")) {

                                                                // A "4" result keeps the dialog open with its status
                                                                // text visible, so the user can correct the password
                                                                // and press OK again.
                                                                ptextstatus.setVisibility(View.VISIBLE);

                                                            }
                                                            else if (s.equals("666")) {
                                                                mAlert.dismiss();
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                                                                if(mRefresh == null){
                                                                    StoreFamousFragment.Refresh();
                                                                    StoreNewFragment.Refresh();
                                                                }else {
                                                                    mRefresh.onRefresh();
                                                                }

                                                                builder.setTitle(mContext.getResources().getString(R.string.alert));
                                                                builder.setMessage(mContext.getResources().getString(R.string.map_private));
                                                                builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        dialogInterface.dismiss();
                                                                    }
                                                                });
                                                                builder.create().show();

                                                            }
                                                            else {
                                                                // Any result that is not handled above closes the
                                                                // dialog without a message.
                                                                mAlert.dismiss();

                                                            }
                                                        }
                                                    }
                                                }.execute(mUsreToken, currentItem.getID(), ptext.getText().toString());

                                            }
                                        });

                                        mAlert.findViewById(R.id.btncancel).setBackground(mContext.getResources().getDrawable(R.drawable.button_brown));
                                        mAlert.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                // The cancel button animates and closes the dialog;
                                                // no request is made.
                                                CommonClass.AnimationView(mActivity,mAlert.findViewById(R.id.btncancel));
                                                mAlert.dismiss();
                                            }
                                        });
                                    }
                                }else {

                                    // Without a password, null goes as the third argument to
                                    // ApiMap.downloadMap.
                                    asyntask.execute(mUsreToken, currentItem.getID(), null);
                                }
                            }else {

                                asyntask.execute(mUsreToken, currentItem.getID(), null);
                            }

                        }
                    } else {

                        // updateCount is sent only when IdCategoryUpdateCount is set, MapType
                        // isn't the string "null", and the stored id differs from the current
                        // categoryGlobal's id. This check runs before categoryGlobal is replaced
                        // below, and the count is sent for the tapped row's id.
                        if (CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {

                            if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {

                                CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
                                CommonClass.updateCount(mUsreToken, mStoreList.get(position).getID());
                            }

                        }
                        // The tapped map becomes the global category and its capsule list is
                        // cleared. The pager then moves to page 0 and MapsFragment reloads the
                        // map, its title and its bury button for the new MapType.
                        CommonClass.categoryGlobal = mStoreList.get(position);
                        CommonClass.capsuleListGlobal.clear();
                        CommonClass.MapType = mStoreList.get(position).getBusiness_type();
                        MainFragment.mViewPager.setCurrentItem(0);
                        // The focused capsule is cleared before loadMap, so the new map does not
                        // try to focus a capsule from the previous one.
                        MapsFragment.capsuleToFocus = null;
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        MapsFragment.checkBuryButton();

                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row outside the button opens DetailStoreActivity, with the
                    // MapItem passed as a Serializable under "mapItem". The position is the one
                    // captured when the row was bound.
                    Intent intent = new Intent(mContext, DetailStoreActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("mapItem", mStoreList.get(position));
                    intent.putExtras(b);
                    mActivity.startActivity(intent);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            // The spinner row has nothing to bind; its layout alone shows the loading state.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return mStoreList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mStoreList.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or removed before
        // it.
        return position;
    }

    /**
     * onLoadMore is called from the scroll listener, at most once until setMoreLoading(false) is
     * called.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one store row. Its constructor also replaces the shared mprogressDialog.
     */
    class VHItem extends RecyclerView.ViewHolder {

        TextView textViewTypeName;
        TextView textViewName;
        TextView textViewView;
        TextView textViewScore;
        TextView textViewCapsule;
        ImageView imgStore;
        Button btnGet;
        ImageView imgNew;
        public VHItem(View v) {
            super(v);
            textViewTypeName = (TextView) v.findViewById(R.id.textViewStoreType);
            imgStore = (ImageView) v.findViewById(R.id.imgStore);
            imgNew = (ImageView) v.findViewById(R.id.imgNew);
            textViewScore = (TextView) v.findViewById(R.id.textViewScore);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewCapsule = (TextView) v.findViewById(R.id.textViewCapsuleValue);
            textViewView = (TextView) v.findViewById(R.id.textViewViewValue);
            btnGet = (Button) v.findViewById(R.id.buttonGet);
            mprogressDialog = new ProgressDialog(mActivity);

        }


    }

    /**
     * Runs ApiMap.downloadMap off the main thread. Callers override onPostExecute to act on the
     * status string. A flag of 1 shows the shared spinner dialog first; any other value shows
     * none.
     */
    private class getMapAsyntask extends AsyncTask<String, Void, String> {
        private int flag = 0;

        public getMapAsyntask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (flag == 1) {

                mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mprogressDialog.setMessage(mContext.getString(R.string.loading));
                mprogressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // The arguments are the token, the map id and either the password or null, and the
            // status string goes unchanged to onPostExecute.
            return ApiMap.downloadMap(args[0], args[1], args[2]);
        }
    }

    /**
     * A new confirmation dialog is built and shown after every successful get. OK reveals the
     * open/cancel row. Open does the same map switch as the row button's open branch for
     * mPosition. Cancel closes the dialog and redraws the list.
     */
    private void showDialog(final int mPosition){

        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_get_map);


        dialog.show();

        linearLayoutOpen = (LinearLayout)dialog.findViewById(R.id.linearLayoutOpen);
        buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
        buttonOpen = (Button) dialog.findViewById(R.id.buttonOpen);
        buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press only swaps the OK button for the open and cancel choices;
                // nothing is opened yet.
                buttonOK.setVisibility(View.GONE);
                linearLayoutOpen.setVisibility(View.VISIBLE);
            }
        });

        buttonOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonOpen.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                // This check matches the one in the row button's open branch: the count goes out
                // only when the stored category id differs from the current global one.
                if (CommonClass.IdCategoryUpdateCount!=null && !CommonClass.MapType.equals("null")) {
                    if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                        CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
                        CommonClass.updateCount(mUsreToken, mStoreList.get(mPosition).getID());
                    }
                }

                CommonClass.categoryGlobal = mStoreList.get(mPosition);
                CommonClass.capsuleListGlobal.clear();
                CommonClass.MapType = mStoreList.get(mPosition).getBusiness_type();
                MainFragment.mViewPager.setCurrentItem(0);
                MapsFragment.capsuleToFocus = null;
                MapsFragment.loadMap();
                MapsFragment.checkTitle();
                MapsFragment.checkBuryButton();
            }
        });


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonCancel.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                // The list is redrawn so the row's button shows its new "open" state.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Rounds half-up to the given number of decimal places through BigDecimal. For example, 2.25
     * with precision 1 becomes 2.3, and 2.24 becomes 2.2.
     */
    public static float round(float value, int precision) {
        return BigDecimal.valueOf(value)
                .setScale(precision, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    /**
     * Returns true only when there is an active network that is both available and connected. A
     * null active network returns false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
