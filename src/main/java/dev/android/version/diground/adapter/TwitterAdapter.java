/*
 * Binds a list of Friend entries to list rows that show each friend's user name and avatar.
 * getView either reuses a recycled row through the Holder stored in its tag, or inflates a new row
 * and caches its child views there. Avatars with a non-empty URL load through one Picasso
 * instance, which is built on first use and then shared by every adapter instance. An empty URL
 * shows the default avatar at once.
 */
package dev.android.version.diground.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.object.Friend;

import java.util.ArrayList;

public class TwitterAdapter extends BaseAdapter implements Constant{
	private Context mContext;
	private ArrayList<Friend> mNumberList;
	/**
	 * Static, so all instances share it; each constructor replaces it with an inflater from its
	 * own context.
	 */
	private static LayoutInflater inflater = null;
	private static Picasso sPicasso = null;

	public TwitterAdapter(Context context, ArrayList<Friend> listtwitter) {
		this.mContext = context;
		this.mNumberList = listtwitter;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mNumberList.size();
	}

	@Override
	public Friend getItem(int position) {
		return mNumberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one inflated row so that a recycled row skips the findViewById
	 * lookups.
	 */
	public static class Holder {
		TextView textViewMinutes;
		TextView textViewName;
		ImageView imgAvatar;
		TextView textViewComment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		View rowView;
		if (convertView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.row_comment, null);
			holder.textViewMinutes = (TextView) rowView
					.findViewById(R.id.textViewMinutes);
			holder.imgAvatar = (ImageView) rowView.findViewById(R.id.imgAvatar);
			holder.textViewComment = (TextView) rowView
					.findViewById(R.id.textViewComment);
			holder.textViewName = (TextView) rowView
					.findViewById(R.id.textViewName);
			rowView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			rowView = convertView;
		}
		// An empty URL skips Picasso and sets the default avatar directly, which also replaces any
		// avatar left on a recycled row.
		if (!mNumberList.get(position).getImage_url().equals("")) {
			if (sPicasso == null) {
				// Built from the application context because it lives on in a static field beyond
				// this adapter. The listener prints the stack trace of each failed load.
				Picasso.Builder builder = new Picasso.Builder(mContext.getApplicationContext());
				builder.listener(new Picasso.Listener() {

					@Override
					public void onImageLoadFailed(Picasso picasso, Uri uri,
							Exception exception) {
						exception.printStackTrace();
					}
				});
				sPicasso = builder.build();
			}
			// The placeholder shows while loading. If the load fails, the error drawable shows the
			// same default drawable.
			sPicasso.load(mNumberList.get(position).getImage_url()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(holder.imgAvatar);
		} else {
			holder.imgAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_default));
		}

		holder.textViewName.setText(mNumberList.get(position).getUser_name());
		return rowView;
	}

}
