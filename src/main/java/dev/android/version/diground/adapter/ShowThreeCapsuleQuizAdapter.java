/*
 * Binds a list of CapsuleDataQuiz records into a RecyclerView using four row kinds: a full capsule
 * card, a quiz card, a stamp card and a locked card. getItemViewType picks the kind from the
 * static DetailStoreActivity.mapItem business type and the item's open flag. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from mList. Full cards also fetch a
 * link preview with Jsoup, load images through Picasso, and start background tasks that like a
 * capsule or look up whether it may be shared, both sending the token kept in accountPref. Replies
 * from those tasks can send the user to RelogActivity, refresh other screens through their static
 * methods, or reset the global category state held in CommonClass.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.TimelineActivity;
import dev.android.version.diground.activity.WebViewActivity;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.ExpandableTextView;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.likeanimation.LikeButtonView;
import dev.android.version.diground.object.CapsuleDataQuiz;
import dev.android.version.diground.object.HeadQuiz;
import dev.android.version.diground.object.ShareInfo;
import dev.android.version.diground.object.Thumbnail;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * The adapter holds one progress dialog, one CallbackManager and one ShareDialog, and every row's
 * share task reuses them.
 */
public class ShowThreeCapsuleQuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {
    /**
     * mActivity hosts dialogs, starts activities and is finished on re-login; mContext is its
     * application context and is used for strings, resources and preferences.
     */
    private Activity mActivity;
    private Context mContext;

    private ArrayList<CapsuleDataQuiz> mList;
    /**
     * Holds the signed-in user's "user_id" and "user_token"; the id is compared with capsule owner
     * ids and the token is sent with like and share requests.
     */
    private SecurePreferences accountPref;
    /**
     * Static, so every adapter instance sees the sizes passed to the most recently constructed
     * one.
     */
    private static int mScreenHeight;
    private static int mScreenWidth;

    /**
     * Created per adapter and handed to CommonClass.showDialogShare together with shareDialog when
     * a public capsule is shared.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; any other value makes
     * onCreateViewHolder throw.
     */
    private int TYPE_ITEM_QUIZ = 0;
    private int TYPE_ITEM_NOT_OPEN = 1;
    private int TYPE_ITEM_STEMP = 2;
    private int TYPE_ITEM_NORMAL = 3;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Fades from 20% to full opacity over 100 ms after a 100 ms delay and does not keep its end
     * state; it is public so outside code can start it on a view.
     */
    public AlphaAnimation animation;
    /**
     * Last share-url value returned by the share lookup; it is compared with "public" to choose
     * between the share dialog and the private notice.
     */
    private String mAccess;
    /**
     * Shared by every getShareInfoAsynTask: it is shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    private ProgressDialog mprogressDialog;

    /**
     * Keeps list as mList by reference, so the clearing and refilling done by addAll act on the
     * caller's list object as well; sdialog is stored as given rather than created here.
     */
    public ShowThreeCapsuleQuizAdapter(Activity activity, ArrayList<CapsuleDataQuiz> list, int mScreenWidth, int mScreenHeight, ShareDialog sdialog) {
        this.mActivity = activity;
        this.mContext = mActivity.getApplicationContext();
        ShowThreeCapsuleQuizAdapter.mScreenHeight = mScreenHeight;
        ShowThreeCapsuleQuizAdapter.mScreenWidth = mScreenWidth;

        mprogressDialog = new ProgressDialog(mActivity);
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = sdialog;

        this.mList = list;
        animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(100);
        animation.setFillAfter(false);
        // Opens the "user_info" SecurePreferences store that supplies user_id and user_token to
        // the click handlers and tasks.
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFERENCES_KEY", true);
    }

    /**
     * Replaces the contents of mList with capsuleDatas and redraws all rows with
     * notifyDataSetChanged. For example, if mList held 5 items and capsuleDatas holds 3, the list
     * then shows 3 rows.
     */
    public void addAll(ArrayList<CapsuleDataQuiz> capsuleDatas, HeadQuiz headquiz) {
        if (!mList.isEmpty()) {
            mList.clear();
        }

        ArrayList<CapsuleDataQuiz> list = new ArrayList<>();

        list.addAll(capsuleDatas);

        mList.addAll(list);
        notifyDataSetChanged();
    }

    // Status value for the capsule icon: "2" opened, "1" event, "3" otherwise
    private static String checkEvenCapsule(CapsuleDataQuiz capsuleData) {
        return (capsuleData.is_open()) ? "2" : ((capsuleData.is_event()) ? "1" : "3");
    }

    public void setLinearLayoutManager(LinearLayoutManager mLinearLayoutManager) {
        this.mLinearLayoutManager = mLinearLayoutManager;
    }

