/*
 * Builds dropdown rows for a list of labels and highlights the one chosen through setSelection by
 * swapping the text and background colours.
 */
package dev.android.version.diground.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.android.version.diground.R;

import java.util.List;

public class HighLightArrayAdapter extends ArrayAdapter<CharSequence> {

    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int mSelectedIndex = -1;

    public HighLightArrayAdapter(Context context, int textViewResourceId, List<CharSequence> objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
    }

    public void setSelection(int position) {

        mSelectedIndex = position;
        // Refreshing makes an open dropdown redraw its rows with the new highlight.
        notifyDataSetChanged();

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = super.getDropDownView(position, convertView, parent);
        // The cast assumes the row layout's root is a TextView.
        TextView tv = (TextView) view;
        tv.setGravity(Gravity.CENTER_VERTICAL);


        // Both colours are set in each branch because recycled rows keep whatever colours they had
        // before.
        if (position == mSelectedIndex) {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.background));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        return view;
    }
}
