/*
 * Shows one map's details as a header row followed by a paged list of its reviews in a
 * RecyclerView, and lets the user get or open that map from the header. Adapter position 0 is
 * always the header, and position p ≥ 1 reads mReviewItems at index p − 1, where a null entry
 * stands for a loading row. The scroll listener calls onLoadMore once and then waits until the
 * caller resets it with setMoreLoading(false); the caller adds reviews with addAll or addItemMore
 * and shows or hides the spinner row with setProgressMore. The header's Get button runs
 * getMapAsyntask, behind the shared password dialog when the map requires one, and onPostExecute
 * picks a UI reaction from the returned code string.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.SearchStoreActivity;
import dev.android.version.diground.activity.ShowThreeCapsuleIsDownloadActivity;
import dev.android.version.diground.activity.UpdateCategoryActivity;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.StoreCompanyFragment;
import dev.android.version.diground.fragment.StoreCreatorFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.ReviewItem;
import dev.android.version.diground.validate.InputRequirement;

import io.repro.android.Repro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Built once in the constructor and reused on every Get tap for a password-protected map; the
     * isShowing check keeps a second tap from opening it again.
     */
    private Dialog mAlert = null;
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * Set to true right after onLoadMore fires, so further scrolling doesn't request the same page
     * again; only setMoreLoading clears it.
     */
    private boolean isMoreLoading = false;
    MapItem header;
    /**
     * A load fires once no more than this many items lie past the visible window (see the check in
     * onScrolled).
     */
    private int visibleThreshold = 1;
    /**
     * Scratch values that onScrolled recomputes on each downward scroll.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Reviews in display order, shifted by one against adapter positions; a trailing null is the
     * loading placeholder that setProgressMore adds.
     */
    private ArrayList<ReviewItem> mReviewItems;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private static LayoutInflater layoutInflater;
    private OnLoadMoreListener mOnLoadMoreListener;
    private Activity mActivity;
    private SecurePreferences mAccountPref;
    private InputRequirement mInputRequirement;

    /**
     * Keeps the application context for resources and toasts, and the activity for starting
     * screens, finishing and building dialogs.
     */
    public ReviewAdapter(Activity activity, MapItem mapInfo, OnLoadMoreListener onLoadMoreListener) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mInputRequirement = new InputRequirement();
        header = mapInfo;
        mOnLoadMoreListener = onLoadMoreListener;
        mReviewItems = new ArrayList<>();
        // Preferences from which this adapter reads "user_id" to detect the map's creator and
        // "user_token" for API calls.
        mAccountPref = new SecurePreferences(mActivity, "user_info", "diground_key_ref", true);
        mAlert = new Dialog(activity);
        mAlert.setTitle(mContext.getResources().getString(R.string.login_hint_password));
        // Dialog requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setCancelable(false);
        mAlert.setContentView(R.layout.dialog_password);
    }

    /**
     * Only swaps the reference; the header shows the new data the next time position 0 is bound.
     */
    public void updateHeader(MapItem map_info) {
        header = map_info;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_stores, parent, false);
            return new VHHeader(itemView);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_store_review, parent, false);
            return new VHItem(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new VHLoading(itemView);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            VHHeader VHheader = (VHHeader) holder;
            VHheader.mNameType.setText(header.getName());
            VHheader.mName.setText(header.getUser_created().getNickname());
            VHheader.mType.setText(header.getKind().getName());
            VHheader.mDiretion.setText(header.getDescription());
            // Returns the matched text unchanged, so each link's target is the scheme plus exactly
            // the text shown.
            Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                public final String transformUrl(final Matcher match, String url) {
                    return match.group();
                }
            };
            // Runs phone, then email, then web links over the description; web links get an empty
            // scheme, so their target is the matched text itself.
            Linkify.addLinks(VHheader.mDiretion, PATTERN_PHONE, "tel:", null, filter);
            Linkify.addLinks(VHheader.mDiretion, Patterns.EMAIL_ADDRESS, "mailto:", null, filter);
            Linkify.addLinks(VHheader.mDiretion, Patterns.WEB_URL, "", null, filter);

            // Shows the average rounded half-up to one decimal, e.g. 4.25 becomes "4.3"; appending
            // "" turns each value into a String for setText.
            VHheader.mScore.setText(round(header.getVote_average(), 1) + "");
            VHheader.mCapsule.setText(header.getCapsule_count() + "");
            VHheader.mComment.setText(header.getReview_count() + "");
            VHheader.mDownload.setText(header.getDownload_count() + "");
            VHheader.textView3Capsule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VHheader.textView3Capsule.startAnimation(CommonClass.setAnimation());
                    Intent intent = new Intent(mActivity, ShowThreeCapsuleIsDownloadActivity.class);
                    mActivity.startActivity(intent);
                }
            });

            // An empty URL gets the default drawable straight away; otherwise Picasso loads the
            // URL and falls back to the same drawable on error.
            if (header.getImage().getUrl().equals("")) {
                VHheader.mImgStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_category));
            } else {
                Picasso.get().load(header.getImage().getUrl()).error(R.drawable.default_category).into(VHheader.mImgStore);
            }
            // Open is shown when the map is already gotten or the current user created it; Get is
            // shown otherwise.
            if (header.is_get() || header.getUser_created().getId().equals(mAccountPref.getString("user_id"))) {
                VHheader.buttonGet.setVisibility(View.GONE);
                VHheader.buttonOpen.setVisibility(View.VISIBLE);
                // The listener on the hidden button is cleared so one left over from an earlier
                // bind can't fire.
                VHheader.buttonGet.setOnClickListener(null);
                VHheader.buttonOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the update screen, makes this map the global current category
                        // with an empty capsule list, then reloads the collection.
                        UpdateCategoryActivity.Close();
                        CommonClass.categoryGlobal = header;
                        CommonClass.capsuleListGlobal.clear();
                        CommonClass.MapType = header.getBusiness_type();
                        MapCollectionFragment.load();
                        // updateCount is sent only when a previous id is stored, the business type
                        // is not the text "null", and the id differs from this map's id, so
                        // reopening the same map doesn't count again.
                        if (CommonClass.IdCategoryUpdateCount != null) {
                            if (!CommonClass.MapType.equals("null")
                                    && !CommonClass.IdCategoryUpdateCount.equals(CommonClass.categoryGlobal.getID())) {
                                CommonClass.IdCategoryUpdateCount = CommonClass.categoryGlobal.getID();
                                CommonClass.updateCount(mAccountPref.getString("user_token"), CommonClass.IdCategoryUpdateCount);
                            }
                        }
                        // Switches the main pager to its first tab, then closes the search screen
                        // and this activity.
                        MainFragment.mViewPager.setCurrentItem(0);
                        SearchStoreActivity.close();
                        mActivity.finish();
                    }
                });
            } else {
                VHheader.buttonGet.setVisibility(View.VISIBLE);
                VHheader.buttonOpen.setVisibility(View.GONE);
                VHheader.buttonOpen.setOnClickListener(null);

                VHheader.buttonGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A password is asked only when getIs_password equals "1"; null or any
                        // other value downloads at once with a null password.
                        if (header.getIs_password() != null) {
                            if (header.getIs_password().equals("1")) {
                                if (mAlert.isShowing() == false) {
                                    mAlert.show();
                                    final EditText ptext = (EditText) mAlert.findViewById(R.id.editTextPassword1);
                                    // Forces the soft keyboard open so the password field can be
                                    // typed into at once.
                                    mAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    // Progress and status start hidden each time the dialog opens,
                                    // clearing what an earlier attempt left.
                                    final ProgressBar pProgress = (ProgressBar) mAlert.findViewById(R.id.progressBarSignup1);
                                    pProgress.setVisibility(View.GONE);
                                    final TextView ptextstatus = (TextView) mAlert.findViewById(R.id.textViewStatus1);
                                    ptextstatus.setVisibility(View.GONE);
                                    // The OK handler below checks this blank-field requirement
                                    // before any request is sent.
                                    mInputRequirement.addBlank(ptext)
                                            .setBlankErrorMsg(mContext.getResources().getString(R.string.error_blank));
                                    mAlert.findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Check requirements before proceeding
                                            if (!mInputRequirement.acceptRequirements()){
                                                return;
                                            }
                                            ptextstatus.setVisibility(View.GONE);
                                            pProgress.setVisibility(View.VISIBLE);
                                            // Passes the dialog so onPostExecute can hide its
                                            // progress, show its status text or dismiss it;
                                            // arguments are token, map id and typed password.
                                            new getMapAsyntask(mAlert).execute(mAccountPref.getString("user_token"), header.getID(), ptext.getText().toString());
                                        }
                                    });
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
                                // Built without a dialog, so onPostExecute skips the dialog steps.
                                new getMapAsyntask().execute(mAccountPref.getString("user_token"), header.getID(), null);
                            }
                        } else {
                            new getMapAsyntask().execute(mAccountPref.getString("user_token"), header.getID(), null);
                        }
                    }
                });
            }
        } else if (holder instanceof VHItem) {
            VHItem item = (VHItem) holder;
            // position − 1 because the header takes adapter position 0.
            item.mNametxt.setText(mReviewItems.get(position -1).getUser_create_comment().getNickname());
            item.mTimestxt.setText(CommonClass.customDateTime(mReviewItems.get(position - 1).getTime_comment()));
            item.mReviewtxt.setText(mReviewItems.get(position - 1).getText_comment());

            // Both avatar views are reset on each bind, since a recycled holder may still show the
            // Facebook view from another row.
            item.mAvatar.setVisibility(View.VISIBLE);
            item.profilePictureView.setVisibility(View.GONE);
            if (mReviewItems.get(position - 1).getUser_create_comment().getImage_url().equals("")) {
                // Cancels any pending Picasso load into this recycled ImageView so it can't
                // overwrite the default avatar.
                Picasso.get().cancelRequest(item.mAvatar);
                item.mAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
            } else if (!mReviewItems.get(position - 1).getUser_create_comment().getImage_url().contains("facebook")) {
                Picasso.get().load(mReviewItems.get(position - 1).getUser_create_comment().getImage_url()).placeholder(R.drawable.avatar_default).into(item.mAvatar);

            } else {
                item.profilePictureView.setVisibility(View.VISIBLE);
                item.mAvatar.setVisibility(View.GONE);
                String[] arrSplit = mReviewItems.get(position - 1).getUser_create_comment().getImage_url().split("/");
                item.profilePictureView.setProfileId(arrSplit[3]);
            }
            int rate = mReviewItems.get(position-1).getNumber_rate();
            item.mRating.setRating(rate);
        } else if (holder instanceof VHLoading) {
            VHLoading loading = (VHLoading) holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; a trailing loading null is already counted in the list
        // size.
        return mReviewItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; any later position whose entry is null is the loading row.
        if (position == 0)
            return TYPE_HEADER;
        else if (mReviewItems.get(position - 1) == null)
            return VIEW_TYPE_LOADING;
        else
            return TYPE_ITEM;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * The listener reads mLinearLayoutManager, so setLinearLayoutManager must be called before any
     * scrolling happens.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (dy ≤ 0) never trigger loading.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Example: total 21, 5 visible, first visible 15: 21 − 5 = 16 ≤ 15 + 1, so
                    // onLoadMore fires; with first visible 14, 16 > 15 and nothing happens.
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
     * Replaces every review and rebinds every row, header included.
     */
    public void addAll(ArrayList<ReviewItem> mapItemsList) {
        mReviewItems.clear();
        mReviewItems.addAll(mapItemsList);
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing reviews.
     */
    public void addItemMore(ArrayList<ReviewItem> mapItemsList) {
        mReviewItems.addAll(mapItemsList);
        // Start position counts the header: with 10 reviews and 5 added, size is 15 and the insert
        // covers positions 11 to 15.
        notifyItemRangeInserted(mReviewItems.size() - mapItemsList.size() + 1, mapItemsList.size());
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * true appends a null placeholder unless the last entry is already null; false removes the
     * last entry and rebinds everything.
     */
    public void setProgressMore(final boolean isProgress) {
        if (mReviewItems.size() != 0) {
            if (isProgress) {
                if (mReviewItems.get(mReviewItems.size() - 1) != null) {
                    // The insert is posted to the main looper, so it happens after the current
                    // scroll or layout pass, when RecyclerView accepts changes again.
                    new Handler().post(new Runnable() {
                        public void run() {
                            mReviewItems.add(null);
                            // After the add, the new entry's index plus one for the header equals
                            // the list size.
                            notifyItemInserted(mReviewItems.size()); // after the header
                        }
                    });
                }
                return;
            }
            mReviewItems.remove(mReviewItems.size() - 1);
            notifyDataSetChanged();
        } else {
            if (isProgress) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mReviewItems.add(null);
                        notifyItemInserted(mReviewItems.size()); // after the header
                    }
                });
            }
        }
    }

    /**
     * Rounds through BigDecimal with HALF_UP at the given number of decimals, e.g. round(2.5f, 0)
     * gives 3.0.
     */
    public static float round(float value, int places) {
        return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Implemented by the owner to fetch the next page; it is called from onScrolled.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Holder for the spinner row; nothing is bound into it.
     */
    static class VHLoading extends RecyclerView.ViewHolder {
        public VHLoading(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one review row, found once when the row is inflated.
     */
    class VHItem extends RecyclerView.ViewHolder {
        ProfilePictureView profilePictureView;
        LinearLayout mLinearRadting;
        RatingBar mRating;
        TextView mNametxt;
        TextView mTimestxt;
        TextView mReviewtxt;
        ImageView mAvatar;

        public VHItem(View view) {
            super(view);
            mNametxt = (TextView) view.findViewById(R.id.textViewName);
            mTimestxt = (TextView) view.findViewById(R.id.textViewDate);
            mReviewtxt = (TextView) view.findViewById(R.id.textViewReview);
            mAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            mRating = (RatingBar) view.findViewById(R.id.rating);
            mLinearRadting = (LinearLayout) view.findViewById(R.id.linearRating);
            profilePictureView = (ProfilePictureView) view.findViewById(R.id.profilePicture);

        }
    }

    /**
     * Holds the header views, found once when the header layout is inflated.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView textView3Capsule;
        TextView mNameType;
        TextView mName;
        TextView mType;
        TextView mDiretion;
        ImageView mImgStore;
        TextView mScore;
        TextView mCapsule;
        TextView mComment;
        TextView mDownload;
        TextView buttonGet;
        TextView buttonOpen;

        public VHHeader(View view) {
            super(view);
            textView3Capsule = (TextView) view.findViewById(R.id.textView3Capsule);
            mNameType = (TextView) view.findViewById(R.id.textViewNameType);
            mName = (TextView) view.findViewById(R.id.textViewName);
            mType = (TextView) view.findViewById(R.id.textViewType);
            mDiretion = (TextView) view.findViewById(R.id.textViewStoreDiretion);
            mScore = (TextView) view.findViewById(R.id.textViewScore);
            mCapsule = (TextView) view.findViewById(R.id.textViewCapsuleValue);
            mComment = (TextView) view.findViewById(R.id.textViewCommentValue);
            mDownload = (TextView) view.findViewById(R.id.textViewDownloadValue);
            buttonGet = (TextView) view.findViewById(R.id.buttonGet);
            buttonOpen = (TextView) view.findViewById(R.id.buttonOpen);
            mImgStore = (ImageView) view.findViewById(R.id.imgStore);
        }
    }

    /**
     * Sends the get-map request with three string arguments: token, map id and password, which may
     * be null. It hands the result code string to onPostExecute on the main thread.
     */
    public class getMapAsyntask extends AsyncTask<String, Void, String> {
        /**
         * Null when no password was asked; every dialog step is then skipped, except in the "4"
         * branch.
         */
        private Dialog dialog = null;

        public getMapAsyntask() {
        }

        public getMapAsyntask(Dialog pDialog) {
            dialog = pDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs ApiMap.downloadMap off the main thread and returns its code string unchanged.
            return ApiMap.downloadMap(strings[0], strings[1], strings[2]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Whatever the result, the dialog's spinner stops once the request returns.
            if (dialog != null) {
                dialog.findViewById(R.id.progressBarSignup1).setVisibility(View.GONE);
            }
            // On "1" the map is marked as gotten, added to the collection adapter at index 1 and
            // the store lists are refreshed.
            if (result.equals("1")) {
                Repro.track("AND_EV_GET_MAP_GALLERY");
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                header.setIs_get(true);
                MapCollectionFragment.mCategoryAdapter.addChild(1,header);
                // Refresh failures are caught and printed so the success toast and the header
                // rebind still run.
                try {
                    StoreNewFragment.Refresh();
                    StoreCreatorFragment.Refresh();
                    StoreCompanyFragment.Refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebinding shows Open instead of Get, because is_get is now true.
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getString(R.string.download_Map_succes), Toast.LENGTH_SHORT).show();
            } else if (result.equals("401")) {
                //Start RelogActivity
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else if (result.equals("999")) {
                // On "999" only a toast is shown; a password dialog stays open.
                Toast.makeText(mContext, mContext.getString(R.string.download_Map_not_found), Toast.LENGTH_SHORT).show();
            } else if (result.equals("666")) {
                // On "666" an alert is shown, and its OK button refreshes the famous and new store
                // lists.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                builder.setTitle(mContext.getResources().getString(R.string.alert));
                builder.setMessage(mContext.getResources().getString(R.string.map_private));
                builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StoreFamousFragment.Refresh();
                        StoreNewFragment.Refresh();
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            } else if (result.equals("2")) {
                // On "2" the dialog is dismissed and a toast is shown.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                Toast.makeText(mContext, mContext.getString(R.string.map_exist), Toast.LENGTH_SHORT).show();
            } else if (result.equals("4")) {
                // On "4" the dialog stays open with its status text visible, so the user can enter
                // the password again.
                dialog.findViewById(R.id.textViewStatus1).setVisibility(View.VISIBLE);
            } else {
                // Any other result closes the dialog and shows the failure toast.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                Toast.makeText(mContext, mContext.getString(R.string.downloadMapFail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