    /**
     * Maps a view type from getItemViewType to its layout and holder; holders only look up views,
     * so all data binding happens in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        if (viewtype == TYPE_ITEM_NORMAL) {
            View capsuleRow;
            capsuleRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_three_capsule_normal, parent, false);
            VHItemNormal holder = new VHItemNormal(capsuleRow);
            return holder;
        } else if (viewtype == TYPE_ITEM_NOT_OPEN) {
            // Locked and quiz rows inflate the same row_show_three_capsule layout and differ only
            // in which of its views the holder reads and fills.
            View quizRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_three_capsule, parent, false);
            VHItemLock holder = new VHItemLock(quizRow);
            return holder;
        } else if (viewtype == TYPE_ITEM_STEMP) {
            View quizRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_stamp, parent, false);
            VHItemStemp holder = new VHItemStemp(quizRow);
            return holder;
        } else if (viewtype == TYPE_ITEM_QUIZ) {
            View quizRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_three_capsule, parent, false);
            VHItemQuiz holder = new VHItemQuiz(quizRow);
            return holder;
        } else {
            // Reached only if getItemViewType returns a value other than the four TYPE_ITEM
            // constants.
            throw new RuntimeException("there is no type that matches the type "
                    + viewtype + " + make sure your using types correctly");
        }

    }

    /**
     * Dispatches on the holder's class, so each branch reads only the views its holder found.
     * Because RecyclerView reuses holders, the normal branch sets most views to VISIBLE or GONE on
     * every bind, so that a recycled row does not keep the state of the item it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItemNormal) {
            final CapsuleDataQuiz currentItem = mList.get(position);
            final VHItemNormal VHitem = (VHItemNormal) holder;
            // A liked item shows the checked heart and has no click handler, so a second like
            // cannot be sent from this row.
            if (currentItem.is_like()) {
                VHitem.imageviewLike.setChecked(true);
                // The heart itself is made unclickable in both cases, so taps reach linearLike,
                // whose listener decides what to do.
                VHitem.imageviewLike.setClickable(false);
                VHitem.linearLike.setOnClickListener(null);
            } else {
                VHitem.imageviewLike.setChecked(false);
                VHitem.imageviewLike.setClickable(false);
                VHitem.linearLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonClass.AnimationView(mActivity, VHitem.linearLike);
                        // On the user's own capsule the dialog is shown and no like request is
                        // sent.
                        if (currentItem.getOwner().getId().equals(accountPref.getString("user_id"))) {
                            popupLikeMyCapsule();
                        } else {
                            // The request runs in the background while the row is updated at once:
                            // counters are shown, the heart is checked, and the item's is_like and
                            // like_count are changed so that a rebind shows the same state.
                            new likeCapsuleAsyncTask(currentItem, VHitem).execute(currentItem.getId());

                            VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
                            VHitem.Linearliketop.setVisibility(View.VISIBLE);
                            // like_count is a numeric string: "4" parses to 4, plus 1 gives 5, and
                            // + "" turns it back into "5". A non-numeric string throws
                            // NumberFormatException here.
                            VHitem.textViewLikes.setText(Integer.valueOf(currentItem.getLike_count()) + 1 + "");
                            VHitem.imageviewLike.performClick();
                            VHitem.imageviewLike.setChecked(true);
                            currentItem.setIs_like(true);
                            currentItem.setLike_count(Integer.valueOf(currentItem.getLike_count()) + 1 + "");
                            // Dropping the listener stops further taps from sending the like again
                            // until the row is rebound.
                            VHitem.linearLike.setOnClickListener(null);
                        }
                    }
                });
            }
            // Shows the stored count. A count of "0" hides the like summary rows and the divider,
            // and any other value shows them; a later step for unopened event capsules forces them
            // visible again.
            VHitem.textViewLikes.setText(currentItem.getLike_count() + "");
            if (currentItem.getLike_count().equals("0")) {
                VHitem.Linearcommentliketop.setVisibility(View.GONE);
                VHitem.Linearliketop.setVisibility(View.GONE);
                VHitem.viewView.setVisibility(View.GONE);
            } else {
                VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
                VHitem.Linearliketop.setVisibility(View.VISIBLE);
                VHitem.viewView.setVisibility(View.VISIBLE);
            }

            VHitem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    // Passes element 1 of the location array before element 0, the same order used
                    // by every route button in this adapter.
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mActivity);
                }
            });

            VHitem.textViewName.setText(currentItem.getOwner().getNickname());
            // CommonClass.customTimePost turns sent_at into the displayed time text.
            VHitem.textViewMinutes.setText(CommonClass.customTimePost(currentItem.getSent_at(), mContext));
            VHitem.textViewAddress.setText(currentItem.getAddress());
            // The condition reduces to is_event && !is_open: an unopened event capsule gets the
            // locked view listing its opening conditions, while an opened event or any non-event
            // capsule gets its message and media. With is_event=true and is_open=false it is
            // !(false)&&true = true; with both true it is !(true)&&true = false.
            if (!(currentItem.is_open() && currentItem.is_event()) && currentItem.is_event()) {
                VHitem.linearExpand.setVisibility(View.GONE);

                VHitem.LinearMessage.setBackgroundColor(mActivity.getResources().getColor(R.color.labelText));

                // All lock lines are shown first, and each one below is hidden again when its
                // value is null.
                VHitem.textViewIf1Lock.setVisibility(View.VISIBLE);
                VHitem.textViewIf2Lock.setVisibility(View.VISIBLE);
                VHitem.textViewIf3Lock.setVisibility(View.VISIBLE);
                VHitem.textViewTitleLock.setVisibility(View.VISIBLE);
                // distance_open is a distance string in kilometres; a missing value hides the
                // first condition line.
                if (currentItem.getDistance_open() != null) {
                    try {
                        // Values above 1 are printed as kilometres in the float's own format, so
                        // "2.5" prints 2.5 followed by the kilometer string. Values up to 1 become
                        // whole metres, so "0.35" gives Math.round(350.0) = 350 and prints "350m".
                        if (Float.parseFloat(currentItem.getDistance_open()) > 1) {
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Float.parseFloat(currentItem.getDistance_open()) + mContext.getResources().getString(R.string.kilometer) + mContext.getResources().getString(R.string.distance3));
                        } else {
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Math.round(Float.parseFloat(currentItem.getDistance_open()) * 1000) + "m" + mContext.getResources().getString(R.string.distance3));
                        }
                    } catch (Exception e) {
                        if (Float.parseFloat(currentItem.getDistance_open()) > 1) {
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Float.parseFloat(currentItem.getDistance_open()) + mContext.getResources().getString(R.string.kilometer) + mContext.getResources().getString(R.string.distance3));
                        } else {
                            VHitem.textViewIf1Lock.setText(mContext.getResources().getString(R.string.distance2) + " " + Math.round(Float.parseFloat(currentItem.getDistance_open()) * 1000) + "m" + mContext.getResources().getString(R.string.distance3));
                        }
                    }

                } else {
                    VHitem.textViewIf1Lock.setVisibility(View.GONE);
                }
                // A missing people or time condition hides its line; time_open is formatted by
                // CommonClass.customDateTime into the R.string.date template.
                if (currentItem.getPeople_can_open() != null) {
                    VHitem.textViewIf3Lock.setText(mContext.getResources().getString(R.string.number_people) + " " + currentItem.getPeople_can_open() + " " + mContext.getResources().getString(R.string.number_people_2));
                } else {
                    VHitem.textViewIf3Lock.setVisibility(View.GONE);

                }
                if (currentItem.getTime_open() != null) {
                    VHitem.textViewIf2Lock.setText(mContext.getResources().getString(R.string.date, CommonClass.customDateTime(currentItem.getTime_open())));

                } else {
                    VHitem.textViewIf2Lock.setVisibility(View.GONE);
                }
                // The lock title is the fixed string_event text, whatever conditions are present.
                VHitem.textViewTitleLock.setText(mContext.getResources().getString(R.string.string_event));

            } else {
                // The preview is fetched for the first link in the message. A null message, a
                // message without a link, or a failed fetch all throw inside the try and leave
                // mThumbnail null, which hides the preview card. parsePageHeaderInfo downloads
                // synchronously, so this bind waits for the page.
                String message = currentItem.getMessage();
                Thumbnail mThumbnail = null;
                try {
                    mThumbnail = parsePageHeaderInfo(pullLinks(message).get(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The media container shows when there is at least one media entry or a non-empty
                // video thumbnail URL; the same test runs again after the avatar step.
                if (currentItem.getMedias().size() > 0 || !currentItem.getVideo_thumb().getUrl().equals("")) {
                    VHitem.imgAll.setVisibility(View.VISIBLE);
                } else {
                    VHitem.imgAll.setVisibility(View.GONE);
                }
                // Undoes the locked styling, since this holder may last have shown an unopened
                // event capsule.
                VHitem.LinearMessage.setBackground(null);
                VHitem.textMessage.setVisibility(View.VISIBLE);
                VHitem.linearExpand.setVisibility(View.VISIBLE);
                VHitem.textViewIf1Lock.setVisibility(View.GONE);
                VHitem.textViewIf2Lock.setVisibility(View.GONE);
                VHitem.textViewIf3Lock.setVisibility(View.GONE);
                VHitem.textViewTitleLock.setVisibility(View.GONE);

                // A null message or the literal text "null" shows the default capsule message; a
                // non-empty message is shown whether or not a preview was found.
                if (currentItem.getMessage() != null && !currentItem.getMessage().equalsIgnoreCase("null")) {
                    if (!(currentItem.getMessage()).equals("") && mThumbnail != null) {
                        VHitem.linearExpand.setText(currentItem.getMessage(), new SparseBooleanArray(), position);
                    } else {
                        if (!(currentItem.getMessage()).equals("")) {
                            VHitem.linearExpand.setText(currentItem.getMessage(), new SparseBooleanArray(), position);
                        }

                    }
                } else {
                    VHitem.linearExpand.setText(mContext.getString(R.string.defaultCapsuelMessage), new SparseBooleanArray(), position);
                }
                // The preview card needs a non-empty title or description, and its image view also
                // needs a non-empty image URL. parsePageHeaderInfo stores empty strings for absent
                // tags, and these equals("") tests catch them.
                if (mThumbnail != null && (!mThumbnail.getTitle_thumb().equals("") || !mThumbnail.getDescription_thumb().equals(""))) {
                    VHitem.linearThumb.setVisibility(View.VISIBLE);
                    if (!mThumbnail.getImage_thumb().equals("")) {
                        VHitem.imageThumb.setVisibility(View.VISIBLE);
                        Picasso.get().load(mThumbnail.getImage_thumb()).into(VHitem.imageThumb);
                    } else {
                        VHitem.imageThumb.setVisibility(View.GONE);
                    }

                    VHitem.textViewTitleThumb.setText(mThumbnail.getTitle_thumb());
                    VHitem.textViewDescThumb.setText(mThumbnail.getDescription_thumb());


                } else {
                    VHitem.linearThumb.setVisibility(View.GONE);
                }
                // Makes web URLs inside textMessage clickable.
                Linkify.addLinks(VHitem.textMessage, Linkify.WEB_URLS);
            }
            // Opens WebViewActivity with the message's first link under the "url" key. The
            // listener is attached on every bind, and the card is visible only when a preview was
            // built from such a link.
            VHitem.linearThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pullLinks(currentItem.getMessage()).get(0).toString());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
            // An empty image_url shows the default avatar, a URL containing "facebook" is shown
            // through ProfilePictureView, and any other URL is loaded with Picasso over the
            // default placeholder.
            if (!(currentItem.getOwner().getImage_url()).equals("")) {

                if (!currentItem.getOwner().getImage_url().contains("facebook")) {
                    VHitem.imgAvatar.setVisibility(View.VISIBLE);
                    VHitem.profilePictureView.setVisibility(View.GONE);
                    Picasso.get().load(currentItem.getOwner().getImage_url()).placeholder(R.drawable.avatar_default).into(VHitem.imgAvatar);
                } else {
                    VHitem.imgAvatar.setVisibility(View.GONE);
                    VHitem.profilePictureView.setVisibility(View.VISIBLE);
                    VHitem.profilePictureView.setProfileId(currentItem.getOwner().getImage_url().split("/")[3]);
                }

            } else {
                VHitem.imgAvatar.setVisibility(View.VISIBLE);
                VHitem.profilePictureView.setVisibility(View.GONE);
                VHitem.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.avatar_default));
            }

            if (currentItem.getMedias().size() > 0 || !currentItem.getVideo_thumb().getUrl().equals("")) {
                VHitem.imgAll.setVisibility(View.VISIBLE);
            } else {
                VHitem.imgAll.setVisibility(View.GONE);
            }
            // With a video, the video thumbnail takes the last slot and gets a play icon, so the
            // grid has one more slot than there are media entries: 0 entries use the one-image
            // layout, 1 the two-image, 2 the three-image, and 3 or more the four-image layout.
            if (!(currentItem.getVideo_thumb().getUrl()).equals("")) {
                if (currentItem.getMedias().size() == 1) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);

                    Picasso.get().load(CommonClass.checkLink(currentItem.getVideo_thumb().getUrl())).into(VHitem.twoImageImg2);
                    VHitem.imgPlay2.setVisibility(View.VISIBLE);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(0).getUrl())).into(VHitem.twoImageImg1);
                } else if (currentItem.getMedias().size() == 2) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(0).getUrl())).into(VHitem.threeImageImg1);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(1).getUrl())).into(VHitem.threeImageImg2);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getVideo_thumb().getUrl())).into(VHitem.threeImageImg3);
                    VHitem.imgPlay3.setVisibility(View.VISIBLE);
                } else if (currentItem.getMedias().size() == 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(0).getUrl())).into(VHitem.fourImageImg1);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(1).getUrl())).into(VHitem.fourImageImg2);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(2).getUrl())).into(VHitem.fourImageImg3);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getVideo_thumb().getUrl())).into(VHitem.fourImageImg4);
                    VHitem.imgPlay4.setVisibility(View.VISIBLE);
                } else if (currentItem.getMedias().size() > 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.VISIBLE);
                    VHitem.textViewCountImage.setText(currentItem.getMedias().size() - 3 + "");
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(0).getUrl())).into(VHitem.fourImageImg1);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(1).getUrl())).into(VHitem.fourImageImg2);
                    Picasso.get().load(CommonClass.checkLink(currentItem.getMedias().get(2).getUrl())).into(VHitem.fourImageImg3);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getVideo_thumb().getUrl())).into(VHitem.fourImageImg4);
                    VHitem.imgPlay4.setVisibility(View.VISIBLE);
                } else {
                    VHitem.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getVideo_thumb().getUrl())).into(VHitem.oneImageImg1);
                    VHitem.imgPlay1.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a video the grid size follows the media count. More than three entries
                // reuse the three-image layout with the leftover count, so 4 entries show three
                // images and "1".
                if (currentItem.getMedias().size() == 1) {
                    VHitem.linearLayoutOneImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    VHitem.imgPlay1.setVisibility(View.GONE);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(0).getUrl())).into(VHitem.oneImageImg1);

                } else if (currentItem.getMedias().size() == 2) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.VISIBLE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(0).getUrl())).into(VHitem.twoImageImg1);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(1).getUrl())).into(VHitem.twoImageImg2);
                    VHitem.imgPlay2.setVisibility(View.GONE);
                } else if (currentItem.getMedias().size() == 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.imgPlay3.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(0).getUrl())).into(VHitem.threeImageImg1);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(1).getUrl())).into(VHitem.threeImageImg2);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(2).getUrl())).into(VHitem.threeImageImg3);
                } else if (currentItem.getMedias().size() > 3) {
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutThreeImage.setVisibility(View.VISIBLE);
                    VHitem.imgPlay3.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                    VHitem.textViewCountImage.setText(currentItem.getMedias().size() - 3 + "");
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(0).getUrl())).into(VHitem.threeImageImg1);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(1).getUrl())).into(VHitem.threeImageImg2);
                    Picasso.get().load(CommonClass.checkLink(
                            currentItem.getMedias().get(2).getUrl())).into(VHitem.threeImageImg3);
                } else {
                    // No media and no video hides all four grid layouts.
                    VHitem.linearLayoutThreeImage.setVisibility(View.GONE);
                    VHitem.linearLayoutOneImage.setVisibility(View.GONE);
                    VHitem.linearLayoutTwoImage.setVisibility(View.GONE);
                    VHitem.linearLayoutFourImage.setVisibility(View.GONE);
                }
            }

            ArrayList<String> listTmpimg = new ArrayList<>();
            for (int i = 0; i < currentItem.getMedias().size(); i++) {
                listTmpimg.add(currentItem.getMedias().get(i).getUrl());
            }
            currentItem.getVideo().getUrl();
            currentItem.getVideo_thumb().getUrl();

            // The capsule icon comes from the share server's picture endpoint with the status from
            // checkEvenCapsule. Both Picasso caches are bypassed, so the icon is requested again
            // on every bind.
            Picasso.get().load(
                    "https://capsule-share.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=" + checkEvenCapsule(currentItem))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(VHitem.imageViewcapsuleIcon);


            // MapAction.getStaticMapUrl gets the capsule id and the location values joined with
            // commas; for example, {a, b} becomes "a,b".
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation()))).into(VHitem.mapCapsule);

            VHitem.linearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonClass.AnimationView(mActivity, VHitem.linearShare);
                    // The task gets the capsule id as header and the owner id as id_open. It is
                    // executed with the user token and capsule id, which doInBackground passes to
                    // ApiMap.Get_accessibility in that order.
                    new getShareInfoAsynTask(VHitem, currentItem.getId(), currentItem.getOwner().getId()).execute(accountPref.getString("user_token"), currentItem.getId());

                }
            });
            // Runs after the zero-count check, so unopened event capsules show the like/share bar,
            // divider and counters even when like_count is "0".
            if (currentItem.is_event() && !currentItem.is_open()) {
                VHitem.linearLikeShareCm.setVisibility(View.VISIBLE);
                VHitem.viewView.setVisibility(View.VISIBLE);
                VHitem.Linearliketop.setVisibility(View.VISIBLE);
                VHitem.Linearcommentliketop.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof VHItemQuiz) {
            // Quiz rows show only the address, the question, the static map, a route button and
            // the capsule icon, which is requested with status "2" whatever the item's flags are.
            final CapsuleDataQuiz currentItem = mList.get(position);
            final VHItemQuiz VHitem = (VHItemQuiz) holder;
            VHitem.textviewadress.setText(currentItem.getAddress());
            VHitem.textviewQuestionQuiz.setText(currentItem.getQuiz_question());
            VHitem.textviewQuestionQuiz.setVisibility(View.VISIBLE);
            VHitem.textViewTitlequestion.setVisibility(View.VISIBLE);
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation())))
                    .placeholder(mContext.getResources().getDrawable(R.drawable.default_img))
                    .into(VHitem.imagemapCapsule);
            Picasso.get().load(
                    "https://capsule-share.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=2")
                    .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(mContext.getResources().getDrawable(R.drawable.ico_location_map))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(VHitem.imageViewcapsuleIcon);
            VHitem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mActivity);
                }
            });

        } else if (holder instanceof VHItemStemp) {
            // Stamp rows are opened items of a stamp_rally store; CommonClass.checkLink is applied
            // to the stamp image URL before Picasso loads it.
            final CapsuleDataQuiz currentItem = mList.get(position);
            final VHItemStemp VHitem = (VHItemStemp) holder;
            VHitem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mActivity);
                }
            });
            VHitem.textViewAddress.setText(currentItem.getAddress());
            Picasso.get().load(CommonClass.checkLink(currentItem.getStamp_image_url()))
                    .placeholder(mContext.getResources().getDrawable(R.drawable.default_img))
                    .into(VHitem.imgStamp);
            Picasso.get().load(
                    "https://capsule-share.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=" + checkEvenCapsule(currentItem))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.ico_location_map))
                    .into(VHitem.imageViewcapsuleIcon);
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation())))
                    .placeholder(mContext.getResources().getDrawable(R.drawable.default_img))
                    .into(VHitem.mapCapsule);
            // An empty message falls back to the default capsule message; getMessage must not
            // return null here, because equals is called on it.
            if (!currentItem.getMessage().equals("")) {
                VHitem.textViewMessage.setText(currentItem.getMessage());
            } else {
                VHitem.textViewMessage.setText(mContext.getResources().getString(R.string.defaultCapsuelMessage));
            }
        } else if (holder instanceof VHItemLock) {
            // Locked rows show the address, lock title, static map, route button and an icon
            // requested with fixed status "2"; no opening conditions are bound for this type.
            final CapsuleDataQuiz currentItem = mList.get(position);
            final VHItemLock VHitem = (VHItemLock) holder;
            VHitem.textviewadress.setText(currentItem.getAddress());
            VHitem.textViewTitleLock.setVisibility(View.VISIBLE);
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation())))
                    .placeholder(mContext.getResources().getDrawable(R.drawable.default_img))
                    .into(VHitem.imagemapCapsule);
            Picasso.get().load(
                    "https://capsule-share.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=2")
                    .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(mContext.getResources().getDrawable(R.drawable.ico_location_map))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(VHitem.imageViewcapsuleIcon);
            VHitem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mActivity);
                }
            });
        }

    }

    /**
     * The row count follows mList, which addAll replaces as a whole.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The type depends on the static DetailStoreActivity.mapItem. Without it, or for a business
     * type other than "stamp_rally" or "quiz", all rows are normal. For those two types an
     * unopened item is locked, and an opened one is a stamp row for "stamp_rally" or a quiz row
     * for "quiz". For example, a "quiz" mapItem with is_open=false gives TYPE_ITEM_NOT_OPEN (1).
     */
    @Override
    public int getItemViewType(int position) {
        if (DetailStoreActivity.mapItem != null) {
            if (DetailStoreActivity.mapItem.getBusiness_type().equals("stamp_rally") || DetailStoreActivity.mapItem.getBusiness_type().equals("quiz")) {
                if (mList.get(position).is_open())
                    if (DetailStoreActivity.mapItem.getBusiness_type().equals("stamp_rally")) {
                        return TYPE_ITEM_STEMP;
                    } else {
                        return TYPE_ITEM_QUIZ;
                    }
                else
                    return TYPE_ITEM_NOT_OPEN;
            } else {
                return TYPE_ITEM_NORMAL;
            }
        } else {
            return TYPE_ITEM_NORMAL;
        }
    }

