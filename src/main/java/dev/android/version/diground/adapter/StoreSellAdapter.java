/*
 * Binds a RecyclerView list of store maps, showing each map's rounded rating, download and capsule
 * counts, name, creator nickname and image. Each row shows exactly one of three actions, Open, Buy
 * or Get, chosen from the price, whether the signed-in user created the map, and the item's is_buy
 * or is_get flags. A null entry in the backing list stands for a loading footer row. A scroll
 * listener asks the OnLoadMoreListener for more items, and the isMoreLoading flag blocks repeat
 * requests until the caller clears it. Get downloads the map through ApiMap on a background task,
 * first asking for a password when the map needs one. Opening a map writes shared static state in
 * CommonClass, switches MainFragment's pager to its first page and refreshes the map fragments.
 */
package dev.android.version.diground.adapter;

import android.annotation.SuppressLint;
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
import dev.android.version.diground.activity.DetailStoreSellActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.api.ApiPurchase;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapItemApiCollection;
import dev.android.version.diground.validate.InputRequirement;

import io.repro.android.Repro;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Also acts as a SwipeRefreshLayout listener, but its own onRefresh does nothing. Refreshing after
 * a private-map response goes through mRefresh instead.
 */
public class StoreSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements SwipeRefreshLayout.OnRefreshListener, Constant {

    /**
     * View type for real map rows. getItemViewType returns it for every non-null list entry.
     */
    private static final int TYPE_ITEM = 1;

    /**
     * Shared spinner for the tasks created with flag 1. Each VHItem constructor replaces it, so it
     * always holds the dialog made by the most recently created holder.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Backing list. Real items come first; a single null at the end marks the loading footer while
     * more data is being fetched.
     */
    private ArrayList<MapItem> mStoreList;

    /**
     * Used wherever a window or activity is needed: dialogs, AlertDialog builders, startActivity
     * and finish.
     */
    private Activity mActivity;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Base context of the activity, used for resources, toasts, preferences and the connectivity
     * service.
     */
    private Context mContext;

    /**
     * Notified by the scroll listener when the user nears the end of the list. It may be null, in
     * which case only the loading flag is set.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Read once in the constructor and never reloaded. It is the first argument to every download
     * and to CommonClass.updateCount.
     */
    private String mUsreToken;

    /**
     * Validates the password field before a protected map is requested.
     */
    private InputRequirement mInputRequirement;

    private String mLang;

    /**
     * View type for the null footer entry. onCreateViewHolder inflates the loading layout for it.
     */
    private static final int VIEW_TYPE_LOADING = 2;

    /**
     * The dialog view fields below are reassigned by each showDialogGet or showDialogBuy call. The
     * click listeners read them as fields, so they always act on the most recently built dialog.
     */
    private Button buttonBuy;

    private Button buttonOK;

    private Button buttonCancel;

    private Button buttonCancel1;

    private Button buttonCancel2;

    private Dialog dialog;

    private Button buttonOpen;

    private LinearLayout linearLayoutOpen;

    private LinearLayout linearLayoutPurchase;

    private TextView mTextViewDialogTitle;

    private TextView mTextViewDialogSubTitle;

    /**
     * Optional refresher. When it is null, a "666" download result refreshes StoreFamousFragment
     * and StoreNewFragment through their static Refresh methods instead.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefresh = null;

    /**
     * Scroll metrics, recomputed on every downward scroll and used only inside the load-more
     * check.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Set true when load-more fires. It stays true until the caller calls setMoreLoading(false),
     * which stops onLoadMore from firing on every later scroll event.
     */
    private boolean isMoreLoading = false;

    /**
     * How many rows before the end trigger loading; see the worked example in setRecyclerView.
     */
    private int visibleThreshold = 1;

    /**
     * Encrypted preferences holding user_token and user_id. user_id is compared against each map's
     * creator id to decide ownership.
     */
    private SecurePreferences accountPref=null;

    /**
     * Password dialog, built once in the constructor and reused for every protected map. It cannot
     * be cancelled by back or outside touch, so only its own OK and Cancel buttons close it.
     */
    private Dialog mAlert=null;



    public SwipeRefreshLayout.OnRefreshListener getmRefresh() {
        return mRefresh;
    }

