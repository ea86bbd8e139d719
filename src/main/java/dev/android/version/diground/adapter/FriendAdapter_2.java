/*
 * Backs a RecyclerView of friend rows with a name, an avatar and a radio button used to pick
 * members in the add-group and add-member activities. AddMember supplies the data, which is kept
 * in stocks as the searchable source and in mListFriend as the visible rows. getFilter returns a
 * nickname filter whose results replace mListFriend and refresh the view. Each tap on the radio or
 * the whole row toggles the Friend's check flag and calls the activity's addmember with "1" to add
 * or "0" to remove. Any other Context type makes taps inert apart from the radio's own visual
 * state.
 */
package dev.android.version.diground.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.AddGroupActivity;
import dev.android.version.diground.activity.AddMemberGroupActivity;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant,Filterable {
    private static final int TYPE_ITEM=1;
    /**
     * Visible rows; binding, counting and publishResults all work on this list.
     */
    private ArrayList<Friend> mListFriend = new ArrayList<>();

    private static LayoutInflater layoutInflater = null;
    private  Context mContext;
    /**
     * Full, unfiltered friend list scanned by FriendFilter; AddMember makes it share one list
     * object with mListFriend until a filter publishes a new list.
     */
    private ArrayList<Friend> stocks= new ArrayList<>();;
   private Filter friendFilter;
    private ImageView mAvatar;

    public FriendAdapter_2(Context context) {
        this.mContext = context;
    }




    /**
     * Keeps a reference to the given list, not a copy, in both fields, then rebinds all rows.
     */
    public  void AddMember(ArrayList<Friend> listFriend){
        this.mListFriend=listFriend;
        this.stocks=listFriend;
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, in line with getItemViewType returning a single type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend_choose, parent, false);
         return new VHItem(view);
    }




    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int mPosition) {
      // onCreateViewHolder only creates VHItem, so this cast always matches.
      final   VHItem VHitem=(VHItem)holder;
        final Friend friend = mListFriend.get(mPosition);

            VHitem.mNametxt.setText(friend.getNickname());
                // URLs lacking "facebook" go to the ImageView via Picasso; those containing it are
                // shown through the Facebook profile widget, with the other view hidden.
                if(!friend.getImage_url().contains("facebook") ) {
                    // recycled rows may still be in the facebook layout
                    VHitem.profilePictureView.setVisibility(View.GONE);
                    VHitem.mImgAvatar.setVisibility(View.VISIBLE);
                    // When the URL is empty the default avatar is loaded directly, so Picasso
                    // never receives an empty path.
                    if (!friend.getImage_url().isEmpty())
                        Picasso.get()
                                .load(friend.getImage_url())
                                .placeholder(R.drawable.avatar_default)
                                .into(VHitem.mImgAvatar);
                    else
                        Picasso.get().load(R.drawable.avatar_default).into(VHitem.mImgAvatar);

                }else {
                    VHitem.profilePictureView.setVisibility(View.VISIBLE);
                    VHitem.mImgAvatar.setVisibility(View.GONE);

                    VHitem.profilePictureView.setProfileId(friend.getImage_url().split("/")[3]);
                }

            // Null is treated as not selected; both states are set explicitly because a recycled
            // holder may still show an earlier row's selection.
            if(friend.getCheck()!=null&&friend.getCheck()){
                VHitem.mRadio.setChecked(true);
            }else {
                VHitem.mRadio.setChecked(false);
            }

            // The listener is set on every bind, so it closes over this bind's friend and
            // mPosition instead of the values from an earlier row.
            VHitem.mRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(mContext  instanceof AddGroupActivity){
                            // Decides on the model flag because a RadioButton turns itself on
                            // before onClick is called, making isChecked() true at this point even
                            // when the row was unselected.
                            if(!Boolean.TRUE.equals(friend.getCheck())){
                                VHitem.mRadio.setChecked(true);
                                mListFriend.get(mPosition).setCheck(true);
                                ((AddGroupActivity) mContext).addmember(friend,"1");
                            }else {
                                VHitem.mRadio.setChecked(false);
                                mListFriend.get(mPosition).setCheck(false);
                                ((AddGroupActivity) mContext).addmember(friend,"0");
                            }

                        }else {
                            if (mContext instanceof AddMemberGroupActivity) {
                                if (!Boolean.TRUE.equals(friend.getCheck())) {
                                    VHitem.mRadio.setChecked(true);
                                    mListFriend.get(mPosition).setCheck(true);
                                    ((AddMemberGroupActivity) mContext).addmember(friend, "1");
                                } else {
                                    VHitem.mRadio.setChecked(false);
                                    mListFriend.get(mPosition).setCheck(false);
                                    ((AddMemberGroupActivity) mContext).addmember(friend, "0");
                                }
                            }

                        }




                }
            });

            // Row taps toggle the same selection as the radio; the button state works as the guide
            // here since the row click leaves it unchanged until this code runs.
            VHitem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mContext  instanceof AddGroupActivity){
                        // Unchecked button means the friend is being added and reported with "1";
                        // checked means removal, reported with "0".
                        if(!VHitem.mRadio.isChecked()){
                            VHitem.mRadio.setChecked(true);
                            mListFriend.get(mPosition).setCheck(true);
                            ((AddGroupActivity) mContext).addmember(friend,"1");
                        }else {
                            VHitem.mRadio.setChecked(false);
                            mListFriend.get(mPosition).setCheck(false);
                            ((AddGroupActivity) mContext).addmember(friend,"0");
                        }

                    }else {
                        if (mContext instanceof AddMemberGroupActivity) {
                            if (!VHitem.mRadio.isChecked()) {
                            VHitem.mRadio.setChecked(true);
                            mListFriend.get(mPosition).setCheck(true);
                            ((AddMemberGroupActivity) mContext).addmember(friend, "1");
                             } else {
                            VHitem.mRadio.setChecked(false);
                            mListFriend.get(mPosition).setCheck(false);
                            ((AddMemberGroupActivity) mContext).addmember(friend, "0");
                           }
                        }

                    }




                }
            });
    }


    @Override
    public int getItemCount() {
        // Size of the filtered list, so adapter positions index mListFriend rather than stocks.
        return mListFriend.size();
    }



    /**
     * Caches the avatar, profile widget, name text and radio of one row_friend_choose view so
     * binding skips repeated lookups.
     */
    class VHItem extends  RecyclerView.ViewHolder{
        ImageView mImgAvatar;
        ProfilePictureView profilePictureView;
        TextView mNametxt;
        RadioButton mRadio;

        public VHItem(View itemView) {
            super(itemView);

            mImgAvatar=(ImageView)itemView.findViewById(R.id.imgAvatar);
            profilePictureView=(ProfilePictureView)itemView.findViewById(R.id.profilePicture);
            mNametxt=(TextView)itemView.findViewById(R.id.textViewName);
            mRadio=(RadioButton)itemView.findViewById(R.id.radioAddMember);

        }
    }
    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so onCreateViewHolder does not need viewType.
        return TYPE_ITEM;
    }

    @Override
    public Filter getFilter() {
        // Built on first request and kept, so repeated calls share one filter.
        if(friendFilter==null)
        friendFilter = new FriendFilter();

        return friendFilter;
    }
    /**
     * Searches stocks by nickname and hands the matches to the adapter.
     */
    private class FriendFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // With no query text the result is the full stocks list, which restores every row.
            if (constraint != null && constraint.length() != 0) {
                List<Friend> tempList = new ArrayList<Friend>();

                // search content in friend list
                for(Friend user : stocks)
                {
                    // Both sides are upper-cased for a case-insensitive substring test; the query
                    // "an" keeps "Anna", since "ANNA" contains "AN".
                    if(user.getNickname().toUpperCase().contains(constraint.toString().toUpperCase()))
                    {
                        tempList.add(user);
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();
            }
            else
            {
                // Returns stocks itself rather than a copy, so the visible list is again the same
                // object as the source.
                filterResults.values = stocks;
                filterResults.count = stocks.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
          // Replaces the visible list with the filter result and refreshes all rows; stocks stays
          // unchanged for later searches.
          mListFriend= (ArrayList<Friend>) results.values;
          notifyDataSetChanged();
        }
    }
}