    /**
     * Caches the views of row_three_capsule_normal. onBindViewHolder pairs the play overlays
     * imgPlay1 to imgPlay4 with the one- to four-slot grids, and uses textViewCountImage for the
     * overflow count when there are more than three media entries.
     */
    class VHItemNormal extends RecyclerView.ViewHolder {
        TextView textViewIf1Lock, textViewIf2Lock, textViewIf3Lock, textViewName, textViewMinutes, textViewAddress, textMessage, textViewViewMore,
                textViewLikes, textViewCountImage, textViewCountImage_2;
        TextView textViewTitleLock;
        ExpandableTextView linearExpand;
        LinearLayout imgAll;
        ImageView oneImageImg1, imgPlay1;
        ImageView twoImageImg1, twoImageImg2, imgAvatar, imgPlay2;
        LinearLayout LinearMessage;
        ImageView threeImageImg1, threeImageImg2, threeImageImg3, imgPlay3, fourImageImg1, fourImageImg2, fourImageImg3, fourImageImg4;
        ImageView imgPlay4;

        ProfilePictureView commentPicture1, commentPicture2, commentPicture3, profilePictureView;
        LinearLayout linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage;
        LinearLayout linearLike, linearComment, linearShare, linearLikeShareCm;
        LikeButtonView imageviewLike;
        ImageView mapCapsule, imageViewcapsuleIcon, imageThumb;
        Button buttonRute;
        LinearLayout Linearcommentliketop;
        LinearLayout Linearliketop;
        TextView textViewTitleThumb, textViewDescThumb;
        LinearLayout linearThumb;
        View viewView;

