/*
 * Drives a RecyclerView whose position 0 is a header summarising a stamp quiz and whose later
 * positions show capsule stamps, where adapter position n maps to list index n-1. A null list
 * entry stands for a loading row. The header data must be set with addHeader, and the layout
 * manager with setLinearLayoutManager, before the first bind or downward scroll, because both are
 * read unguarded. The scroll listener from setRecyclerView asks the OnLoadMoreListener for more
 * rows and then blocks further requests until setMoreLoading(false). Item rows load images with
 * Picasso and open route, image-viewer and detail screens on taps. Static and private helpers read
 * Open Graph tags with Jsoup and turn the first link in a text into an HTML anchor.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.CircularProgressButton;
import com.facebook.CallbackManager;
import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailCapsuleStampActivity;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.activity.ShowImageActivity;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleStampItem;
import dev.android.version.diground.object.HeadQuiz;
import dev.android.version.diground.object.Thumbnail;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TimelineStampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {
    /**
     * Fade from 20% to full opacity, built in the constructor and exposed through this public
     * field; nothing in the shown binding code starts it.
     */
    public AlphaAnimation animation;
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * Kept apart from TYPE_HEADER (0) and TYPE_ITEM (1); getItemViewType returns it for any null
     * entry in mCapsuleItems.
     */
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * Static, so every instance shares one value and the most recent constructor call sets it; the
     * header binding uses it to size the stamp grid.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    private CallbackManager mCallbackManager;
    private ProgressDialog mprogressDialog;
    private HeadQuiz mHead;
    private Context mContext;
    private Activity mTimelineActivity;
    private StampAdapter mHeadAdapter;
    private ArrayList<CapsuleStampItem> mCapsuleItems;
    private CircularProgressButton mButtonOk;
    private Button mButtonCancel;
    private TextView mMessage;
    private String mCheck;
    private String mAccess;
    private Dialog mDialog;
    /**
     * Set to true once a load-more request fires and reset only through setMoreLoading, so
     * onScrolled cannot trigger a second request while one is pending.
     */
    private boolean isMoreLoading = false;
    /**
     * Number of positions between the last visible row and the end of the list at which a
     * load-more request fires.
     */
    private int visibleThreshold = 1;
    /**
     * Scratch values refreshed on each downward scroll; they are fields rather than locals but
     * carry nothing between calls.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLinearLayoutManager;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Keeps the application context for intents and the Activity for starting screens, reading
     * resources and owning the progress dialog. The list is stored by reference, so later changes
     * through this adapter also show in the caller's list.
     */
    public TimelineStampAdapter(final Activity activity,
                                ArrayList<CapsuleStampItem> capsuleItem, int mScreenWidth, int mScreenHeight,
                                String check, OnLoadMoreListener onLoadMoreListener) {
        mContext = activity.getApplicationContext();
        // The parameter hides the static field, so this assignment updates the width shared by all
        // instances.
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;
        this.mTimelineActivity = activity;
        this.mCheck = check;
        this.mOnLoadMoreListener = onLoadMoreListener;
        mCapsuleItems = capsuleItem;
        mprogressDialog = new ProgressDialog(mTimelineActivity);
        mCallbackManager = CallbackManager.Factory.create();

        animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(100);
        animation.setFillAfter(false);
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Adds a listener each time it is called, so calling it twice on one RecyclerView adds a
     * second listener and the load-more check runs twice per scroll.
     */
    public void setRecyclerView(RecyclerView recycleView) {

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) are checked, so scrolling up never requests
                // more rows.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = recyclerView.getChildCount();
                    // This count comes from the layout manager and includes the header row and any
                    // loading row. Example: 20 total, 6 attached children, first visible 14 gives
                    // 20 - 6 = 14 <= 14 + 1, so the request fires.
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (!isMoreLoading) {
                        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                            // No request is made while the list holds fewer than 5 entries, yet
                            // the flag below is still set, so checks stay off until
                            // setMoreLoading(false) is called.
                            if (mOnLoadMoreListener != null && mCapsuleItems.size() >= 5) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            isMoreLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * A full refresh is used because the header's texts, progress bar and stamp grid are all
     * rebuilt from this object on the next bind of position 0.
     */
    public void addHeader(HeadQuiz mCapsuleHeadItem) {
        mHead = mCapsuleHeadItem;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the shared list in place instead of swapping the reference, so the
     * caller's list stays in step with the adapter.
     */
    public void addAll(ArrayList<CapsuleStampItem> items) {
        if (!mCapsuleItems.isEmpty()) {
            mCapsuleItems.clear();
        }
        mCapsuleItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The first new entry sits at list index oldSize, which is adapter position oldSize + 1
     * because of the header. Example: 10 entries plus 5 new gives size 15 and a start of 15 - 5 +
     * 1 = 11.
     */
    public void addItemMore(ArrayList<CapsuleStampItem> items) {
        mCapsuleItems.addAll(items);
        notifyItemRangeInserted(mCapsuleItems.size() - items.size() + 1, items.size());
    }

    /**
     * Compares each stamp's getId with the capsule's getID and removes only the first match. When
     * nothing matches, the list is unchanged but the view is still fully refreshed.
     */
    public void removeItem(CapsuleItem capsuleItem) {

        for (int i = 0; i < mCapsuleItems.size(); i++) {
            if (mCapsuleItems.get(i).getId().equals(capsuleItem.getID())) {
                mCapsuleItems.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }

    /**
     * Passing true appends a null loading entry unless the last entry is already null, so repeated
     * calls do not stack spinners. Both branches read the last element, so the list must not be
     * empty.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            if (mCapsuleItems.get(mCapsuleItems.size() - 1) != null) {
                // The insertion is posted to a Handler on the calling thread's looper, so it runs
                // after the current call returns, for example after a scroll callback finishes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCapsuleItems.add(null);
                        // After the add, the null is at index size - 1, which is adapter position
                        // size once the header is counted.
                        notifyItemInserted(mCapsuleItems.size()); // after the header
                    }
                });
            }
            return;
        }
        // Passing false removes the last entry without checking that it is the null loading entry.
        // The add above is deferred but this removal runs at once, so the posted insert must
        // already have run.
        mCapsuleItems.remove(mCapsuleItems.size() - 1);
        // Removing index oldSize - 1 leaves size = oldSize - 1, and that entry's adapter position
        // is the new size + 1. Example: 11 entries with the null last gives 10 left and position
        // 11 removed.
        notifyItemRemoved(mCapsuleItems.size() + 1);

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Shifts by one to skip the header, then treats null entries as the loading row.
        if (mCapsuleItems.get(position - 1) == null) {
            return VIEW_TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder vh;
        View v;
        if (type == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_timeline_stamp_view,
                    parent, false);
            vh = new VHHeader(v);
        } else if (type == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_stamp, parent, false);

            vh = new VHItem(v);
        } else if (type == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + type + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHHeader) {
            final VHHeader header = (VHHeader) holder;
            header.mGridView.setHasFixedSize(true);
            // An empty image URL shows the bundled default avatar. A URL containing "facebook"
            // swaps in the profile picture view. Any other URL is loaded through Picasso.
            if (!mHead.getCategory_owner().getImage_url().equals("")) {
                if (!mHead.getCategory_owner().getImage_url().contains("facebook")) {
                    // The shared Picasso falls back to the default avatar when the load fails.
                    Picasso.get().load(CommonClass.checkLink(mHead.getCategory_owner().getImage_url())).error(R.drawable.avatar_default).into(header.imgAvatar);
                } else {
                    header.profilePictureView.setVisibility(View.VISIBLE);
                    header.imgAvatar.setVisibility(View.GONE);
                    // The profile id is the fourth piece after splitting on "/"; for a URL
                    // starting with a scheme and "//" that is the first path segment after the
                    // host.
                    header.profilePictureView.setProfileId(mHead.getCategory_owner().getImage_url().split("/")[3]);
                }
            } else {
                header.imgAvatar.setImageDrawable(mTimelineActivity.getResources().getDrawable(R.drawable.avatar_default));
            }
            header.txtAccountName.setText(mHead.getCategory_owner().getNickname());
            header.txtEventName.setText(mHead.getCategory().getName());
            header.txtEventName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store screen with the shared CommonClass.categoryGlobal as its
                    // "mapItem", not with this header's own category object.
                    Intent intent = new Intent(mContext, DetailStoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mapItem", CommonClass.categoryGlobal);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            header.txtMinutes.setText(CommonClass.getDaysAgo(mHead.getCategory().getCreated_at(), mContext));
            header.txtProgressBar.setText(mHead.getTotal_answer_quiz_stamp() + "/" + mHead.getTotal_question_stamp());
            // Both counts arrive as strings and are parsed here; a non-numeric value throws
            // NumberFormatException during binding.
            header.mProgressBar.setMax(Integer.parseInt(mHead.getTotal_question_stamp()));
            header.mProgressBar.setProgress(Integer.parseInt(mHead.getTotal_answer_quiz_stamp()));
            // An empty stamp list hides the grid entirely, even though placeholders for every
            // question are still built below.
            if(mHead.getTotal_image_stamps_url().size() == 0){
                header.mGridView.setVisibility(View.GONE);
            } else {
                header.mGridView.setVisibility(View.VISIBLE);
            }
            // More than nine earned stamps narrows the grid to three fifths of the screen width
            // using integer division. Example: 1080 px gives (1080 / 5) * 3 = 648 px.
            if (mHead.getTotal_image_stamps_url().size() > 9) {
                ViewGroup.LayoutParams params = header.mGridView.getLayoutParams();
                params.width = (mScreenWidth / 5) * 3;
                header.mGridView.setLayoutParams(params);
            }
            ArrayList<HeadQuiz.StampImage> stampListMock = new ArrayList<>();
            // Builds one placeholder per question number from 1 to the total, with an empty id and
            // the image value "i". Any earned stamp with the same business sort number then
            // overwrites that placeholder's fields.
            for (int sortNo = 1; sortNo <= Integer.valueOf(mHead.getTotal_question_stamp()); sortNo++) {
                HeadQuiz.StampImage noItem = new HeadQuiz.StampImage();
                noItem.setId("");
                noItem.setBusiness_sort_no(sortNo);
                noItem.setStamp_image_url("i");
                stampListMock.add(noItem);
                // Only copies fields into the placeholder, so the header's own stamp objects are
                // left untouched. Stamps whose sort number is outside 1..total are left out. If
                // two stamps share a number, the later one wins. Example: 4 questions with stamps
                // numbered 2 and 4 give [placeholder, stamp 2, placeholder, stamp 4].
                for (int u = 0; u < mHead.getTotal_image_stamps_url().size(); u++) {
                    if (sortNo == mHead.getTotal_image_stamps_url().get(u).getBusiness_sort_no()) {
                        HeadQuiz.StampImage item = mHead.getTotal_image_stamps_url().get(u);
                        stampListMock.get(sortNo - 1).setId(item.getId());
                        stampListMock.get(sortNo - 1).setStamp_image_url(item.getStamp_image_url());
                        stampListMock.get(sortNo - 1).setBusiness_sort_no(item.getBusiness_sort_no());
                    }
                }
            }
            // Lays the stamps out three per row, with a new StampAdapter created on every header
            // bind.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            header.mGridView.setLayoutManager(manager);
            mHeadAdapter = new StampAdapter(mTimelineActivity, stampListMock, mScreenWidth);
            header.mGridView.setAdapter(mHeadAdapter);
        } else if (holder instanceof VHItem) {
            // Adapter position minus one for the header row.
            final CapsuleStampItem currentItem = mCapsuleItems.get(position - 1);
            final VHItem item = (VHItem) holder;
            SecurePreferences preferences = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
            item.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    // Passes the second location coordinate before the first, along with the
                    // activity that MapAction needs.
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mTimelineActivity);
                }
            });
            item.textViewAddress.setText(currentItem.getAddress());
            // Open stamps show their image and hide the lock title; closed stamps do the reverse.
            // Only the open branch loads an image.
            if (currentItem.is_open()) {
                item.imgStamp.setVisibility(View.VISIBLE);
                item.textViewTitleLock.setVisibility(View.GONE);
                Picasso.get().load(CommonClass.checkLink(currentItem.getStamp_image_url())).into(item.imgStamp);
            } else {
                item.imgStamp.setVisibility(View.GONE);
                item.textViewTitleLock.setVisibility(View.VISIBLE);
            }
            // Single-entry list for the viewer, built even for closed stamps. Taps cannot reach it
            // then because the image view is hidden.
            final ArrayList<String> strings = new ArrayList<String>();
            strings.add(CommonClass.checkLink(currentItem.getStamp_image_url()));
            item.imgStamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", strings);
                    bundle.putString("video", "");
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });

            // An empty message falls back to the app's default capsule message string.
            if (!currentItem.getMessage().equals("")) {
                item.textViewMessage.setText(currentItem.getMessage());
            } else {
                item.textViewMessage.setText(mTimelineActivity.getResources().getString(R.string.defaultCapsuelMessage));
            }

            // The media container is shown for one or more media entries and hidden when there are
            // none.
            if (currentItem.getMedias().size() > 0) {
                item.imgAll.setVisibility(View.VISIBLE);
            } else {
                item.imgAll.setVisibility(View.GONE);
            }
            // Picks a layout by media count. Counts of one, two and three use the matching layout,
            // and more than three reuse the three-image layout with the extra count shown.
            // Example: 5 media show the first three images and the text "2".
            if (currentItem.getMedias().size() == 1) {
                item.linearLayoutOneImage.setVisibility(View.VISIBLE);
                item.linearLayoutTwoImage.setVisibility(View.GONE);
                item.linearLayoutThreeImage.setVisibility(View.GONE);
                item.linearLayoutFourImage.setVisibility(View.GONE);
                // Only the one-image branch hides its play overlay; the other layouts' play icons
                // keep whatever visibility their views already had.
                item.imgPlay1.setVisibility(View.GONE);
                Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(item.oneImageImg1);
            } else if (currentItem.getMedias().size() == 2) {
                item.linearLayoutOneImage.setVisibility(View.GONE);
                item.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                item.linearLayoutThreeImage.setVisibility(View.GONE);
                item.linearLayoutFourImage.setVisibility(View.GONE);
                Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(item.twoImageImg1);
                Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(item.twoImageImg2);
            } else if (currentItem.getMedias().size() == 3) {
                item.linearLayoutOneImage.setVisibility(View.GONE);
                item.linearLayoutTwoImage.setVisibility(View.GONE);
                item.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                item.linearLayoutFourImage.setVisibility(View.GONE);
                Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(item.threeImageImg1);
                Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(item.threeImageImg2);
                Picasso.get().load(currentItem.getMedias().get(2).getUrl()).into(item.threeImageImg3);
            } else if (currentItem.getMedias().size() > 3) {
                item.linearLayoutOneImage.setVisibility(View.GONE);
                item.linearLayoutTwoImage.setVisibility(View.GONE);
                item.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                item.linearLayoutFourImage.setVisibility(View.GONE);
                item.textViewCountImage.setText(String.valueOf(currentItem.getMedias().size() - 3));
                Picasso.get().load(currentItem.getMedias().get(0).getUrl()).into(item.threeImageImg1);
                Picasso.get().load(currentItem.getMedias().get(1).getUrl()).into(item.threeImageImg2);
                Picasso.get().load(currentItem.getMedias().get(2).getUrl()).into(item.threeImageImg3);
            } else {
                item.linearLayoutThreeImage.setVisibility(View.GONE);
                item.linearLayoutOneImage.setVisibility(View.GONE);
                item.linearLayoutTwoImage.setVisibility(View.GONE);
                item.linearLayoutFourImage.setVisibility(View.GONE);
            }
            // The media tiles open the viewer on the capsule's own pictures, without a video.
            final ArrayList<String> mediaUrls = new ArrayList<String>();
            for (int i = 0; i < currentItem.getMedias().size(); i++) {
                mediaUrls.add(currentItem.getMedias().get(i).getUrl());
            }
            //            view 1 image
            item.oneImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            //            view 2 image
            item.twoImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            item.twoImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 1);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
//            view 3 image
            item.threeImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            item.threeImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 1);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            item.threeImageImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 2);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
//              view 4 image
            item.fourImageImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 0);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            item.fourImageImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 1);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            item.fourImageImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 2);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            item.fourImageImg4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mTimelineActivity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image", mediaUrls);
                    bundle.putString("video", "");
                    bundle.putInt("current", 3);
                    intent.putExtras(bundle);
                    mTimelineActivity.startActivity(intent);
                }
            });
            // The capsule picture URL carries the status code from checkEvenCapsule. Picasso skips
            // both its memory cache and the network cache, so the picture is fetched again on
            // every bind.
            String urlPost = "https://app.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=" + checkEvenCapsule(currentItem);
            Picasso.get().load(urlPost).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(item.imageViewcapsuleIcon);
            // The static map URL is built from the capsule id and its location values joined with
            // commas.
            String mapUrl = MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation()));
            Picasso.get().load(mapUrl).into(item.mapCapsule);
            // Tapping a whole row opens the detail screen only for open stamps; taps on closed
            // stamps do nothing.
            item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem.is_open()) {
                        Intent intent = new Intent(mTimelineActivity, DetailCapsuleStampActivity.class);
                        intent.putExtra("id", currentItem.getId());
                        intent.putExtra("push_near", currentItem.isIs_push_near());
                        mTimelineActivity.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
        }
    }

    /**
     * A null loading entry, when present, is counted like any stamp.
     */
    @Override
    public int getItemCount() {
        // one extra row for the header
        return mCapsuleItems.size() + 1;
    }

    /**
     * Static because it holds only the loading layout and reads nothing from the adapter.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }

    }


    /**
     * Looks up the header views once per inflation so that onBindViewHolder can fill them without
     * searching the layout again.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        ProfilePictureView profilePictureView;
        RecyclerView mGridView;
        ProgressBar mProgressBar;
        TextView mNoItemMessage;
        TextView txtProgressBar;
        ImageView imgAvatar;
        TextView txtAccountName;
        TextView txtEventName;
        TextView txtMinutes;

        public VHHeader(View v) {
            super(v);
            profilePictureView = (ProfilePictureView) v.findViewById(R.id.profilePicture);
            imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
            txtAccountName = (TextView) v.findViewById(R.id.textViewAccountName);
            txtEventName = (TextView) v.findViewById(R.id.textViewEventName);
            txtMinutes = (TextView) v.findViewById(R.id.textViewMinutes);
            txtProgressBar = (TextView) v.findViewById(R.id.textProgressBar);
            mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            mNoItemMessage = (TextView) v.findViewById(R.id.textViewNoItem);
            mGridView = (RecyclerView) v.findViewById(R.id.gridViewStamp);
        }
    }

    /**
     * Holds the views of every media layout so that binding can switch between them by visibility
     * alone, without inflating another layout.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewAddress;
        TextView textViewMessage;
        TextView textViewCountImage;
        TextView textViewCountImage_2;
        LinearLayout imgAll;
        ImageView oneImageImg1;
        ImageView imgPlay1;
        ImageView twoImageImg1;
        ImageView twoImageImg2;
        ImageView imgPlay2;
        ImageView threeImageImg1;
        ImageView threeImageImg2;
        ImageView threeImageImg3;
        ImageView imgPlay3;
        ImageView fourImageImg1;
        ImageView fourImageImg2;
        ImageView fourImageImg3;
        ImageView fourImageImg4;
        ImageView imgPlay4;
        LinearLayout linearLayoutOneImage;
        LinearLayout linearLayoutTwoImage;
        LinearLayout linearLayoutThreeImage;
        LinearLayout linearLayoutFourImage;
        Button buttonRute;
        ImageView imgStamp;
        TextView textViewTitleLock;
        ImageView mapCapsule;
        ImageView imageViewcapsuleIcon;

        public VHItem(View itemView) {
            super(itemView);
            textViewAddress = itemView.findViewById(R.id.textViewAddress);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            textViewCountImage = itemView.findViewById(R.id.textViewCountImage);
            textViewCountImage_2 = itemView.findViewById(R.id.textViewCountImage_2);
            imgAll = itemView.findViewById(R.id.linearImage);
            oneImageImg1 = itemView.findViewById(R.id.oneImageImg1);
            imgPlay1 = itemView.findViewById(R.id.imgPlay1);
            twoImageImg1 = itemView.findViewById(R.id.twoImageImg1);
            twoImageImg2 = itemView.findViewById(R.id.twoImageImg2);
            imgPlay2 = itemView.findViewById(R.id.imgPlay2);
            threeImageImg1 = itemView.findViewById(R.id.threeImageImg1);
            threeImageImg2 = itemView.findViewById(R.id.threeImageImg2);
            threeImageImg3 = itemView.findViewById(R.id.threeImageImg3);
            imgPlay3 = itemView.findViewById(R.id.imgPlay3);
            fourImageImg1 = itemView.findViewById(R.id.fourImageImg1);
            fourImageImg2 = itemView.findViewById(R.id.fourImageImg2);
            fourImageImg3 = itemView.findViewById(R.id.fourImageImg3);
            fourImageImg4 = itemView.findViewById(R.id.fourImageImg4);
            imgPlay4 = itemView.findViewById(R.id.imgPlay4);
            linearLayoutOneImage = itemView.findViewById(R.id.linearLayoutOneImage);
            linearLayoutTwoImage = itemView.findViewById(R.id.linearLayoutTwoImage);
            linearLayoutThreeImage = itemView.findViewById(R.id.linearLayoutThreeImage);
            linearLayoutFourImage = itemView.findViewById(R.id.linearLayoutFourImage);
            buttonRute = itemView.findViewById(R.id.buttonRute);
            imgStamp = itemView.findViewById(R.id.imgStamp);
            textViewTitleLock = itemView.findViewById(R.id.textViewTitleLock);
            mapCapsule = itemView.findViewById(R.id.mapCapsule);
            imageViewcapsuleIcon = itemView.findViewById(R.id.imageViewcapsuleIcon);
        }
    }

    /**
     * Maps a stamp to a status code: "2" when open, whatever its event flag. Closed event stamps
     * give "1" and any other closed stamp gives "3".
     */
    private static String checkEvenCapsule(CapsuleStampItem capsuleItem) {
        String result = "";
        if (capsuleItem.is_open()) {
            result = "2";
        } else {
            if (capsuleItem.is_event()) {
                result = "1";
            } else {
                result = "3";
            }
        }
        return result;
    }

    /**
     * Sets a permit-all StrictMode policy on the calling thread so that the blocking Jsoup fetch
     * is not rejected on the main thread; the policy stays in force after this returns. Connection
     * failures propagate as exceptions. For each Open Graph tag, Jsoup's attr yields the first
     * match's content, or an empty string when the tag is absent, and that value goes into the
     * Thumbnail.
     */
    public static Thumbnail parsePageHeaderInfo(String url) throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Thumbnail thumbnail = new Thumbnail();
        Document doc = Jsoup.connect(url).get();
        Elements metaOgTitle = doc.select("meta[property=og:title]");
        String title;
        if (metaOgTitle != null) {
            title = metaOgTitle.attr("content");
        } else {
            title = doc.title();
        }

        Elements metaOgDescription = doc.select("meta[property=og:description]");
        String description = null;
        if (metaOgDescription != null) {
            description = metaOgDescription.attr("content");
        }

        Elements metaOgImage = doc.select("meta[property=og:image]");
        String image = null;
        if (metaOgImage != null) {
            image = metaOgImage.attr("content");
        }
        if (image != null) {
            thumbnail.setImage_thumb(image);
        }
        if (title != null) {
            thumbnail.setTitle_thumb(title);
        }
        if (description != null) {
            thumbnail.setDescription_thumb(description);
        }

        return thumbnail;
    }

    private ArrayList pullLinks(String text) {
        ArrayList links = new ArrayList();
        String regex = "\\(?\\b(https?://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }

    /**
     * Compiles the first found link as a regular expression and keeps the position of its last
     * match in the text. That span is replaced by a space, an anchor whose href and label are the
     * link, and another space. With no link, get(0) throws. Example: a link spanning characters 3
     * to 11 yields the first 3 characters, " ", the anchor, " ", then the text from 11 onward.
     */
    private String viewLink(String text) {
        Pattern listString = Pattern.compile(pullLinks(text).get(0).toString());
        Matcher mListString = listString.matcher(text);
        int start = 0;
        int end = 0;
        while (mListString.find()) {
            start = mListString.start();
            end = mListString.end();
        }
        text = text.substring(0, start) + " " + "<a href=\"" + pullLinks(text).get(0).toString() +
                "\">" + pullLinks(text).get(0).toString() + "</a> " +
                text.substring(end);
        // Writes the resulting HTML to the debug log under the tag "htmlLink" before returning it.
        Log.d("htmlLink", "" + text);
        return text;
    }
}
