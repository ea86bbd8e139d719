/*
 * Feeds an ExpandableListView with two sections. Header 0 lists groups from mListGroup and header
 * 1 lists friends from mListFriend, each keyed by its header string. Each child row shows an
 * avatar and a name, and tapping either opens a map screen with that item serialized into the
 * intent. Friend rows can be swiped right to reveal a delete control, which opens a confirm
 * dialog; confirming runs unfriendAsyncTask, and the row is only removed after the server answers
 * "1" and the user taps OK again. The dialog views, mFriendId and mSelectedChildPosition are
 * fields shared between the row listeners, the dialog and that task.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dd.CircularProgressButton;
import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.FriendMapActivity;
import dev.android.version.diground.activity.GroupMapActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.object.Group;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupAdapter extends BaseExpandableListAdapter implements Constant {

    /**
     * These dialog views are kept as fields so the unfriendAsyncTask callbacks can change them.
     * Each popupUnfriend call replaces them with the views of a new dialog.
     */
    private TextView mMessage;
    private Context mContext;
    private Dialog mDialog;
    /**
     * Holds the friend id of the latest popup; the "try again" listener reads it to rerun the
     * request.
     */
    private String mFriendId;
    private Button mButtonCancel;
    private Activity mActivity;
    private CircularProgressButton mButtonOk;
    private SecurePreferences accountPref;
    /**
     * Holds the friend-list position whose delete was tapped, and is -1 until then. The success
     * path removes this index, so it must still point at the same friend when the user taps OK.
     */
    private int mSelectedChildPosition = -1;

    /**
     * Index 0 is the key into mListGroup and index 1 is the key into mListFriend; both keys must
     * be present in their maps.
     */
    private ArrayList<String> mListDataHeader;
    private HashMap<String, ArrayList<Group>> mListGroup;
    private HashMap<String, ArrayList<Friend>> mListFriend;

    public GroupAdapter(Activity pActivity, ArrayList<String> pListDataHeader, HashMap<String, ArrayList<Group>> pListGroup,
                        HashMap<String, ArrayList<Friend>> pListFriend) {

        // The base context is used for inflating, building intents and reading strings, while the
        // activity itself is kept for dialogs and startActivity.
        mContext = pActivity.getBaseContext();
        mListDataHeader = pListDataHeader;
        mListGroup = pListGroup;
        mListFriend = pListFriend;
        mActivity = pActivity;
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFS_KEY", true);
    }

    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    /**
     * Only headers 0 and 1 have children; any further header reports 0, so it expands to nothing.
     */
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return this.mListGroup.get(this.mListDataHeader.get(0)).size();
        } else if (groupPosition == 1) {
            return this.mListFriend.get(this.mListDataHeader.get(1)).size();
        }

        return 0;
    }

    /**
     * The view methods read items straight from the maps, so these accessors and ids are not used
     * by this adapter.
     */
    public Object getGroup(int groupPosition) {
        return null;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public long getChildId(int groupPosition, final int childPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false means the list's own child-click handling is off; rows react only through
     * the listeners set on their views.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        // Rows are recycled, so every field (text, arrow, listener) is set again on each call
        // rather than only when inflating.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_group_parrent, null);
        }

        TextView parrentName = convertView.findViewById(R.id.textViewGroupParent);
        parrentName.setText(this.mListDataHeader.get(groupPosition));

        final ImageButton mImgButtonRightArrow = convertView.findViewById(R.id.imageButtonRightArrow);

        // The arrow shows the state passed in for this bind, so it follows the list's real
        // expanded state on every redraw.
        if (isExpanded) {
            mImgButtonRightArrow.setImageResource(R.drawable.up_arrow);
        } else {
            mImgButtonRightArrow.setImageResource(R.drawable.down_arrow);
        }

        // A new listener is attached on each bind, capturing this call's isExpanded and
        // groupPosition; the cast assumes the parent is the ExpandableListView itself.
        mImgButtonRightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isExpanded) {
                    mImgButtonRightArrow.setImageResource(R.drawable.up_arrow);
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    mImgButtonRightArrow.setImageResource(R.drawable.down_arrow);
                    ((ExpandableListView) parent).expandGroup(groupPosition, true);
                }

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_group_child, null);
        }

        // The swipe layout exposes the delete control, and only friend rows enable it.
        SwipeLayout swipeLayout = convertView.findViewById(R.id.swipeLayout);

        ImageView imageAvatar = convertView.findViewById(R.id.imageViewAvatar);
        TextView categoryText = convertView.findViewById(R.id.textViewCategoryChild);
        ProfilePictureView profilePicture = convertView.findViewById(R.id.profilePicture);
        TextView deleteButton = convertView.findViewById(R.id.buttonDelete);

        // A recycled row may still show the profile picture from a friend row, so the plain avatar
        // is restored before either section binds.
        profilePicture.setVisibility(View.GONE);
        imageAvatar.setVisibility(View.VISIBLE);

        if (groupPosition == 0) {

            // Turning off the right swipe keeps the delete control hidden for groups.
            swipeLayout.setRightSwipeEnabled(false);

            // A null image URL or a loading error is caught and logged here. The avatar then shows
            // the default image.
            try {

                // An empty URL shows group_default. Any other URL goes through
                // CommonClass.checkLink and loads with avatar_default as the placeholder.
                if (!this.mListGroup.get(this.mListDataHeader.get(0)).get(childPosition).getImage_url().equals("")) {

                    Picasso.get()
                            .load(CommonClass.checkLink(this.mListGroup.get(this.mListDataHeader.get(0)).get(childPosition).getImage_url()))
                            .placeholder(R.drawable.avatar_default)
                            .into(imageAvatar);
                } else {
                    Picasso.get().load(R.drawable.group_default).into(imageAvatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
                imageAvatar.setImageResource(R.drawable.group_default);
            }

            categoryText.setText(this.mListGroup.get(this.mListDataHeader.get(0)).get(childPosition).getName());

            // Tapping the name or the avatar opens GroupMapActivity with the Group under
            // "groupItem"; only the name tap adds FLAG_ACTIVITY_NEW_TASK.
            categoryText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, GroupMapActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("groupItem", mListGroup.get(mListDataHeader.get(0)).get(childPosition));
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);

                }
            });

            imageAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, GroupMapActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("groupItem", mListGroup.get(mListDataHeader.get(0)).get(childPosition));
                    intent.putExtras(mBundle);
                    mActivity.startActivity(intent);

                }
            });

            // Clears any delete listener left by a friend row that used this view before.
            deleteButton.setOnClickListener(null);

        } else if (groupPosition == 1) {

            swipeLayout.setRightSwipeEnabled(true);

            try {

                // There are three cases: an empty URL gives avatar_default, a URL without
                // "facebook" loads through Picasso, and one containing "facebook" switches to
                // ProfilePictureView.
                if (!this.mListFriend.get(this.mListDataHeader.get(1)).get(childPosition).getImage_url().equals("")) {

                    if (!this.mListFriend.get(this.mListDataHeader.get(1)).get(childPosition).getImage_url().contains("facebook")) {

                        Picasso.get()
                                .load(CommonClass.checkLink(this.mListFriend.get(this.mListDataHeader.get(1)).get(childPosition).getImage_url()))
                                .placeholder(R.drawable.avatar_default)
                                .into(imageAvatar);

                    } else {

                        profilePicture.setVisibility(View.VISIBLE);
                        imageAvatar.setVisibility(View.GONE);
                        profilePicture.setProfileId(this.mListFriend.get(this.mListDataHeader.get(1)).get(childPosition).getImage_url().split("/")[3]);

                    }

                } else {

                    Picasso.get().load(R.drawable.avatar_default).into(imageAvatar);

                }
            } catch (Exception e) {
                // A URL with fewer than four "/"-separated parts throws here too and also ends on
                // the default avatar.
                e.printStackTrace();
                imageAvatar.setImageResource(R.drawable.avatar_default);
            }

            categoryText.setText(this.mListFriend.get(this.mListDataHeader.get(1)).get(childPosition).getNickname());

            // Tapping the name or the avatar opens FriendMapActivity with the Friend under
            // "friendItem".
            categoryText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, FriendMapActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("friendItem", mListFriend.get(mListDataHeader.get(1)).get(childPosition));
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });

            imageAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, FriendMapActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("friendItem", mListFriend.get(mListDataHeader.get(1)).get(childPosition));
                    intent.putExtras(mBundle);
                    mActivity.startActivity(intent);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog opens first, and the position is recorded for the removal that
                    // happens after a successful request.
                    popupUnfriend(mListFriend.get(mListDataHeader.get(1)).get(childPosition).getId());
                    mSelectedChildPosition = childPosition;
                }
            });

        }

        return convertView;
    }

    /**
     * Builds a new dialog on each call and stores its views in fields so the async task can update
     * the message and buttons later.
     */
    private void popupUnfriend(final String pFriendId) {

        mFriendId = pFriendId;

        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, back presses and outside touches are ignored, so only the buttons
        // close the dialog.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageHeader = mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = mDialog.findViewById(R.id.textViewMessage);
        mButtonOk =  mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel =  mDialog.findViewById(R.id.btn_dialog_cancel);

        mMessage.setText(mContext.getString(R.string.dialog_unfriend));
        imageHeader.setImageResource(R.drawable.ic_warning_white_24dp);

        mButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap starts a new task; the button stays active while a request runs.
                new unfriendAsyncTask().execute(pFriendId);
            }

        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }

        });

        mDialog.show();

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
     * worker, so only the background step makes the network call.
     */
    private class unfriendAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // A progress of 1, between idle 0 and complete 100, puts the button into its spinning
            // state.
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected String doInBackground(String... arrString) {

            // The saved "user_token" and the friend id are sent, and the returned string selects a
            // branch in onPostExecute.
            return ApiSocial.unfriend(accountPref.getString("user_token"), arrString[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // On "1" the button shows complete and the message says done. OK is rewired to dismiss
            // the dialog, remove the row at mSelectedChildPosition and refresh the list. Cancel is
            // hidden, so that OK is the only way out.
            if (result.equals("1")) {
                mButtonOk.setProgress(100);

                mMessage.setText(mContext.getString(R.string.done));

                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mListFriend.get(mListDataHeader.get(1)).remove(mSelectedChildPosition);
                        notifyDataSetChanged();
                    }
                });

                mButtonCancel.setVisibility(View.GONE);

            } else if (result.equals("401")) {

                // On "401" the dialog closes, RelogActivity starts and the host activity finishes.
                mDialog.dismiss();
                Intent intent = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();

            } else {

                // Any other answer resets the button to idle with a "try again" label and reruns
                // the request for mFriendId.
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(mContext.getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new unfriendAsyncTask().execute(mFriendId);
                    }
                });

            }

        }
    }

}