    public void setmRefresh(SwipeRefreshLayout.OnRefreshListener mRefresh) {
        this.mRefresh = mRefresh;
    }

    /**
     * Does nothing; the adapter refreshes other screens through mRefresh or the fragments' static
     * Refresh methods.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Must be called before the first downward scroll, because the scroll listener reads item
     * counts and the first visible position from this manager.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Replaces only the first list entry, and only when it equals oldItem; otherwise the list is
     * unchanged. Every row is redrawn either way. An empty list is skipped, which avoids get(0)
     * throwing.
     */
    public void replaceItem(MapItem newItem, MapItem oldItem) {
        if (mStoreList.size() > 0) {
            if (mStoreList.get(0).equals(oldItem)) {
                mStoreList.set(0, newItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Attaches the load-more trigger. Example with threshold 1: 20 items, 5 child views and first
     * visible position 14 gives 20 - 5 = 15 <= 14 + 1, so onLoadMore fires. At first visible
     * position 13 it would not fire, since 15 > 14.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward or horizontal-only scrolls (dy <= 0) never trigger loading.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!isMoreLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set whether or not a listener exists, so the trigger stays armed off
                        // until setMoreLoading(false).
                        isMoreLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Discards every current entry, including any null footer, and redraws all rows with the new
     * items.
     */
    public void addAll(ArrayList<MapItem> items, boolean isFirstTime) {
        mStoreList.clear();
        mStoreList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends and announces only the new range. Example: 10 existing entries plus 5 new gives size
     * 15, so rows 10 through 14 are reported as inserted. If a null footer is still present it
     * stays in front of the new items, so callers remove it first with setProgressMore(false).
     */
    public void addItemMore(ArrayList<MapItem> lst) {
        mStoreList.addAll(lst);
        notifyItemRangeInserted(mStoreList.size() - lst.size(), lst.size());
    }

    /**
     * The caller clears this once a page has arrived, which arms the scroll trigger again.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * Needs a non-empty list, because both branches read or remove the last index and get(-1)
     * would throw. The true branch adds a footer only when the last entry is not already null,
     * which keeps at most one footer.
     */
    public void setProgressMore(boolean isMoreDataAvailable) {
        if (isMoreDataAvailable) {
            if (mStoreList.get(mStoreList.size() - 1) != null) {
                // Posted to the Handler so the insert runs after the current callback returns,
                // since RecyclerView rejects adapter changes made while it is scrolling or laying
                // out. new Handler() binds to the calling thread's Looper, so this must be called
                // from the main thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mStoreList.add(null);
                        notifyItemInserted(mStoreList.size() - 1);
                    }
                });
            }
            return;
        }
        // Removes the last entry unconditionally, so the caller must only call this while the
        // footer is present. Example: size 11 with the footer at index 10 becomes size 10, and
        // notifyItemRemoved(10) reports the old index.
        mStoreList.remove(mStoreList.size() - 1);
        notifyItemRemoved(mStoreList.size());
    }

    /**
     * Reads the user token once and builds the reusable password dialog. Both depend on the
     * activity being passed here, before any row is bound.
     */
    public StoreSellAdapter(Activity context, OnLoadMoreListener onLoadMoreListener) {
        super();

        mContext = context.getBaseContext();
        mOnLoadMoreListener = onLoadMoreListener;
        mActivity = context;
        mStoreList = new ArrayList<>();
        mInputRequirement = new InputRequirement();
        // Opens the same user_info store that onBindViewHolder later reads for user_id.
        accountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref",true);
        mUsreToken =accountPref.getString("user_token");

        mAlert = new Dialog(mActivity);
        mAlert.setCancelable(false);
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setContentView(R.layout.dialog_password);

    }

    /**
     * Caches a row's views. The constructor also replaces the adapter-wide mProgressDialog as a
     * side effect of creating each holder.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView textViewTypeName, textViewName, textViewScore, textViewCapsule, textViewView, textViewButtonGet;
        ImageView imgStore, imgNew, imgIconCoin;
        Button btnGet, btnBought, btnOpen;
        LinearLayout btnBuy;

        public VHItem(View itemView) {
            super(itemView);
            textViewTypeName = itemView.findViewById(R.id.textViewStoreType);
            imgStore = itemView.findViewById(R.id.imgStore);
            imgNew = itemView.findViewById(R.id.imgNew);
            imgIconCoin = itemView.findViewById(R.id.imgCoinIcon);
            textViewScore = itemView.findViewById(R.id.textViewScore);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewCapsule = itemView.findViewById(R.id.textViewCapsuleValue);
            textViewView = itemView.findViewById(R.id.textViewViewValue);
            textViewButtonGet = itemView.findViewById(R.id.textViewButtonGet);
            btnGet = itemView.findViewById(R.id.buttonGet);
            btnOpen = itemView.findViewById(R.id.buttonOpen);
            btnBought = itemView.findViewById(R.id.buttonBought);
            btnBuy = itemView.findViewById(R.id.buttonBuy);

            mProgressDialog = new ProgressDialog(mActivity);
        }

    }

    /**
     * The footer row has no data to bind, so the holder only wraps the inflated view.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Any view type other than the two constants throws, so getItemViewType must return only
     * TYPE_ITEM or VIEW_TYPE_LOADING.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_sell, parent, false);
            return new VHItem(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);

        } else {
            throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
        }
    }

    /**
     * Every branch sets all four action buttons' visibility and clears the listeners it does not
     * use. Holders are recycled, so a row must never keep a listener or visible button from the
     * item it showed before.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VHItem) {
            final MapItem currentItem = mStoreList.get(position);

            final VHItem VHitem = (VHItem) viewHolder;
            // Rounds to one decimal, half up, before display. For example 4.25 becomes 4.3.
            VHitem.textViewScore.setText(round(currentItem.getVote_average(), 1) + "");
            VHitem.textViewView.setText(currentItem.getDownload_count() + "");
            VHitem.textViewCapsule.setText(currentItem.getCapsule_count() + "");
            VHitem.textViewTypeName.setText(currentItem.getName());
            // Assumes every item has a creator object; a null creator would throw here and again
            // when its id is read.
            VHitem.textViewName.setText(currentItem.getUser_created().getNickname());
            if (currentItem.is_new()) {
                VHitem.imgNew.setVisibility(View.VISIBLE);
            } else {
                VHitem.imgNew.setVisibility(View.GONE);
            }
            // An empty URL shows the default category drawable directly. Otherwise Picasso loads
            // the URL and shows the same drawable as placeholder until the image arrives.
            if (currentItem.getImage().getUrl().equals("")) {
                VHitem.imgStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
            } else {
                Picasso.get().load(currentItem.getImage().getUrl()).placeholder(R.drawable.default_category).into(VHitem.imgStore);
            }

            // Converted to a string so it can be compared with the user_id string stored in
            // preferences.
            String currentItem_user_id = currentItem.getUser_created().getId() + "";
            // Decision table. Price above 0: the creator or a buyer gets Open, anyone else gets
            // Buy. Price 0 or below: the creator or someone who already got the map gets Open,
            // anyone else gets Get.
            if (currentItem.getPrice() > 0) {
                //get buy
                if (currentItem_user_id.equals(accountPref.getString("user_id")) || currentItem.is_buy()) {
                    //open
                    VHitem.btnOpen.setVisibility(View.VISIBLE);
                    VHitem.btnBuy.setVisibility(View.GONE);
                    VHitem.btnGet.setVisibility(View.GONE);
                    VHitem.btnBought.setVisibility(View.GONE);

                    // Open for a paid map. Because categoryGlobal is assigned the same object as
                    // currentItem, the setID call below also changes the ID of the item held in
                    // mStoreList.
                    VHitem.btnOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open store open

                            CommonClass.categoryGlobal = currentItem;
                            CommonClass.capsuleListGlobal.clear();

                            // Switches the shared category to the purchase record's id and marks
                            // it as a sold map before the map screen reads it.
                            CommonClass.categoryGlobal.setID(currentItem.getBought_id());
                            CommonClass.categoryGlobal.setIs_sell(true);
                            CommonClass.MapType = currentItem.getBusiness_type();
                            // The view count is sent only when an earlier id has been recorded,
                            // the business type is not the literal string "null", and the id
                            // differs from the last one counted. This keeps repeated opens of the
                            // same map from sending the count again.
                            if (CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {

                                if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                                    CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getBought_id();
                                    CommonClass.updateCount(mUsreToken, currentItem.getID());
                                }

                            }
                            // Moves to the first pager page before the static map and collection
                            // fragments refresh from the new global category.
                            MainFragment.mViewPager.setCurrentItem(0);

                            MapsFragment.capsuleToFocus = null;
                            MapsFragment.checkBuryButton();
                            MapCollectionFragment.load();
                            MapsFragment.checkTitle();

                        }
                    });
                    // Clears the listeners of the hidden buttons so taps from a recycled row
                    // cannot fire.
                    VHitem.btnBuy.setOnClickListener(null);
                    VHitem.btnGet.setOnClickListener(null);

                } else {
                    // buy
                    VHitem.btnOpen.setVisibility(View.GONE);
                    VHitem.btnBuy.setVisibility(View.VISIBLE);
                    VHitem.btnGet.setVisibility(View.GONE);
                    VHitem.btnBought.setVisibility(View.GONE);
                    // The Buy button's label is the item's price.
                    VHitem.textViewButtonGet.setText(String.valueOf(currentItem.getPrice()));

                    VHitem.btnOpen.setOnClickListener(null);
                    VHitem.btnGet.setOnClickListener(null);
                    VHitem.btnBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VHitem.btnBuy.startAnimation(CommonClass.setAnimation());
                            // Uses the position captured at bind time. If the list changes before
                            // the tap, the dialog reads whatever item is now at that index.
                            showDialogBuy(position);
                        }
                    });
                }

            } else {
                // get free,get own
                if (currentItem_user_id.equals(accountPref.getString("user_id")) || currentItem.is_get()) {
                    // Open for a free map or the user's own map. Unlike the paid path, it keeps
                    // the item's own ID rather than swapping in the purchase id.
                    VHitem.btnOpen.setVisibility(View.VISIBLE);
                    VHitem.btnBuy.setVisibility(View.GONE);
                    VHitem.btnGet.setVisibility(View.GONE);
                    VHitem.btnBought.setVisibility(View.GONE);

                    VHitem.btnOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonClass.categoryGlobal = currentItem;
                            CommonClass.capsuleListGlobal.clear();
                            CommonClass.MapType = currentItem.getBusiness_type();
                            if (CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {

                                if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                                    CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
                                    CommonClass.updateCount(mUsreToken, currentItem.getID());
                                }

                            }
                            MainFragment.mViewPager.setCurrentItem(0);

                            MapsFragment.capsuleToFocus = null;
                            MapsFragment.checkBuryButton();
                            MapCollectionFragment.load();
                            MapsFragment.checkTitle();

                        }
                    });
                    VHitem.btnBuy.setOnClickListener(null);
                    VHitem.btnGet.setOnClickListener(null);

                } else {
                    //get now free
                    VHitem.btnOpen.setVisibility(View.GONE);
                    VHitem.btnBuy.setVisibility(View.GONE);
                    VHitem.btnGet.setVisibility(View.VISIBLE);
                    VHitem.btnBought.setVisibility(View.GONE);

                    VHitem.btnOpen.setOnClickListener(null);
                    VHitem.btnBuy.setOnClickListener(null);

                    // Get flow: check connectivity, then download either directly or after a
                    // password prompt. Each path creates its own task object, because an AsyncTask
                    // can run only once.
                    VHitem.btnGet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no active connected network, only a failed toast is shown and
                            // no request is made.
                            if (checkInternetConnection()) {

                                // Flag 1 makes the task show the shared spinner before the
                                // request, so this callback dismisses it first, before handling
                                // any result.
                                getMapAsyntask getMap = new getMapAsyntask(1) {
                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        mProgressDialog.dismiss();
                                        // "1": records the event, marks the item as got so the
                                        // redraw shows Open, adds it to the collection adapter's
                                        // first child group, then offers to open it.
                                        if (result.equals("1")) {
                                            Repro.track("AND_EV_GET_MAP_GALLERY");
                                            currentItem.setIs_get(true);
                                            notifyDataSetChanged();
                                            MapCollectionFragment.mCategoryAdapter.addChild(1,currentItem);
                                            showDialogGet(position);
                                        } else if (result.equals("401")) {
                                            Intent intent = new Intent(mContext, RelogActivity.class);
                                            mActivity.startActivity(intent);
                                            mActivity.finish();
                                        } else if (result.equals("999")) {
                                            Toast.makeText(mContext, mContext.getString(R.string.download_Map_not_found), Toast.LENGTH_SHORT).show();
                                        } else if (result.equals("2")) {
                                            Toast.makeText(mContext, mContext.getString(R.string.map_exist), Toast.LENGTH_SHORT).show();
                                        } else if (result.equals("4")) {
                                            // "4": makes the Get button clickable again and shows
                                            // the password error toast.
                                            VHitem.btnGet.setClickable(true);
                                            Toast.makeText(mContext, mContext.getString(R.string.password_error), Toast.LENGTH_SHORT).show();

                                        } else if (result.equals("666")) {

                                            // "666": refreshes the store lists so they are
                                            // reloaded, then shows an alert built from the
                                            // map_private string, closed by its OK button.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);

                                            if(mRefresh==null) {
                                                StoreFamousFragment.Refresh();
                                                StoreNewFragment.Refresh();
                                            }else{
                                               mRefresh.onRefresh();
                                            }
                                            builder.setTitle(mContext.getResources().getString(R.string.alert));
                                            builder.setMessage(mContext.getResources().getString(R.string.map_private));
                                            builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();

                                        } else {
                                            // Any other result, including codes not listed above,
                                            // shows the generic download-failure toast.
                                            Toast.makeText(mContext, mContext.getString(R.string.downloadMapFail), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                // A null or non-"1" is_password value skips the prompt, and the
                                // download is sent with a null password.
                                if (currentItem.getIs_password() != null) {
                                    if (currentItem.getIs_password().equals("1")) {
                                        // When the dialog is already showing, nothing is rebound
                                        // or reset, so a second tap on Get has no effect.
                                        if (!mAlert.isShowing()) {


                                            // Hides the status line, clears the password field and
                                            // hides the progress bar each time the dialog opens,
                                            // so nothing carries over from the previous map.
                                            final TextView ptextstatus = mAlert.findViewById(R.id.textViewStatus1);
                                            ptextstatus.setVisibility(View.GONE);
                                            mAlert.show();
                                            final EditText ptext = mAlert.findViewById(R.id.editTextPassword1);
                                            ptext.setText("");

                                            final ProgressBar pProgress = mAlert.findViewById(R.id.progressBarSignup1);
                                            pProgress.setVisibility(View.GONE);
                                            // Asks for the soft keyboard to be shown with the
                                            // dialog, ready for typing the password.
                                            mAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                            // Registers the password field for the non-blank check
                                            // that acceptRequirements runs when OK is tapped.
                                            mInputRequirement.addBlank(ptext).setBlankErrorMsg(mContext.getResources().getString(R.string.error_blank));

                                            // Rebound on each opening so the callback captures the
                                            // current item, position and views.
                                            mAlert.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // A blank password stops here; no request is made
                                                    // and the dialog stays open.
                                                    if (!mInputRequirement.acceptRequirements()) {
                                                        return;
                                                    }
                                                    ptextstatus.setVisibility(View.GONE);
                                                    pProgress.setVisibility(View.VISIBLE);

                                                    // Flag 0 skips the shared spinner; the dialog's own
                                                    // progress bar shows the wait instead, so this
                                                    // callback only hides that bar.
                                                    getMapAsyntask getDialog = new getMapAsyntask(0){

                                                        @Override
                                                        protected void onPostExecute(String result) {
                                                            super.onPostExecute(result);
                                                            pProgress.setVisibility(View.GONE);
                                                            if (result.equals("1")) {
                                                                Repro.track("AND_EV_GET_MAP_GALLERY");
                                                                currentItem.setIs_get(true);
                                                                notifyDataSetChanged();
                                                                MapCollectionFragment.mCategoryAdapter.addChild(1,currentItem);
                                                                showDialogGet(position);
                                                                // Dismissed only after the success work has run.
                                                                // Every other result except "4" also dismisses the
                                                                // dialog.
                                                                mAlert.dismiss();
                                                            } else if (result.equals("401")) {
                                                                mAlert.dismiss();
                                                                Intent intent = new Intent(mContext, RelogActivity.class);
                                                                mActivity.startActivity(intent);
                                                                mActivity.finish();
                                                            } else if (result.equals("999")) {
                                                                mAlert.dismiss();
                                                               Toast.makeText(mContext, mContext.getString(R.string.download_Map_not_found), Toast.LENGTH_SHORT).show();
                                                            } else if (result.equals("2")) {
                                                                mAlert.dismiss();
                                                                Toast.makeText(mContext, mContext.getString(R.string.map_exist), Toast.LENGTH_SHORT).show();
                                                            } else if (result.equals("4")) {
                                                                // "4": the dialog stays open with the status line
                                                                // visible, so the user can enter the password again.
                                                                ptextstatus.setVisibility(View.VISIBLE);

                                                            } else if (result.equals("666")) {
                                                                mAlert.dismiss();

                                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);

                                                                if(mRefresh==null) {
                                                                    StoreFamousFragment.Refresh();
                                                                    StoreNewFragment.Refresh();
                                                                }else{
                                                                    mRefresh.onRefresh();
                                                                }

                                                                builder.setTitle(mContext.getResources().getString(R.string.alert));
                                                                builder.setMessage(mContext.getResources().getString(R.string.map_private));
                                                                builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                AlertDialog alertDialog = builder.create();
                                                                alertDialog.show();

                                                            } else {
                                                                mAlert.dismiss();
                                                                Toast.makeText(mContext, mContext.getString(R.string.downloadMapFail), Toast.LENGTH_SHORT).show();
                                                            }

                                                        }
                                                    };
                                                    // The entered password is the third parameter passed
                                                    // to ApiMap.downloadMap.
                                                    getDialog.execute(mUsreToken, currentItem.getID(),ptext.getText().toString());
                                                }

                                            });
                                            // Cancel is restyled and closes the dialog without any
                                            // request being made.
                                            mAlert.findViewById(R.id.btncancel).setBackground(mContext.getResources().getDrawable(R.drawable.button_brown));
                                            mAlert.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    CommonClass.AnimationView(mActivity, mAlert.findViewById(R.id.btncancel));
                                                    mAlert.dismiss();

                                                }
                                            });
                                        }

                                    } else {
                                        // Not protected: download directly, with null as the
                                        // password.
                                        getMap.execute(mUsreToken, currentItem.getID(),null);
                                    }
                                } else {
                                    getMap.execute(mUsreToken, currentItem.getID(),null);
                                }
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

            }

            // A row tap opens the paid-map detail screen when the price is above 0, and the
            // free-map detail screen otherwise. The item is passed as a serializable extra under
            // "mapItem".
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem.getPrice() > 0) {
                        Intent intent = new Intent(mContext, DetailStoreSellActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mapItem", mStoreList.get(position));
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, DetailStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mapItem", mStoreList.get(position));
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }

                }
            });

        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
        }
    }
    /**
     * Returns the position itself as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mStoreList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null footer entry is how the loading row is chosen; every other entry is a map row.
        return mStoreList.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    // Show popup when user open store

    @SuppressLint("SetTextI18n")
    private void showDialogGet(final int mPosition) {
        // A new dialog is built on each call and stored in the shared field. The OK button then
        // reveals the open section, and Open or Cancel closes the dialog.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_get_map);
        dialog.show();
        // set up views
        linearLayoutOpen = dialog.findViewById(R.id.linearLayoutOpen);
        buttonOK = dialog.findViewById(R.id.buttonOk);
        buttonOpen = dialog.findViewById(R.id.buttonOpen);
        buttonCancel = dialog.findViewById(R.id.buttonCancel);
        // Two-step confirm: OK hides itself and shows the panel that holds the Open button.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonOK.setVisibility(View.GONE);
                linearLayoutOpen.setVisibility(View.VISIBLE);
            }
        });
        // Opens the map that was just got, then follows the same steps as the row's Open button.
        // This path also calls MapsFragment.loadMap.
        buttonOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonOpen.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                // Open store open
                CommonClass.categoryGlobal = mStoreList.get(mPosition);
                CommonClass.capsuleListGlobal.clear();
                CommonClass.MapType = mStoreList.get(mPosition).getBusiness_type();
                if (CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {

                    if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                        CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
                        CommonClass.updateCount(mUsreToken, mStoreList.get(mPosition).getID());
                    }

                }
                MainFragment.mViewPager.setCurrentItem(0);

                MapsFragment.capsuleToFocus = null;

                MapsFragment.loadMap();

                MapsFragment.checkBuryButton();

                MapsFragment.checkTitle();
                MapCollectionFragment.load();
            }
        });
        // Redraws the list so the row reflects the updated is_get flag and shows Open.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCancel.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
    }

    // Show popup when user buy store
    private void showDialogBuy(final int mPosition) {
        // Builds a fresh purchase dialog and titles it with the item's name. buttonBuy is hidden,
        // so the dialog's listeners cover only Open and the two Cancel buttons.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase_map);
        dialog.show();
        linearLayoutPurchase = dialog.findViewById(R.id.linearLayoutPurchase);
        linearLayoutOpen = dialog.findViewById(R.id.linearLayoutOpen);
        mTextViewDialogTitle = dialog.findViewById(R.id.textDialogTile);
        mTextViewDialogSubTitle = dialog.findViewById(R.id.textDialogDesc);

        buttonBuy = dialog.findViewById(R.id.buttonBuy);
        buttonCancel1 = dialog.findViewById(R.id.buttonCancel1);
        buttonOpen = dialog.findViewById(R.id.buttonOpen);
        buttonCancel2 = dialog.findViewById(R.id.buttonCancel2);

        mTextViewDialogTitle.setText(mStoreList.get(mPosition).getName());

        buttonBuy.setVisibility(View.GONE);
        buttonOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonOpen.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                // Open store open
                CommonClass.categoryGlobal = mStoreList.get(mPosition);
                CommonClass.capsuleListGlobal.clear();
                // As on the paid row's Open button, the shared category's ID is replaced by the
                // purchase id. Because categoryGlobal is the list item itself, the list item
                // changes too.
                CommonClass.categoryGlobal.setID(mStoreList.get(mPosition).getBought_id());
                CommonClass.MapType = mStoreList.get(mPosition).getBusiness_type();
                if (CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {

                    if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                        CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getBought_id();
                        CommonClass.updateCount(mUsreToken, mStoreList.get(mPosition).getID());
                    }

                }
                MainFragment.mViewPager.setCurrentItem(0);

                MapsFragment.capsuleToFocus = null;
                MapsFragment.checkBuryButton();
                MapCollectionFragment.load();
                MapsFragment.checkTitle();
            }
        });
        // Both Cancel buttons close the dialog and redraw every row.
        buttonCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCancel1.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
        buttonCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCancel2.startAnimation(CommonClass.setAnimation());
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Downloads a map in the background. The parameters are token, map id and a password that may
     * be null. Callers subclass it anonymously and handle the returned string in onPostExecute.
     */
    private class getMapAsyntask extends AsyncTask<String, Void, String> {
        private int flag;

        public getMapAsyntask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only flag 1 shows the shared spinner; the caller's onPostExecute is then responsible
            // for dismissing it.
            if (flag == 1) {
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(mContext.getString(R.string.loading));
                mProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. Its string result is passed unchanged to onPostExecute on
            // the main thread.
            return ApiMap.downloadMap(params[0], params[1],params[2]);
        }
    }

    /**
     * Uses BigDecimal half-up rounding on the float widened to double. For example round(2.35f,
     * 1): the widened value 2.3499999046325684 becomes 2.3, while 4.25f, which is exact in binary,
     * becomes 4.3.
     */
    public static float round(float d, int decimal) {
        return BigDecimal.valueOf(d).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Implemented by the screen that owns the list to fetch the next page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Sends a purchase through ApiPurchase.purchaseMap with three string parameters. Flag 1 shows
     * the shared spinner, which an outside touch cannot dismiss. It defines no onPostExecute, so a
     * caller must override it to dismiss the spinner and read the result.
     */
    public class purchaseMapAsyncTask extends AsyncTask<String, Void, MapItemApiCollection> {
        private int flag;

        public purchaseMapAsyncTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            if (flag == 1) {
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(mContext.getString(R.string.loading));
                mProgressDialog.show();
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected MapItemApiCollection doInBackground(String... params) {
            return ApiPurchase.purchaseMap(params[0], params[1], params[2]);
        }
    }

    /**
     * Returns true only when there is an active network that is both available and connected. No
     * active network at all returns false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm =
            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
            && cm.getActiveNetworkInfo().isConnected();
    }

}