        public VHItemNormal(View v) {
            super(v);
            textViewIf1Lock = v.findViewById(R.id.textViewIf1Lock);
            viewView = v.findViewById(R.id.viewView);
            textViewIf1Lock = v.findViewById(R.id.textViewIf1Lock);
            textViewIf2Lock = v.findViewById(R.id.textViewIf2Lock);
            textViewIf3Lock = v.findViewById(R.id.textViewIf3Lock);
            textViewTitleLock = v.findViewById(R.id.textViewTitleLock);
            Linearcommentliketop = v.findViewById(R.id.Linearcommentliketop);
            LinearMessage = v.findViewById(R.id.LinearMessage);
            linearLikeShareCm = v.findViewById(R.id.linearLikeShareCm);
            Linearliketop = v.findViewById(R.id.Linearliketop);
            textViewName = v.findViewById(R.id.textViewName);
            textViewMinutes = v.findViewById(R.id.textViewMinutes);
            textViewAddress = v.findViewById(R.id.textViewAddress);
            // The ExpandableTextView is the view whose text onBindViewHolder sets; textMessage is
            // a separate view found by the textViewMessage id.
            linearExpand = v.findViewById(R.id.expand_text_view);
            textMessage = v.findViewById(R.id.textViewMessage);
            textViewViewMore = v.findViewById(R.id.textViewViewMore);
            textViewLikes = v.findViewById(R.id.textViewLikes);
            textViewCountImage = v.findViewById(R.id.textViewCountImage);
            textViewCountImage_2 = v.findViewById(R.id.textViewCountImage_2);
            imgAvatar = v.findViewById(R.id.imgAvatar);
            imgAll = v.findViewById(R.id.linearImage);
            oneImageImg1 = v.findViewById(R.id.oneImageImg1);
            imgPlay1 = v.findViewById(R.id.imgPlay1);

            twoImageImg1 = v.findViewById(R.id.twoImageImg1);
            twoImageImg2 = v.findViewById(R.id.twoImageImg2);
            imgPlay2 = v.findViewById(R.id.imgPlay2);

            threeImageImg1 = v.findViewById(R.id.threeImageImg1);
            threeImageImg2 = v.findViewById(R.id.threeImageImg2);
            threeImageImg3 = v.findViewById(R.id.threeImageImg3);
            imgPlay3 = v.findViewById(R.id.imgPlay3);

            fourImageImg1 = v.findViewById(R.id.fourImageImg1);
            fourImageImg2 = v.findViewById(R.id.fourImageImg2);
            fourImageImg3 = v.findViewById(R.id.fourImageImg3);
            fourImageImg4 = v.findViewById(R.id.fourImageImg4);
            imgPlay4 = v.findViewById(R.id.imgPlay4);

            imageviewLike = v.findViewById(R.id.imgLikeIcon);
            linearLike = v.findViewById(R.id.linearLike);
            linearComment = v.findViewById(R.id.linearComment);
            // linearShare is looked up by the imgShareIcon id, and its click starts the share
            // lookup.
            linearShare = v.findViewById(R.id.imgShareIcon);

            linearLayoutOneImage = v.findViewById(R.id.linearLayoutOneImage);
            linearLayoutTwoImage = v.findViewById(R.id.linearLayoutTwoImage);
            linearLayoutThreeImage = v.findViewById(R.id.linearLayoutThreeImage);
            linearLayoutFourImage = v.findViewById(R.id.linearLayoutFourImage);

            buttonRute = v.findViewById(R.id.buttonRute);
            profilePictureView = v.findViewById(R.id.profilePicture);
            mapCapsule = v.findViewById(R.id.mapCapsule);
            imageViewcapsuleIcon = v.findViewById(R.id.imageViewcapsuleIcon);
            linearThumb = v.findViewById(R.id.linearThumb);
            imageThumb = v.findViewById(R.id.imageThumb);
            textViewTitleThumb = v.findViewById(R.id.titleThumb);
            textViewDescThumb = v.findViewById(R.id.descriptionThumb);

            commentPicture1 = v.findViewById(R.id.profilePictureCommet_1);
            commentPicture2 = v.findViewById(R.id.profilePictureCommet_2);
            commentPicture3 = v.findViewById(R.id.profilePictureCommet_3);

        }
    }

