/*
 * Lists map kinds by name in a plain one-line list inside FilterStoerDialogActivity and returns
 * the tapped kind to the caller. Tapping a row puts the kind's ID in the result intent under "id"
 * with result code 2, trims a trailing "1-1" entry from the shared CommonClass.mapKindListGlobal
 * list, and closes the activity. The adapter holds the caller's own ArrayList, so addmapkind
 * changes it for both.
 */
package dev.android.version.diground.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.FilterStoerDialogActivity;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.StoreFragment;
import dev.android.version.diground.object.MapKind;

import java.util.ArrayList;

public class MapKindAdapter extends BaseAdapter implements Constant {

    private ArrayList<MapKind> mArrayList;

    private Context mContext;

    private static LayoutInflater layoutInflater = null;
    private Activity mActivity;
    /**
     * Keeps the caller's list reference. The context must be a FilterStoerDialogActivity, because
     * the click handler casts it.
     */
    public MapKindAdapter(Context context, ArrayList<MapKind> arrayList) {
        mContext = context;
        mArrayList = arrayList;
    }
    /**
     * Appends mapKind only when no existing entry has the ID "1-1", whatever mapKind's own ID is.
     * No change notification is sent here.
     */
    public void addmapkind(MapKind mapKind) {
        boolean check=false;
        for (int i=0;i<mArrayList.size();i++){
            if(mArrayList.get(i).getID().equals("1-1"))
                check=true;
        }
        if(check==false)
            mArrayList.add(mapKind);
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id.
        return position;
    }

    public class Holder {
        TextView mNametxt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Inflates a view and caches its TextView in a Holder tag only for new views; recycled
        // views reuse the cached one.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(android.R.layout.simple_list_item_1, null);

            holder.mNametxt = (TextView) convertView.findViewById(android.R.id.text1);
            holder.mNametxt.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.mNametxt.setText(mArrayList.get(position).getName());
        // The listener is attached again on each bind, so it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent(mContext, StoreFragment.class);
                returnIntent.putExtra("id", mArrayList.get(position).getID());

                ((FilterStoerDialogActivity)mContext).setResult(2, returnIntent);
                try {
                    // Removes the "1-1" entry from the shared list only when it is last. On an
                    // empty list get(-1) throws, and the empty catch ignores it so the activity
                    // still finishes.
                    if(CommonClass.mapKindListGlobal.get(CommonClass.mapKindListGlobal.size()-1).getID().equals("1-1")){
                        CommonClass.mapKindListGlobal.remove(CommonClass.mapKindListGlobal.size()-1);
                    }
                }
                catch (Exception e){}
                ((FilterStoerDialogActivity)mContext).finish();
            }
        });
        return convertView;
    }


}
