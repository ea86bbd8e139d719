/*
 * Shows one store map's details and its paged reviews in a single RecyclerView, with adapter
 * position 0 for the header and position n for mReviewItems[n-1]. A null entry in mReviewItems
 * stands for the loading row. The host must call setLinearLayoutManager before setRecyclerView's
 * scroll listener fires, because that listener reads the manager to decide when to call
 * OnLoadMoreListener.onLoadMore. isMoreLoading then blocks further calls until
 * setMoreLoading(false). Data arrives through addAll for a fresh list or addItemMore for a page,
 * and setProgressMore adds or removes the trailing loading row. The header's open button writes
 * CommonClass and fragment statics and finishes the activity.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.activity.SearchStoreActivity;
import dev.android.version.diground.activity.ShowThreeCapsuleIsDownloadActivity;
import dev.android.version.diground.api.ApiPurchase;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapItemApiCollection;
import dev.android.version.diground.object.ReviewItem;
import dev.android.version.diground.validate.InputRequirement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class ReviewSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {

    /**
     * Application context, used for resources and system services so that it does not hold the
     * Activity; mActivity is kept for dialogs and for starting activities.
     */
    private Context mContext;
    private Activity mActivity;
    private MapItem header;
    LinearLayout linearLayoutPurchase, linearLayoutOpen;
    /**
     * Scroll snapshot written on each downward scroll and compared in setRecyclerView's listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * True once onLoadMore has fired; only setMoreLoading resets it, so the host must clear it
     * when the page arrives.
     */
    private boolean isMoreLoading = false;
    /**
     * Number of rows left before the end at which the next page is requested.
     */
    private int visibleThreshold = 1;
    private InputRequirement mInputRequirement;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Reviews in adapter order, offset by one for the header; a null element marks the loading
     * row.
     */
    private ArrayList<ReviewItem> mReviewItems;
    private static final int VIEW_TYPE_LOADING = 2;
    private LinearLayoutManager mLinearLayoutManager;
    private SecurePreferences mAccountPref;
    private Dialog dialog;
    private ProgressDialog mProgressDialog;
    private static LayoutInflater layoutInflater = null;
    private TextView mTextViewDialogTitle, mTextViewDialogSubTitle;
    private Dialog mAlert = null;

    private Button buttonOpen, buttonBuy, buttonOK, buttonCancel, buttonCancel1, buttonCancel2;

    public void updateHeader(MapItem headerView) {
        this.header = headerView;
    }

    /**
     * Stores the header and listener and prepares the password dialog and progress dialog up
     * front, so later code only has to show them.
     */
    public ReviewSellAdapter(Activity context, MapItem header, OnLoadMoreListener onLoadMoreListener) {
        this.mContext = context.getApplicationContext();
        this.mActivity = context;
        mInputRequirement = new InputRequirement();
        this.header = header;
        this.mOnLoadMoreListener = onLoadMoreListener;
        mReviewItems = new ArrayList<>();
        mAccountPref = new SecurePreferences(mActivity, "user_info", "SECURE_PREFS_KEY_PLACEHOLDER", true);

        // Built on the Activity, not the application context, because a Dialog needs an activity
        // window; it cannot be dismissed by back or outside taps.
        mAlert = new Dialog(context);
        mAlert.setTitle(mContext.getResources().getString(R.string.login_hint_password));
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setCancelable(false);
        mAlert.setContentView(R.layout.dialog_password);

        mProgressDialog = new ProgressDialog(mActivity);
    }

    final private static int TYPE_HEADER = 0;
    final private static int TYPE_ITEM = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 for the header, 1 for a review and 2 for the
        // loading row; any other value throws.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_stores_sell, parent, false);
            return new VHHeader(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_review, parent, false);
            return new VHItem(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new VHLoading(v);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header binding fills the store's texts, links inside the description, image and buy
        // state each time position 0 is rebound.
        if (holder instanceof VHHeader) {
            final VHHeader headerHolder = (VHHeader) holder;
            headerHolder.mNameType.setText(header.getName());
            headerHolder.mName.setText(header.getUser_created().getNickname());
            headerHolder.mPrice.setText(String.valueOf(header.getPrice()));
            headerHolder.mDiretion.setText(header.getDescription());
            // Returns the matched text unchanged, so each link target is the scheme plus the exact
            // match, e.g. "tel:" plus the phone text.
            Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                @Override
                public final String transformUrl(final Matcher match, String url) {
                    return match.group();
                }
            };
            Linkify.addLinks(headerHolder.mDiretion,PATTERN_PHONE,"tel:",null,filter);
            Linkify.addLinks(headerHolder.mDiretion, Patterns.EMAIL_ADDRESS,"mailto:",null,filter);
            // An empty scheme leaves a matched web address as its own target.
            Linkify.addLinks(headerHolder.mDiretion, Patterns.WEB_URL, "", null, filter);
            // Rounds the average to one decimal with HALF_UP, e.g. 4.25 shows as 4.3.
            headerHolder.mScore.setText("" + round(header.getVote_average(), 1));
            headerHolder.mCapsule.setText("" + header.getCapsule_count());
            headerHolder.mComment.setText("" + header.getReview_count());
            headerHolder.mDownload.setText("" + header.getBuy_count());
            // Coin balance comes from the secure preferences under "user_gold", not from the
            // header item.
            headerHolder.textViewMyCion.setText(mAccountPref.getString("user_gold"));
            headerHolder.textView3Capsule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerHolder.textView3Capsule.startAnimation(CommonClass.setAnimation());
                    // The map is passed to the next screen through a static field, so it must be
                    // set before startActivity.
                    DetailStoreActivity.mapItem = header;
                    Intent myIntent = new Intent(mActivity, ShowThreeCapsuleIsDownloadActivity.class);
                    mActivity.startActivity(myIntent);
                }
            });
            // An empty image URL shows the default category drawable; otherwise Picasso loads it
            // and falls back to the same drawable on error.
            if (header.getImage().getUrl().equals("")) {
                headerHolder.mImgStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
            } else {
                {
                    Picasso.get().load(header.getImage().getUrl()).error(R.drawable.default_category).into(headerHolder.mImgStore);
                }

            }

            // Only a bought map shows the open button; buttonGet stays hidden in both branches and
            // loses its listener here.
            if (header.is_buy()) {
                headerHolder.buttonGet.setVisibility(View.GONE);
                headerHolder.buttonOpen.setVisibility(View.VISIBLE);
                headerHolder.buttonGet.setOnClickListener(null);

                headerHolder.buttonOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes this map the global current category, with its ID switched to the
                        // bought ID and marked as sold, and empties the global capsule list before
                        // the map screen reloads.
                        CommonClass.categoryGlobal = header;
                        CommonClass.capsuleListGlobal.clear();
                        CommonClass.categoryGlobal.setID(header.getBought_id());
                        CommonClass.categoryGlobal.setIs_sell(true);
                        CommonClass.MapType = header.getBusiness_type();
                        // The view count is updated only when a previous ID exists, the business
                        // type is not the text "null", and the stored ID differs from the bought
                        // ID set just above, so reopening the same map does not count again.
                        if (CommonClass.IdCategoryUpdateCount != null && !CommonClass.MapType.equals("null")) {
                            if (!CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                                CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getBought_id();
                                CommonClass.updateCount(mAccountPref.getString("user_token"), header.getBought_id());
                            }
                        }

                        // Switches the main pager to its first page and refreshes the map
                        // fragments, then closes the search screen and this activity.
                        MainFragment.mViewPager.setCurrentItem(0);
                        MapsFragment.capsuleToFocus = null;
                        MapsFragment.checkBuryButton();
                        MapCollectionFragment.load();
                        MapsFragment.checkTitle();
                        SearchStoreActivity.close();
                        mActivity.finish();
                    }
                });
            } else {
                headerHolder.buttonGet.setVisibility(View.GONE);
                headerHolder.buttonOpen.setVisibility(View.GONE);
            }
        } else if (holder instanceof VHItem) {
            // Review rows are offset by one for the header, so position 3 reads mReviewItems[2].
            ReviewItem mItem = mReviewItems.get(position - 1);
            VHItem vhItem = (VHItem) holder;
            vhItem.mNametxt.setText(mItem.getUser_create_comment().getNickname());
            vhItem.mTimestxt.setText(CommonClass.customDateTime(mReviewItems.get(position - 1).getTime_comment()));
            vhItem.mReviewtxt.setText(mReviewItems.get(position - 1).getText_comment());
            // Recycled rows may still show the Facebook view from an earlier bind, so visibility
            // is reset before choosing the avatar source.
            vhItem.mAvatar.setVisibility(View.VISIBLE);
            vhItem.profilePictureView.setVisibility(View.GONE);
            if (mReviewItems.get(position - 1).getUser_create_comment().getImage_url().equals("")) {
                // Cancels any pending Picasso load into this recycled view so that it cannot
                // overwrite the default avatar.
                Picasso.get().cancelRequest(vhItem.mAvatar);
                vhItem.mAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            } else {
                // Non-Facebook URLs load through Picasso with the default avatar as placeholder;
                // Facebook URLs are shown through ProfilePictureView.
                if (!mReviewItems.get(position - 1).getUser_create_comment().getImage_url().contains("facebook")) {
                    Picasso.get()
                            .load(mReviewItems.get(position - 1).getUser_create_comment().getImage_url())
                            .placeholder(R.drawable.avatar_default)
                            .into(vhItem.mAvatar);
                } else {
                    vhItem.profilePictureView.setVisibility(View.VISIBLE);
                    vhItem.mAvatar.setVisibility(View.GONE);
                    String[] arrayURLFacebook = mReviewItems.get(position - 1).getUser_create_comment().getImage_url().split("/");
                    String profileURL = arrayURLFacebook[3];
                    vhItem.profilePictureView.setProfileId(profileURL);
                }
            }
            int rate = mReviewItems.get(position - 1).getNumber_rate();
            vhItem.mRating.setRating(rate);
        } else if (holder instanceof VHLoading) {
            VHLoading vhLoading = (VHLoading) holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty review list still shows the header.
        return mReviewItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // A null review marks the loading row added by setProgressMore.
        if (mReviewItems.get(position - 1) == null) {
            return VIEW_TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Holder for the loading row; it binds nothing.
     */
    static class VHLoading extends RecyclerView.ViewHolder {
        public VHLoading(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the header's views, looked up once per inflated header layout.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView mNameType;
        TextView mName;
        TextView mPrice;
        TextView mDiretion;
        TextView mScore;
        TextView textViewMyCion;
        TextView mCapsule;
        TextView mComment;
        TextView mDownload;
        TextView buttonGet;
        TextView buttonOpen;
        TextView textView3Capsule;

        ImageView mImgStore;

        public VHHeader(View view) {
            super(view);
            textView3Capsule = (TextView) view.findViewById(R.id.textView3Capsule);
            mNameType = view.findViewById(R.id.textViewNameType);
            textViewMyCion = (TextView) view.findViewById(R.id.textViewMyCion);
            mName = view.findViewById(R.id.textViewName);
            mPrice = view.findViewById(R.id.textViewPrice);
            mDiretion = view.findViewById(R.id.textViewStoreDiretion);
            mScore = view.findViewById(R.id.textViewScore);
            mCapsule = view.findViewById(R.id.textViewCapsuleValue);
            mComment = view.findViewById(R.id.textViewCommentValue);
            mDownload = view.findViewById(R.id.textViewDownloadValue);
            buttonGet = (TextView) view.findViewById(R.id.buttonGet);
            buttonOpen = (TextView) view.findViewById(R.id.buttonOpen);
            mImgStore = view.findViewById(R.id.imgStore);
        }
    }

    /**
     * Holds one review row's views, including both avatar forms, only one of which is visible at a
     * time.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView mReviewtxt;
        TextView mNametxt;
        TextView mTimestxt;
        ImageView mAvatar;
        ProfilePictureView profilePictureView;
        RatingBar mRating;
        LinearLayout mLinearRadting;

        public VHItem(View view) {
            super(view);
            mNametxt = view.findViewById(R.id.textViewName);
            mTimestxt = view.findViewById(R.id.textViewDate);
            mReviewtxt = view.findViewById(R.id.textViewReview);
            mAvatar = view.findViewById(R.id.imgAvatar);
            mRating = view.findViewById(R.id.rating);
            mLinearRadting = view.findViewById(R.id.linearRating);
            profilePictureView = (ProfilePictureView) view.findViewById(R.id.profilePicture);
        }
    }

    /**
     * Requests the next page when scrolling down brings the last rows near the end. For example,
     * with 20 items, 5 children and first visible 14, 20 - 5 = 15 <= 14 + 1, so onLoadMore fires
     * once and isMoreLoading is set.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward or sideways scrolls never trigger loading.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!isMoreLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        isMoreLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Replaces all reviews, including any loading null, and redraws every row.
     */
    public void addAll(ArrayList<ReviewItem> listReview) {
        mReviewItems.clear();
        mReviewItems.addAll(listReview);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing reviews.
     */
    public void addItemMore(ArrayList<ReviewItem> lstReivew) {
        mReviewItems.addAll(lstReivew);
        // The start position adds one for the header, e.g. 10 existing plus 5 new gives size 15
        // and inserts adapter positions 11 to 15.
        notifyItemRangeInserted(mReviewItems.size() - lstReivew.size() + 1, lstReivew.size());
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * With true, appends a null loading row unless the last element is already null; with false
     * and a non-empty list, removes the last element and redraws. Inserts are posted to a Handler
     * so they run after the current call, such as a scroll callback, has returned.
     */
    public void setProgressMore(final boolean isProgress) {
        if (mReviewItems.size() == 0) {
            if (isProgress)
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mReviewItems.add(null);
                        // After the add, size equals the new row's adapter position because of the
                        // header, e.g. an empty list becomes size 1 at position 1.
                        notifyItemInserted(mReviewItems.size()); // after the header
                    }
                });
            return;
        }
        if (isProgress) {
            if (mReviewItems.get(mReviewItems.size() - 1) != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mReviewItems.add(null);
                        notifyItemInserted(mReviewItems.size()); // after the header
                    }
                });
            }
            return;
        }
        mReviewItems.remove(mReviewItems.size() - 1);
        notifyDataSetChanged();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Converts through BigDecimal and rounds HALF_UP to the given number of decimals, then returns
     * a float.
     */
    public static float round(float d, int decimal) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d);
        bigDecimal = bigDecimal.setScale(decimal, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * True only when an active network exists and reports both available and connected.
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

    /**
     * Runs a map purchase off the main thread; params must hold at least three strings, passed in
     * order to ApiPurchase.purchaseMap.
     */
    public class purchaseMapAsyncTask extends AsyncTask<String, Void, MapItemApiCollection> {

        private int flag;

        public purchaseMapAsyncTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            // Only flag 1 shows the spinner; other flags run without it.
            if (flag == 1) {
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(mContext.getString(R.string.loading));
                mProgressDialog.show();
            }
        }

        @Override
        protected MapItemApiCollection doInBackground(String... params) {
            return ApiPurchase.purchaseMap(params[0], params[1], params[2]);
        }

    }


}