    /**
     * Reads the "1"-suffixed ids of row_show_three_capsule, the same ids VHItemLock reads for the
     * views both use.
     */
    class VHItemQuiz extends RecyclerView.ViewHolder {
        TextView textviewadress, textviewQuestionQuiz, textViewTitlequestion;
        Button buttonRute;
        ImageView imagemapCapsule, imageViewcapsuleIcon;

        public VHItemQuiz(View v) {
            super(v);
            textviewQuestionQuiz = (TextView) v.findViewById(R.id.textviewQuestionQuiz);
            textViewTitlequestion = (TextView) v.findViewById(R.id.textViewTitlequestion);
            buttonRute = (Button) v.findViewById(R.id.buttonRute1);
            textviewadress = (TextView) v.findViewById(R.id.textviewadress1);
            imagemapCapsule = (ImageView) v.findViewById(R.id.imagemapCapsule1);
            imageViewcapsuleIcon = (ImageView) v.findViewById(R.id.imageViewcapsuleIcon1);

        }
    }

    /**
     * Holder for unopened items of quiz or stamp_rally stores, built on the same layout as
     * VHItemQuiz.
     */
    class VHItemLock extends RecyclerView.ViewHolder {
        TextView textviewadress;
        Button buttonRute;
        ImageView imagemapCapsule, imageViewcapsuleIcon;
        TextView textViewTitleLock;
        LinearLayout LinearMessage;

