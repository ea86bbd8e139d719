/*
 * Lists venues as single-line rows and lets the user pick one and narrow the list by name. Each
 * row shows the venue's name, followed by its address when the venue has a location with an
 * address. Tapping a row that has a location returns its name, latitude and longitude to the
 * hosting NearAddressActivity and finishes that activity. getFilter matches names
 * case-insensitively against the query, and each result replaces mFoursuqareList, which getCount,
 * getItem and getView all read.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.NearAddressActivity;
import dev.android.version.diground.object.Venues;

import java.util.ArrayList;

public class VenuesAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	private ArrayList<Venues> mFoursuqareList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Null until the first filtering run; after that it refers to the list object the adapter was
	 * constructed with.
	 */
	private ArrayList<Venues> mFilter;

	public VenuesAdapter(Context context, ArrayList<Venues> foursuqare) {
		this.mContext = context;
		this.mFoursuqareList = foursuqare;
		this.mLayoutInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mFoursuqareList.size();
	}

	@Override
	public Venues getItem(int position) {
		return mFoursuqareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class Holder {
		TextView textViewAddress;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View rowView;
		if (convertView == null) {
			holder = new Holder();
			rowView = mLayoutInflater.inflate(R.layout.row_bury_capsule, null);
			holder.textViewAddress = (TextView) rowView
					.findViewById(R.id.textViewAddress);
			rowView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			rowView = convertView;
		}

		// For example, a venue named "Central Park" with address "5th Ave" shows "Central Park -
		// 5th Ave"; with no location or no address it shows only "Central Park".
		if (mFoursuqareList.get(position).getLocation() != null
				&& mFoursuqareList.get(position).getLocation().getAddress() != null) {
			holder.textViewAddress.setText(mFoursuqareList.get(position)
					.getName()
					+ " - "
					+ mFoursuqareList.get(position).getLocation().getAddress());
		} else {
			holder.textViewAddress
					.setText(mFoursuqareList.get(position).getName());
		}

		// The context must be a NearAddressActivity, or the cast throws. A tap on a venue without
		// a location is ignored.
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFoursuqareList.get(position).getLocation() == null) {
					return;
				}
				// The result extras use the keys locationName, latitude and longtitude, which the
				// receiving activity has to read under those exact names.
				Intent i = new Intent();
				i.putExtra("locationName",
						mFoursuqareList.get(position).getName());
				i.putExtra("latitude", mFoursuqareList.get(position)
						.getLocation().getLatitude());
				i.putExtra("longtitude", mFoursuqareList.get(position)
						.getLocation().getLongitude());
				((NearAddressActivity) mContext).setResult(
						Activity.RESULT_OK, i);
				((NearAddressActivity) mContext).finish();
			}
		});
		return rowView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread after performFiltering; the matched list becomes the
				// displayed list, while mFilter keeps the full one.
				mFoursuqareList = (ArrayList<Venues>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Filter calls this on a worker thread, so it builds a fresh result list instead
				// of changing the displayed one.
				FilterResults results = new FilterResults();
				ArrayList<Venues> filterList = new ArrayList<Venues>();
				// Keep the unfiltered list so later queries search all venues
				if (null == mFilter) {
					mFilter = mFoursuqareList;

				}
				if (constraint != null) {
					if (mFilter != null && mFilter.size() > 0) {
						Venues filterObj;
						for (Venues serverObj : mFilter) {
							filterObj = serverObj;
							// Substring match on the lower-cased name and query: "caf" matches
							// "Blue Cafe", and an empty query matches every venue because every
							// string contains the empty string.
							if (filterObj.getName().toLowerCase()
									.contains(constraint.toString().toLowerCase())) {
								filterList.add(filterObj);
							}
						}

					}
					results.values = filterList;
				}

				return results;
			}
		};
		return filter;
	}

}
