/*
 * Shows a filter picker whose content depends on the "tab" extra in the launching intent. For
 * "store" it lists the global map kinds plus an extra ranking entry; for "company" it hides that
 * list and shows three fixed map types. Picking a company type returns result code 3 with a "type"
 * extra and closes the activity. The inner adapter fills the activity's mListKindCompany array in
 * its constructor, so that array exists only after the company branch runs.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.MapKindAdapter;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.StoreFragment;
import dev.android.version.diground.object.MapKind;

public class FilterStoerDialogActivity extends Activity implements Constant {

    private ListView mListView;
    private ListView mListViewCompany;
    private MapKindAdapter mAdapter;
    private MapKindCompanyAdapter mAdapterCompany;
    private String mTab;
    private String[] mListKindCompany;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_stoer_dialog);
        // A missing "tab" extra leaves mTab null and the equals call below throws; any other value
        // sets no adapter at all.
        mTab = getIntent().getStringExtra("tab");
        mListView = (ListView) findViewById(R.id.listFilterStore);
        mListViewCompany = (ListView) findViewById(R.id.listFilterStoreCompany);
        if (mTab.equals("store")) {
            mAdapter = new MapKindAdapter(FilterStoerDialogActivity.this,
                    CommonClass.mapKindListGlobal);
            // Appends a ranking entry with ID "1-1" after the kinds taken from
            // CommonClass.mapKindListGlobal.
            MapKind mapKind = new MapKind();
            mapKind.setID("1-1");
            mapKind.setName(getResources().getString(
                    R.string.notification_setting_ranking));
            mAdapter.addmapkind(mapKind);
            mListView.setAdapter(mAdapter);
        } else if (mTab.equals("company")) {
            // Swaps visibility so only the company list is shown.
            mListView.setVisibility(View.GONE);
            mListViewCompany.setVisibility(View.VISIBLE);
            mAdapterCompany = new MapKindCompanyAdapter(FilterStoerDialogActivity.this);
            mListViewCompany.setAdapter(mAdapterCompany);
        }

    }

    public class MapKindCompanyAdapter extends BaseAdapter implements Constant {

        private Activity mActivity;

        public MapKindCompanyAdapter(Activity mActivity) {

            this.mActivity = mActivity;
            // The array order sets row positions, so position 0 is normal, 1 is quiz, 2 is stamp.
            mListKindCompany = new String[]{getString(R.string.map_type_normal), getString(R.string.map_type_quiz), getString(R.string.map_type_stamp)};
        }

        @Override
        public int getCount() {
            return mListKindCompany.length;
        }

        @Override
        public Object getItem(int position) {
            return mListKindCompany[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater layoutInflater = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            final Holder holder;

            // A holder is built only when a new row is inflated; recycled rows get theirs back
            // from the tag.
            if (rowView == null) {
                holder = new Holder();
                rowView = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_list_item_1, null);
                holder.mNametxt = (TextView) rowView.findViewById(android.R.id.text1);
                holder.mNametxt.setTextColor(mActivity.getResources().getColor(R.color.colorBlack));
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }


            holder.mNametxt.setText(mListKindCompany[position]);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentFilter = new Intent(FilterStoerDialogActivity.this, StoreFragment.class);
                    // The clicked label is matched against the same strings used to build the
                    // array, so position 1 gives "quiz"; any label that is neither normal nor quiz
                    // falls to "stamp_rally".
                    if (mListKindCompany[position].equals(mActivity.getResources().getString(R.string.map_type_normal))) {
                        intentFilter.putExtra("type", "normal");
                    } else if (mListKindCompany[position].equals(mActivity.getResources().getString(R.string.map_type_quiz))) {
                        intentFilter.putExtra("type", "quiz");
                    } else {
                        intentFilter.putExtra("type", "stamp_rally");
                    }
                    // The intent is only a carrier for the "type" extra returned to the caller
                    // with result code 3; it is not started.
                    setResult(3, intentFilter);
                    finish();
                }
            });

            return rowView;
        }


        /**
         * Caches the row's text view so getView skips findViewById on reuse.
         */
        public class Holder {
            TextView mNametxt;
        }
    }
}