        public VHItemLock(View v) {
            super(v);
            LinearMessage = (LinearLayout) v.findViewById(R.id.LinearMessage1);
            textViewTitleLock = (TextView) v.findViewById(R.id.textViewTitleLock1);
            buttonRute = (Button) v.findViewById(R.id.buttonRute1);
            textviewadress = (TextView) v.findViewById(R.id.textviewadress1);
            imagemapCapsule = (ImageView) v.findViewById(R.id.imagemapCapsule1);
            imageViewcapsuleIcon = (ImageView) v.findViewById(R.id.imageViewcapsuleIcon1);

        }
    }

    /**
     * Holder for opened stamp_rally items from row_timeline_stamp; onBindViewHolder fills the
     * address, message, stamp image, capsule icon, static map and route button from these fields.
     */
    class VHItemStemp extends RecyclerView.ViewHolder {
        TextView textViewName, textViewAddress, textViewMessage, textViewCountImage, textViewCountImage_2;
        LinearLayout imgAll;
        ImageView oneImageImg1, imgPlay1;
        ImageView twoImageImg1, twoImageImg2, imgPlay2;
        ImageView threeImageImg1, threeImageImg2, threeImageImg3, imgPlay3, fourImageImg1, fourImageImg2, fourImageImg3, fourImageImg4;
        ImageView imgPlay4;

