/*
 * Feeds a RecyclerView with one header row built from a HeadQuiz, followed by one row per
 * CapsuleDataQuiz; a null entry in the list stands for a loading spinner row. Adapter position 0
 * is always the header, so position p maps to items.get(p - 1), the count is items.size() + 1, and
 * every insert or remove notification adds that one-slot offset. Paging runs through shared flags:
 * the scroll listener from setRecyclerView calls onLoadMore and sets loading, which stays set
 * until setMoreLoading(false). setProgressMore adds and drops the spinner row, and addItemMore
 * appends the next page. Quiz rows show either a locked state or the user's answer, with taps that
 * open detail, image-viewer and route screens.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.DetailStoreActivity;
import dev.android.version.diground.activity.DetailsCapsuleQuizActivity;
import dev.android.version.diground.activity.ShowImageActivity;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.object.CapsuleDataQuiz;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.HeadQuiz;

import io.repro.android.Repro;

import java.util.ArrayList;

public class TimelineQuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * code makes onCreateViewHolder throw.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    public AlphaAnimation animation;
    private OnLoadMoreListener onLoadMore;
    /**
     * Added to the first visible position in the scroll test of setRecyclerView, so a larger value
     * asks for the next page earlier.
     */
    private int visibleThreshold = 1;
    /**
     * Answer type for which a row shows text answers; any other value from getQuiz_answer_type
     * gets the image-answer layout.
     */
    private String TYPE = "text";
    /**
     * Blocks further onLoadMore calls once one has fired; only setMoreLoading can clear it again.
     */
    private boolean loading = false;
    /**
     * Scratch values overwritten on every downward scroll and read only within that same scroll
     * check.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private Context context;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The caller's own list object is kept and changed in place by every mutator here; null
     * entries are loading placeholders.
     */
    private ArrayList<CapsuleDataQuiz> items;
    private HeadQuiz headQuiz;
    private static int width, height;
    private Activity mActivity;

    // Constructor of the class
    public TimelineQuizAdapter(Activity mActivity, ArrayList<CapsuleDataQuiz> items, OnLoadMoreListener onLoadMore, int real_width, int real_height) {
        this.mActivity = mActivity;
        // Resources and intents use the application context, but activities are started through
        // mActivity, because starting one from an application context would need a new-task flag.
        this.context = mActivity.getApplicationContext();
        this.onLoadMore = onLoadMore;

        height = real_height;
        width = real_width;

        this.items = items;
        animation = new AlphaAnimation(0.2f, 1.0f); // fade in from 20% to full opacity
        animation.setDuration(100); // duration in milliseconds
        animation.setStartOffset(100); // start delay
        animation.setFillAfter(false); // do not keep the end state after the animation
    }

    public HeadQuiz getHead() {
        return headQuiz;
    }

    public void setHead(HeadQuiz headQuiz) {
        this.headQuiz = headQuiz;
        // Rebinds every row, although only the header at position 0 reads headQuiz.
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CapsuleDataQuiz> add, HeadQuiz mHead) {
        if (!items.isEmpty()) {
            items.clear();
        }
        // The rows and the head are replaced together before one full redraw, and the list object
        // stays the one given to the constructor.
        items.addAll(add);
        headQuiz = mHead;
        notifyDataSetChanged();
    }

    public void removeItem(CapsuleDataQuiz mDataQuiz) {
        // Removes only the first entry whose id equals the given id. With no match, nothing is
        // removed, but the whole list is still redrawn.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getId().equals(mDataQuiz.getId())) {
                items.remove(i);
                break;
            }
        notifyDataSetChanged();
    }

    /**
     * Passing false re-arms the scroll listener so it can request another page.
     */
    public void setMoreLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Expects a non-empty list: items.get(items.size() - 1) throws on an empty one. With true, a
     * null placeholder is appended only if the last entry is not already null.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            if (items.get(items.size() - 1) != null) {
                // Posting defers the append and its notification to a later message on this
                // thread's looper, so they run outside the current call, such as a scroll
                // callback, where RecyclerView disallows change notifications.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        items.add(null);
                        // position 0 is the header
                        notifyItemInserted(items.size());
                    }
                });
            }
            return;
        }
        // Otherwise drop the trailing loading placeholder
        items.remove(items.size() - 1);
        // After the removal, the former last index equals items.size(), and the header shift puts
        // it at adapter position items.size() + 1. With 6 entries before (spinner at index 5), 5
        // remain and position 6 is removed.
        notifyItemRemoved(items.size() + 1);
    }

    /**
     * Builds one holder per view type from getItemViewType, each inflated against the parent
     * without attaching so RecyclerView can add it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_item_timeline, viewGroup, false); //Inflating the layout
            return new VHItem(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loading_item, viewGroup, false); //Inflating the layout
            return new LoadingViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_header_timeline, viewGroup, false); //Inflating the layout
            return new VHHeader(v);

        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    /**
     * Binds by holder class rather than by position: the header from headQuiz, quiz rows from
     * items.get(position - 1), and spinner rows with nothing to set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;
            // headQuiz must already be set, since every line of this branch reads it. An empty
            // image URL shows the default avatar, and a URL containing "facebook" is shown through
            // ProfilePictureView instead of being loaded by Picasso.
            if (!headQuiz.getCategory_owner().getImage_url().equals("")) {
                if (!headQuiz.getCategory_owner().getImage_url().contains("facebook")) {
                    Picasso.get().load(headQuiz.getCategory_owner().getImage_url()).placeholder(R.drawable.avatar_default).into(vhHeader.imgAvatar);
                } else {
                    vhHeader.imgAvatar.setVisibility(View.GONE);
                    vhHeader.profilePictureView.setVisibility(View.VISIBLE);
                    // Splitting on "/" yields the scheme, an empty string, the host and then the
                    // first path segment at index 3, which is passed as the profile id.
                    vhHeader.profilePictureView.setProfileId(headQuiz.getCategory_owner().getImage_url().split("/")[3]);
                }
            } else {
                vhHeader.imgAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
            }
            vhHeader.textviewName.setText(headQuiz.getCategory_owner().getNickname());
            vhHeader.textviewDate.setText(CommonClass.getDaysAgo(headQuiz.getCategory().getCreated_at(), context));
            vhHeader.textviewEvent.setText(headQuiz.getCategory().getName());
            vhHeader.textviewEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntentStore = new Intent(context, DetailStoreActivity.class);
                    Bundle bundle = new Bundle();
                    // The extra is CommonClass.categoryGlobal, not a value taken from headQuiz.
                    bundle.putSerializable("mapItem", CommonClass.categoryGlobal);
                    mIntentStore.putExtras(bundle);
                    mActivity.startActivity(mIntentStore);
                }
            });
            vhHeader.textviewNumberAnswers.setText(headQuiz.getTotal_answer_quiz_stamp());
            vhHeader.textviewRightWrong.setText(headQuiz.getTotal_answer_quiz_stamp() + "/" + headQuiz.getTotal_question_stamp());
            vhHeader.textviewNumberAnsersTrue.setText(headQuiz.getTotal_answer_true());
            // Both counts are parsed as integers for the bar: with "3" answered out of "10", the
            // text reads 3/10 and the bar is three tenths full. A non-numeric value throws
            // NumberFormatException here, outside any try block.
            vhHeader.progressBar.setMax(Integer.parseInt(headQuiz.getTotal_question_stamp()));
            vhHeader.progressBar.setProgress(Integer.parseInt(headQuiz.getTotal_answer_quiz_stamp()));
        } else if (holder instanceof VHItem) {
            // Subtract one for the header row.
            CapsuleDataQuiz currentItem = items.get(position - 1);

            VHItem vhItem = (VHItem) holder;
            vhItem.textViewAdress.setText(currentItem.getAddress());
            // A non-null quiz stamp means the quiz has been answered, so its result is shown and
            // the row opens DetailsCapsuleQuizActivity; otherwise the row is shown locked.
            if (currentItem.getQuiz_stamp() != null) {
                vhItem.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DetailsCapsuleQuizActivity.class);
                        intent.putExtra("capsule_id", currentItem.getId());
                        intent.putExtra("push_near", currentItem.isIs_push_near());
                        mActivity.startActivity(intent);
                    }
                });
                vhItem.textviewLock.setVisibility(View.GONE);
                vhItem.linearNotLock.setVisibility(View.VISIBLE);
                vhItem.linearAnswerImage.setVisibility(View.GONE);
                vhItem.linearYourAnswerText.setVisibility(View.VISIBLE);
                vhItem.textviewQuestion.setText(currentItem.getQuiz_question());
                // Any exception in this block, such as a non-numeric index or one beyond the
                // answer list, ends the answer binding silently. Views set before it keep their
                // values, and the map, icon and route below are still bound.
                try {
                    if (currentItem.getQuiz_answer_type().equals(TYPE)) {
                        String prefix = "(C) ";
                        String prefixRight = "";
                        // quiz_result is the index of the correct answer: "1" is labelled (B), "2"
                        // (C), and any other value (A).
                        if (currentItem.getQuiz_result().equals("1")) {
                            prefixRight = "(B) ";
                        } else if (currentItem.getQuiz_result().equals("2")) {
                            prefixRight = "(C) ";
                        } else {
                            prefixRight = "(A) ";
                        }
                        if (currentItem.getQuiz_stamp().getResult().equals("true")) {
                            vhItem.btnResult.setText(context.getResources().getString(R.string.correct));
                            vhItem.btnResult.setBackground(context.getResources().getDrawable(R.drawable.borderbuttoncorrect));
                            // The label and the text come from the same index, so quiz_result "0"
                            // gives (A) followed by answers[0].
                            vhItem.textviewAnserRight.setText(prefixRight + currentItem.getQuiz_text_answers()[Integer.parseInt(currentItem.getQuiz_result())]);
                            vhItem.textviewAnserWrong.setVisibility(View.GONE);
                            vhItem.textViewResultRight.setVisibility(View.GONE);
                        } else {
                            // The user's own choice from the stamp gets its letter by the same
                            // mapping.
                            if (currentItem.getQuiz_stamp().getAnswer().equals("1")) {
                                prefix = "(B) ";
                            } else {
                                if (currentItem.getQuiz_stamp().getAnswer().equals("2")) {
                                    prefix = "(C) ";
                                } else {
                                    prefix = "(A) ";
                                }
                            }
                            vhItem.btnResult.setText(context.getResources().getString(R.string.incorrect));
                            vhItem.btnResult.setTextColor(context.getResources().getColor(R.color.white));
                            vhItem.btnResult.setBackground(context.getResources().getDrawable(R.drawable.border_button_incorret));
                            // On a wrong answer, textviewAnserRight holds the user's pick and
                            // textviewAnserWrong the correct one. With answer "2" and result "0",
                            // they read (C) plus answers[2] and (A) plus answers[0].
                            vhItem.textviewAnserRight.setText(prefix + currentItem.getQuiz_text_answers()[Integer.parseInt(currentItem.getQuiz_stamp().getAnswer())]);
                            vhItem.textviewAnserWrong.setText(prefixRight + currentItem.getQuiz_text_answers()[Integer.parseInt(currentItem.getQuiz_result())]);
                            vhItem.textviewAnserWrong.setVisibility(View.VISIBLE);
                            vhItem.textViewResultRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Image answers: the image block replaces the text-answer block.
                        vhItem.linearAnswerImage.setVisibility(View.VISIBLE);
                        vhItem.linearYourAnswerText.setVisibility(View.GONE);
                        String prefixRight = "";
                        if (currentItem.getQuiz_result().equals("1")) {
                            prefixRight = "(B) ";
                        } else if (currentItem.getQuiz_result().equals("2")) {
                            prefixRight = "(C) ";
                        } else {
                            prefixRight = "(A) ";
                        }
                        if (currentItem.getQuiz_stamp().getResult().equals("true")) {
                            vhItem.btnResult.setText(context.getResources().getString(R.string.correct));
                            vhItem.btnResult.setBackground(context.getResources().getDrawable(R.drawable.borderbuttoncorrect));
                            vhItem.textViewResultRightQuizImage.setVisibility(View.GONE);
                            vhItem.imageResutl.setVisibility(View.GONE);
                            // On a correct answer the chosen and correct indexes match, so the
                            // letter from quiz_result also names the user's pick, and only the
                            // chosen image is loaded.
                            vhItem.textViewChooseImage.setText(context.getResources().getString(R.string.discription_you_choose) + " " + prefixRight);
                            Picasso.get().load(CommonClass.checkLink(currentItem.getQuiz_image_answers().get(Integer.parseInt(currentItem.getQuiz_stamp().getAnswer())).getUrl())).placeholder(context.getResources().getDrawable(R.drawable.default_img)).into(vhItem.imageAnwser);
                            // The viewer gets a one-entry list and opens at index 0.
                            final ArrayList<String> stringArrayList = new ArrayList<>();
                            stringArrayList.add(CommonClass.checkLink(currentItem.getQuiz_image_answers().get(Integer.parseInt(currentItem.getQuiz_stamp().getAnswer())).getUrl()));
                            vhItem.imageAnwser.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(mActivity, ShowImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("image", stringArrayList);
                                    bundle.putString("video", "");
                                    bundle.putInt("current", 0);
                                    mIntent.putExtras(bundle);
                                    mActivity.startActivity(mIntent);
                                }
                            });

                        } else {
                            vhItem.textViewResultRightQuizImage.setVisibility(View.VISIBLE);
                            vhItem.imageResutl.setVisibility(View.VISIBLE);
                            vhItem.btnResult.setText(context.getResources().getString(R.string.incorrect));
                            vhItem.btnResult.setTextColor(context.getResources().getColor(R.color.white));
                            vhItem.btnResult.setBackground(context.getResources().getDrawable(R.drawable.border_button_incorret));
                            String prefix = "";
                            if (currentItem.getQuiz_stamp().getAnswer().equals("1")) {
                                prefix = "(B) ";
                            } else {
                                if (currentItem.getQuiz_stamp().getAnswer().equals("2")) {
                                    prefix = "(C) ";
                                } else {
                                    prefix = "(A) ";
                                }
                            }
                            // The user's pick is loaded into imageAnwser and the correct answer
                            // into imageResutl, each with its own letter.
                            vhItem.textViewChooseImage.setText(context.getResources().getString(R.string.discription_you_choose) + " " + prefix);
                            Picasso.get().load(CommonClass.checkLink(currentItem.getQuiz_image_answers().get(Integer.parseInt(currentItem.getQuiz_stamp().getAnswer())).getUrl())).placeholder(context.getResources().getDrawable(R.drawable.default_img)).into(vhItem.imageAnwser);
                            vhItem.textViewResultRightQuizImage.setText(context.getResources().getString(R.string.ansers_right) + " " + prefixRight);
                            Picasso.get().load(CommonClass.checkLink(currentItem.getQuiz_image_answers().get(Integer.parseInt(currentItem.getQuiz_result())).getUrl())).placeholder(context.getResources().getDrawable(R.drawable.default_img)).into(vhItem.imageResutl);

                            // The list holds the pick at index 0 and the correct answer at index
                            // 1, so each image opens the shared viewer list at its own entry.
                            final ArrayList<String> stringArrayList = new ArrayList<>();
                            stringArrayList.add(CommonClass.checkLink(currentItem.getQuiz_image_answers().get(Integer.parseInt(currentItem.getQuiz_stamp().getAnswer())).getUrl()));
                            stringArrayList.add(CommonClass.checkLink(currentItem.getQuiz_image_answers().get(Integer.parseInt(currentItem.getQuiz_result())).getUrl()));
                            vhItem.imageAnwser.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(mActivity, ShowImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("image", stringArrayList);
                                    bundle.putString("video", "");
                                    bundle.putInt("current", 0);
                                    mIntent.putExtras(bundle);
                                    mActivity.startActivity(mIntent);
                                }
                            });
                            vhItem.imageResutl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(mActivity, ShowImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("image", stringArrayList);
                                    bundle.putString("video", "");
                                    bundle.putInt("current", 1);
                                    mIntent.putExtras(bundle);
                                    mActivity.startActivity(mIntent);
                                }
                            });
                        }


                    }
                } catch (Exception e) {
                }
            } else {
                // Holders are recycled, so a listener left over from an answered row would
                // otherwise still open that other capsule.
                vhItem.itemView.setOnClickListener(null);
                vhItem.textviewLock.setVisibility(View.VISIBLE);
                vhItem.linearNotLock.setVisibility(View.GONE);
            }

            // The location elements are joined with commas, for example {a, b} becomes "a,b", and
            // passed with the capsule id to build the map image URL.
            Picasso.get().load(MapAction.getStaticMapUrl(currentItem.getId(), TextUtils.join(",", currentItem.getLocation()))).placeholder(context.getResources().getDrawable(R.drawable.default_img)).into(vhItem.imagemapCapsule);
            // Both Picasso caches are skipped, so each bind fetches this icon again from the
            // network instead of reusing a stored copy.
            Picasso.get().load("https://app.example/share/picture/capsule/" + currentItem.getId() + "?type=normal&status=2").memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(context.getResources().getDrawable(R.drawable.ico_location_map)).networkPolicy(NetworkPolicy.NO_CACHE).into(vhItem.imageViewcapsuleIcon);
            vhItem.buttonRute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is tracked before routing, and the route call receives the second
                    // location element first, then the first.
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(currentItem.getLocation()[1], currentItem.getLocation()[0], mActivity);
                }
            });


        } else if (holder instanceof LoadingViewHolder) {
            // The spinner row has no data to bind.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows it.
        return items.size() + 1;
    }


    private static String checkEvenCapsule(CapsuleItem m) {
        if (m.is_open())
            return "2";
        else if (m.is_event())
            return "1";
        else return "3";
    }


    public void addItemMore(ArrayList<CapsuleDataQuiz> lst) {
        items.addAll(lst);
        // A new row's adapter position is its list index plus one. With 5 entries and 3 added, the
        // size is 8, and the range starts at 8 - 3 + 1 = 6 and covers 3 rows.
        notifyItemRangeInserted(items.size() - lst.size() + 1, lst.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, a null list entry is the spinner row, and anything else is a
        // quiz row.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (items.get(position - 1) == null) {
            return VIEW_TYPE_LOADING;
        }
        return TYPE_ITEM;

    }


    /**
     * Must be set before the first downward scroll, because the listener from setRecyclerView
     * reads it directly.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Puts capsuleItem in place of the first entry whose id matches mDataQuiz. With no match, the
     * list is unchanged but still fully redrawn.
     */
    public void updateItem(CapsuleDataQuiz mDataQuiz, CapsuleDataQuiz capsuleItem) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getId().equals(mDataQuiz.getId())) {
                items.set(i, capsuleItem);
                break;
            }
        notifyDataSetChanged();
    }

    /**
     * Works like the other removeItem, but matches on getID() of a CapsuleItem.
     */
    public void removeItem(CapsuleItem capsuleItem) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getId().equals(capsuleItem.getID())) {
                items.remove(i);
                break;
            }
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        // Adds a listener rather than replacing one, so each call registers another check on every
        // scroll.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // With 21 rows in the manager, 5 children laid out and first visible position
                    // 15, 21 - 5 = 16 is not above 15 + 1 = 16, so the next page is requested.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (onLoadMore != null) {
                            onLoadMore.onLoadMore();
                        }
                        // Set even when no listener exists, so no further request fires until
                        // setMoreLoading(false).
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Called from the scroll listener when the list nears its end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /*************************************************************
     * Class Content Adapter
     *************************************************************/
    class VHItem extends RecyclerView.ViewHolder {
        TextView textviewLock,textViewChoose,textViewChooseImage,textViewResultRightQuizImage;
        LinearLayout linearAnswerImage, linearYourAnswerText, linearNotLock;
        TextView textViewResultRight, btnResult;
        Button buttonRute;
        LinearLayout linearImage, linearLayoutOneImage, linearLayoutTwoImage, linearLayoutThreeImage, linearLayoutFourImage;
        TextView textViewAdress, textviewQuestion, textviewAnserRight, textviewAnserWrong, textViewCountImage, textViewCountImage2;
        ImageView imagemapCapsule, imageViewcapsuleIcon, oneImageImg1, imgPlay1,
                twoImageImg1, twoImageImg2, imageAnwser,imageResutl, imgPlay2,
                threeImageImg1, threeImageImg2, threeImageImg3, imgPlay3,
                fourImageImg1, fourImageImg2, fourImageImg3, fourImageImg4, imgPlay4;

        /**
         * Finds each row view once. Because a holder is reused for many positions,
         * onBindViewHolder must reset any view state it changes for one item.
         */
        public VHItem(View itemView) {
            super(itemView);
            this.textviewLock = (TextView) itemView.findViewById(R.id.textviewLock);
            this.textViewChoose = (TextView) itemView.findViewById(R.id.textViewChoose);
            this.textViewChooseImage = (TextView) itemView.findViewById(R.id.textViewChooseImage);
            this.textViewResultRightQuizImage = (TextView) itemView.findViewById(R.id.textViewResultRightQuizImage);
            this.linearAnswerImage = (LinearLayout) itemView.findViewById(R.id.linearAnswerImage);
            this.linearYourAnswerText = (LinearLayout) itemView.findViewById(R.id.linearYourAnswerText);
            this.linearNotLock = (LinearLayout) itemView.findViewById(R.id.linearNotLock);
            this.textViewResultRight = (TextView) itemView.findViewById(R.id.textViewResultRightQuiz);
            this.btnResult = (TextView) itemView.findViewById(R.id.btnResultQuiz);
            this.buttonRute = (Button) itemView.findViewById(R.id.buttonRuteQuiz);
            this.linearImage = (LinearLayout) itemView.findViewById(R.id.linearImageQuiz);
            this.linearLayoutOneImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutOneImageQuiz);
            this.linearLayoutTwoImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutTwoImageQuiz);
            this.linearLayoutThreeImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutThreeImageQuiz);
            this.linearLayoutFourImage = (LinearLayout) itemView.findViewById(R.id.linearLayoutFourImageQuiz);
            this.textViewAdress = (TextView) itemView.findViewById(R.id.textviewadressQuiz);
            this.textviewQuestion = (TextView) itemView.findViewById(R.id.textviewQuestionQuiz);
            this.textviewAnserRight = (TextView) itemView.findViewById(R.id.textviewAnserRightQuiz);
            this.textviewAnserWrong = (TextView) itemView.findViewById(R.id.textviewAnserWrong);
            this.textViewCountImage = (TextView) itemView.findViewById(R.id.textViewCountImageQuiz);
            this.textViewCountImage2 = (TextView) itemView.findViewById(R.id.textViewCountImage2Quiz);
            this.imagemapCapsule = (ImageView) itemView.findViewById(R.id.imagemapCapsuleQuiz);
            this.imageViewcapsuleIcon = (ImageView) itemView.findViewById(R.id.imageViewcapsuleIconQuiz);
            this.oneImageImg1 = (ImageView) itemView.findViewById(R.id.oneImageImg1Quiz);
            this.imgPlay1 = (ImageView) itemView.findViewById(R.id.imgPlay1Quiz);
            this.twoImageImg1 = (ImageView) itemView.findViewById(R.id.twoImageImg1Quiz);
            this.twoImageImg2 = (ImageView) itemView.findViewById(R.id.twoImageImg2Quiz);
            this.imageAnwser = (ImageView) itemView.findViewById(R.id.imageAnwser);
            this.imageResutl = (ImageView) itemView.findViewById(R.id.imageResutl);
            this.imgPlay2 = (ImageView) itemView.findViewById(R.id.imgPlay2Quiz);
            this.threeImageImg1 = (ImageView) itemView.findViewById(R.id.threeImageImg1Quiz);
            this.threeImageImg2 = (ImageView) itemView.findViewById(R.id.threeImageImg2Quiz);
            this.threeImageImg3 = (ImageView) itemView.findViewById(R.id.threeImageImg3Quiz);
            this.imgPlay3 = (ImageView) itemView.findViewById(R.id.imgPlay3Quiz);
            this.fourImageImg1 = (ImageView) itemView.findViewById(R.id.fourImageImg1Quiz);
            this.fourImageImg2 = (ImageView) itemView.findViewById(R.id.fourImageImg2Quiz);
            this.fourImageImg3 = (ImageView) itemView.findViewById(R.id.fourImageImg3Quiz);
            this.fourImageImg4 = (ImageView) itemView.findViewById(R.id.fourImageImg4Quiz);
            this.imgPlay4 = (ImageView) itemView.findViewById(R.id.imgPlay4Quiz);
        }
    }

    /*************************************************************
     * Class Header Adapter
     *************************************************************/


    class VHHeader extends RecyclerView.ViewHolder {

        ProfilePictureView profilePictureView;
        ProgressBar progressBarLoading;
        TextView textViewError;
        ProgressBar progressBar;
        TextView textViewNoItemQuiz, textviewNumberAnswers, textviewNumberAnsersTrue, textviewRightWrong, textviewDate, textviewEvent, textviewName;
        ImageView imgAvatar;


        /**
         * Looks up the header views once, for reuse each time the header is bound.
         */
        public VHHeader(View itemView) {
            super(itemView);
            progressBarLoading = (ProgressBar) itemView.findViewById(R.id.progressBarLoading);
            textViewError = (TextView) itemView.findViewById(R.id.textViewError);
            profilePictureView = (ProfilePictureView) itemView.findViewById(R.id.profilePictureQuiz);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatarQuiz);
            textviewName = (TextView) itemView.findViewById(R.id.textviewNameQuiz);
            textviewRightWrong = (TextView) itemView.findViewById(R.id.textviewRightWrongQuiz);
            textviewEvent = (TextView) itemView.findViewById(R.id.textviewEventQuiz);

            textViewNoItemQuiz = (TextView) itemView.findViewById(R.id.textViewNoItemQuiz);
            textviewDate = (TextView) itemView.findViewById(R.id.textviewDateQuiz);
            textviewNumberAnswers = (TextView) itemView.findViewById(R.id.textviewNumberAnswersQuiz);
            textviewNumberAnsersTrue = (TextView) itemView.findViewById(R.id.textviewNumberAnsersTrueQuiz);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar3Quiz);
        }
    }

    /**
     * Holder for the spinner row, whose layout needs no view lookups.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
