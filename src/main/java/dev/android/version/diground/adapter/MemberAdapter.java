/*
 * Shows a growing list of member avatars in a RecyclerView, with one layout for every row. Members
 * are appended or removed one at a time with per-item change notifications. Each bind chooses a
 * Picasso-loaded image or a Facebook ProfilePictureView, depending on whether the image URL
 * contains "facebook".
 */
package dev.android.version.diground.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.Friend;

import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constant {

    /**
     * Starts empty; only AddMember and RemoveMember change it.
     */
    private ArrayList<Friend> mListFriend = new ArrayList<>();
    private Context mContext;
    private final static int TYPE_ITEM = 1;

    public MemberAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The new member always goes at the end.
     */
    public void AddMember(Friend friend) {
        // The old size is the new row's index: with 3 members, the new one lands at 3.
        int startIndex=mListFriend.size();
        mListFriend.add(friend);
        notifyItemInserted(startIndex);
    }

    public void RemoveMember(Friend friend) {
        // Matches by id and removes only the first match, reporting that single position. With no
        // match, nothing is changed or notified.
        for (int i = 0; i < mListFriend.size(); i++) {
            if(mListFriend.get(i).getId().equals(friend.getId())){
                mListFriend.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_member, viewGroup, false);
        return new VHItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        VHItem item = (VHItem) holder;
        Friend friend = mListFriend.get(i);

        // Any URL containing "facebook" anywhere takes the profile-id branch.
        if(!friend.getImage_url().contains("facebook")) {
            // Reset views a recycled Facebook row may have switched
            item.profilePictureView.setVisibility(View.GONE);
            item.mImgAvatar.setVisibility(View.VISIBLE);
            if (!friend.getImage_url().isEmpty()) {
                // MemoryPolicy.NO_STORE keeps the loaded avatar out of Picasso's memory cache.
                Picasso.get()
                        .load(friend.getImage_url())
                        .placeholder(R.drawable.avatar_default)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .into(item.mImgAvatar);
            }
            else{
                // An empty URL shows the default avatar directly.
                Picasso.get()
                        .load(R.drawable.avatar_default)
                        .into(item.mImgAvatar);
            }
        }
        else{
            item.profilePictureView.setVisibility(View.VISIBLE);
            item.mImgAvatar.setVisibility(View.GONE);
            // Facebook picture URLs carry the profile id as the fourth path segment
            item.profilePictureView.setProfileId(friend.getImage_url().split("/")[3]);
        }

    }

    @Override
    public int getItemCount() {
        return mListFriend.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Always the single item type; onCreateViewHolder ignores the type and inflates
        // row_member.
        return TYPE_ITEM;
    }

    /**
     * Holds both avatar views, and onBindViewHolder shows exactly one of them per row.
     */
    class VHItem extends RecyclerView.ViewHolder {

        ImageView mImgAvatar;
        ProfilePictureView profilePictureView;

        public VHItem(View itemView) {
            super(itemView);

            mImgAvatar = itemView.findViewById(R.id.imgAvatar);
            profilePictureView=itemView.findViewById(R.id.profilePicture);
        }
    }
}