        LinearLayout linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage;
        Button buttonRute;
        ImageView mapCapsule, imageViewcapsuleIcon, imgStamp;

        public VHItemStemp(View v) {
            super(v);
            textViewAddress = v.findViewById(R.id.textViewAddress);
            textViewMessage = v.findViewById(R.id.textViewMessage);
            textViewCountImage = v.findViewById(R.id.textViewCountImage);
            textViewCountImage_2 = v.findViewById(R.id.textViewCountImage_2);

            imgAll = v.findViewById(R.id.linearImage);
            oneImageImg1 = v.findViewById(R.id.oneImageImg1);
            imgPlay1 = v.findViewById(R.id.imgPlay1);

            twoImageImg1 = v.findViewById(R.id.twoImageImg1);
            twoImageImg2 = v.findViewById(R.id.twoImageImg2);
            imgPlay2 = v.findViewById(R.id.imgPlay2);

            threeImageImg1 = v.findViewById(R.id.threeImageImg1);
            threeImageImg2 = v.findViewById(R.id.threeImageImg2);
            threeImageImg3 = v.findViewById(R.id.threeImageImg3);
            imgPlay3 = v.findViewById(R.id.imgPlay3);

            fourImageImg1 = v.findViewById(R.id.fourImageImg1);
            fourImageImg2 = v.findViewById(R.id.fourImageImg2);
            fourImageImg3 = v.findViewById(R.id.fourImageImg3);
            fourImageImg4 = v.findViewById(R.id.fourImageImg4);
            imgPlay4 = v.findViewById(R.id.imgPlay4);

            linearLayoutOneImage = v.findViewById(R.id.linearLayoutOneImage);
            linearLayoutTwoImage = v.findViewById(R.id.linearLayoutTwoImage);
            linearLayoutThreeImage = v.findViewById(R.id.linearLayoutThreeImage);
            linearLayoutFourImage = v.findViewById(R.id.linearLayoutFourImage);

            buttonRute = v.findViewById(R.id.buttonRute);
            imgStamp = v.findViewById(R.id.imgStamp);

            mapCapsule = v.findViewById(R.id.mapCapsule);
            imageViewcapsuleIcon = v.findViewById(R.id.imageViewcapsuleIcon);

        }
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
     * Rebuilds message with its first link wrapped as an HTML anchor. The first link is compiled
     * as a pattern and matched against the message, and the loop keeps the bounds of its last
     * occurrence. The message must contain a link, or get(0) throws.
     */
    private String viewLink(String message) {
        String regex = pullLinks(message).get(0).toString();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(message);
        int word1Start = 0, word1End = 0;

        while (m.find()) {
            word1Start = m.start();
            word1End = m.end();

        }
        String htmlLink = message.substring(0, word1Start) + " " +
                "<a href=\"" + pullLinks(message).get(0).toString() + "\">" + pullLinks(message).get(0).toString() + "</a>"
                + " " + message.substring(word1End);
        Log.d("htmlLink", htmlLink + "");
        return htmlLink;
    }

    /**
     * Shown when the user taps like on a capsule they own. Its single OK button has an empty
     * handler, and AlertDialog closes itself when a button is pressed.
     */
    private void popupLikeMyCapsule() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);

        alertDialogBuilder.setTitle(mContext.getString(R.string.alert));
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.dialog_like_my_capsule));
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Fetches url with Jsoup and fills a Thumbnail from the Open Graph title, description and
     * image meta tags. It blocks the calling thread during the download and throws on a connection
     * or HTTP error, which onBindViewHolder catches.
     */
    public static Thumbnail parsePageHeaderInfo(String url) throws Exception {
        // Replaces the calling thread's StrictMode policy with one that permits everything, so the
        // network fetch below is not rejected on the main thread; the relaxed policy stays in
        // force on that thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Thumbnail mThumbnail = new Thumbnail();
        org.jsoup.nodes.Document doc = null;
        // fetch the document over HTTP
        doc = Jsoup.connect(url).get();

        String title = null;
        String description = null;
        String imageUrl = null;

        // Elements.attr returns the content of the first matching tag, or an empty string when
        // none match, so an absent tag becomes an empty field rather than null.
        Elements titleElements = doc.select("meta[property=og:title]");
        if (titleElements != null) {
            title = titleElements.attr("content");
        } else {
            title = doc.title();
        }
        Elements descriptionElements = doc.select("meta[property=og:description]");
        if (descriptionElements != null) {
            description = descriptionElements.attr("content");
        }

        Elements imageElements = doc.select("meta[property=og:image]");
        if (imageElements != null) {
            imageUrl = imageElements.attr("content");
        }

        if (imageUrl != null) {
            mThumbnail.setImage_thumb(imageUrl);
        }
        if (title != null) {
            mThumbnail.setTitle_thumb(title);
        }
        if (description != null) {
            mThumbnail.setDescription_thumb(description);
        }
        return mThumbnail;


    }


    /**
     * Looks up whether a capsule may be shared. onPreExecute shows the shared spinner,
     * doInBackground calls ApiMap.Get_accessibility with the token and capsule id, and
     * onPostExecute dismisses the spinner and then opens the share dialog, shows a private-capsule
     * notice, or sends the user to RelogActivity.
     */
    public class getShareInfoAsynTask extends AsyncTask<String, Void, ShareInfo> {
        String header;
        String id_open;
        VHItemNormal item;

        /**
         * header is the capsule id used in the share link, and id_open is the capsule owner's id,
         * compared with the signed-in user's id.
         */
        public getShareInfoAsynTask(VHItemNormal item, String header, String id_open) {
            this.item = item;
            this.header = header;
            this.id_open = id_open;
        }

        @Override
        protected ShareInfo doInBackground(String... userInfo) {
            return ApiMap.Get_accessibility(userInfo[0], userInfo[1]);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressDialog.setMessage(mContext.getString(R.string.loading));
            mprogressDialog.show();
        }

        /**
         * A status other than "1" or "401" only dismisses the spinner.
         */
        @Override
        protected void onPostExecute(ShareInfo shareInfo) {
            super.onPostExecute(shareInfo);
            mprogressDialog.dismiss();
            if (shareInfo.getStatus().equals("1")) {
                mAccess = shareInfo.getShareUrl();
                // A "public" value stores the capsule id in CommonClass.capsuleIdShare and opens
                // CommonClass.showDialogShare with the share page address built from that id; any
                // other value leads to the private notice.
                if (mAccess.equals("public")) {
                    CommonClass.capsuleIdShare = header;
                    CommonClass.showDialogShare(mActivity, "http://capsule-share.example/share/capsule/" + header, null, mCallbackManager, shareDialog);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);

                    alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));

                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.map_private));

                    // The owner sees the private notice with a plain OK button, and no other
                    // screen is refreshed.
                    if (id_open.equals(accountPref.getString("user_id"))) {
                        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });

                    } else {
                        // For other users the store lists are refreshed at once, before the notice
                        // appears.
                        StoreNewFragment.Refresh();
                        StoreFamousFragment.Refresh();
                        // If the global category is not "1", it is reset to the default, the
                        // global capsule list is cleared, and OK then calls
                        // MapsFragment.checkTitle and finishes the activity. With category "1", OK
                        // reloads the timeline category details and keeps the activity open.
                        if (!CommonClass.categoryGlobal.getID().equals("1")) {
                            CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                            CommonClass.capsuleListGlobal.clear();
                            alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    MapsFragment.checkTitle();
                                    mActivity.finish();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    TimelineActivity.LoadcategoryDetails();
                                    dialog.dismiss();

                                }
                            });
                        }

                        // The collection map reloads in both category cases, before the notice is
                        // shown.
                        MapCollectionFragment.load();

                    }

                    alertDialogBuilder.create().show();
                }
            } else if (shareInfo.getStatus().equals("401")) {
                // Sends the user to RelogActivity and closes the current activity.
                Intent intent = new Intent(mContext, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

    /**
     * Sends a like for one capsule. The click handler has already shown the row as liked before
     * this task runs, and onPostExecute reacts only to the returned status string.
     */
    private class likeCapsuleAsyncTask extends AsyncTask<String, Void, String> {
        private dev.android.version.diground.object.CapsuleDataQuiz currentItem;
        private VHItemNormal VHitem;

        public likeCapsuleAsyncTask(dev.android.version.diground.object.CapsuleDataQuiz currentItem, VHItemNormal VHitem) {
            this.currentItem = currentItem;
            this.VHitem = VHitem;
        }

        /**
         * Records the like event and calls ApiCapsule.likeCapsule with the stored token and the
         * capsule id passed to execute.
         */
        @Override
        protected String doInBackground(String... ID_MAP) {
            Repro.track("AND_EV_LIKE");
            return ApiCapsule.likeCapsule(accountPref.getString("user_token"), ID_MAP[0]);
        }

        @Override
        protected void onPostExecute(String likeResult) {
            // "1" and "999" leave the screen as it is, "401" sends the user to RelogActivity and
            // finishes this activity, "666" shows the capsule_private notice, and any other string
            // does nothing.
            if (likeResult.equals("1")) {

            } else {
                if (likeResult.equals("401")) {
                    Intent intent = new Intent(mContext, RelogActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else if (likeResult.equals("999")) {
                } else {
                    if (likeResult.equals("666")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);

                        alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));

                        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.capsule_private));

                        // With category "1" the timeline details reload at once and OK just closes
                        // the notice. Otherwise the global category is reset to the default, the
                        // global capsule list is cleared, and OK calls MapsFragment.checkTitle and
                        // finishes the activity.
                        if (CommonClass.categoryGlobal.getID().equals("1")) {

                            TimelineActivity.LoadcategoryDetails();
                            alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(android.content.DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                            CommonClass.capsuleListGlobal.clear();
                            alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(android.content.DialogInterface dialog, int id) {

                                    MapsFragment.checkTitle();
                                    mActivity.finish();
                                    dialog.dismiss();
                                }
                            });
                        }

                        // The collection map reloads in both cases before the notice is shown.
                        MapCollectionFragment.load();

                        alertDialogBuilder.create().show();
                    }
                }
            }
        }
    }
}
