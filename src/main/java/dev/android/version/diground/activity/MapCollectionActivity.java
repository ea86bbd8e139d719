/*
 * Shows the user's map categories in an expandable list, split into maps they created and maps
 * created by others. onCreate starts getCategoryAsyncTask, which shows a progress dialog, fetches
 * the collection with the stored user token off the main thread, then builds the groups, marks the
 * currently selected category from CommonClass.categoryGlobal and expands the groups. A "401"
 * status opens RelogActivity, and any other failure status shows a toast. Back, home and add each
 * start another screen and finish this one.
 */
package dev.android.version.diground.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.CategoryAdapter;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapOfMine;

import java.util.ArrayList;
import java.util.HashMap;

public class MapCollectionActivity extends AppCompatActivity implements Constant {
    private CategoryAdapter mCategoryAdapter;
    private ExpandableListView mExpandableListViewCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_collection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mExpandableListViewCategory = (ExpandableListView) findViewById(R.id.expandableListViewCategory);
        // The list stays empty until the task's onPostExecute fills it.
        new getCategoryAsyncTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainFragment and finishes, rather than returning to whatever screen came
        // before.
        startActivity(new Intent(getApplicationContext(), MainFragment.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_collection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add:

                startActivity(new Intent(getApplicationContext(), AddCategoryActivity.class));
                finish();
                return true;
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An inner class, so it uses the activity's resources, window manager and list view directly.
     */
    private class getCategoryAsyncTask extends AsyncTask<Void, Void, MapOfMine> {
        private ProgressDialog mDialog;

        public getCategoryAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            mDialog = CommonClass.createProgressDialog(MapCollectionActivity.this);
            mDialog.show();
        }

        @Override
        protected MapOfMine doInBackground(Void... params) {
            // Reads the token stored under "user_token" in the "user_info" preferences.
            SecurePreferences pref_user = new SecurePreferences(getApplicationContext(),
                "user_info", "YOUR_PREFERENCES_KEY", true);
            ApiMap mapAPI = new ApiMap();
            return mapAPI.getMapCollection(pref_user.getString("user_token"));
        }

        @Override
        protected void onPostExecute(MapOfMine myCategory) {
            // Dismissed before the status check, so the dialog closes for every outcome.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (myCategory.getStatus().equals("1")) {

                ArrayList<String> parentArray = new ArrayList<String>();
                HashMap<String, ArrayList<MapItem>> childMapArray = new HashMap<String, ArrayList<MapItem>>();

                ArrayList<MapItem> allArray = new ArrayList<MapItem>();

                // The private, public and global lists are merged and then split only by creator,
                // so their original list membership is lost.
                allArray.addAll(myCategory.getList_private());
                allArray.addAll(myCategory.getList_public());
                allArray.addAll(myCategory.getList_global());

                // Groups are keyed by their title. "mymap" comes first when it is non-empty, and
                // "publicmap" goes at index 1 after it, or at index 0 when the user has no maps of
                // their own.
                if (getMapByType(allArray, "mymap").size() != 0) {
                    parentArray.add(getResources().getString(R.string.mymap));
                    if (parentArray.size() == 1) {
                        childMapArray.put(parentArray.get(0), getMapByType(allArray, "mymap"));
                    }
                }
                if (getMapByType(allArray, "publicmap").size() != 0) {
                    parentArray.add(getResources().getString(R.string.publicmap));
                    if (parentArray.size() == 2) {
                        childMapArray.put(parentArray.get(1), getMapByType(allArray, "publicmap"));
                    } else {
                        childMapArray.put(parentArray.get(0), getMapByType(allArray, "publicmap"));
                    }
                }
                Display display = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                @SuppressWarnings("deprecation") int width = point.x;
                // Places the indicator near the right edge. For example, a width of 1080 at
                // density 3 gives bounds 1080-105 = 975 and 1080-15 = 1065.
                mExpandableListViewCategory.setIndicatorBounds(width - GetDipsFromPixel(35), width - GetDipsFromPixel(5));
                mCategoryAdapter = new CategoryAdapter(MapCollectionActivity.this, parentArray, childMapArray);
                mExpandableListViewCategory.setAdapter(mCategoryAdapter);
                // Index of the public group, matching the placement above: 1 when the user's own
                // group exists, otherwise 0.
                int publicGroup = getMapByType(allArray, "mymap").size() != 0 ? 1 : 0;
                try {
                    // ID "0" checks group 0, and "1" checks the public group. Any other non-empty
                    // ID checks the matching child in each group. Any exception, such as
                    // categoryGlobal being null, is printed, and nothing further is checked.
                    if (CommonClass.categoryGlobal.getID().equals("0")) {
                        mCategoryAdapter.setGroupCheck(0);
                    } else if (CommonClass.categoryGlobal.getID().equals("1")) {
                        mCategoryAdapter.setGroupCheck(publicGroup);
                    } else if (!CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1") && !CommonClass.categoryGlobal.getID().equals("")) {
                        for (int i = 0; i < getMapByType(allArray, "mymap").size(); i++) {
                            if (getMapByType(allArray, "mymap").get(i).getID().equals(CommonClass.categoryGlobal.getID())) {
                                mCategoryAdapter.setChildCheck(0, i);
                            }
                        }
                        for (int i = 0; i < getMapByType(allArray, "publicmap").size(); i++) {
                            if (getMapByType(allArray, "publicmap").get(i).getID().equals(CommonClass.categoryGlobal.getID())) {
                                mCategoryAdapter.setChildCheck(publicGroup, i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Expands every group so that all maps are visible without tapping.
                for (int i = 0; i < mCategoryAdapter.getGroupCount(); i++) {
                    mExpandableListViewCategory.expandGroup(i);
                }
                mExpandableListViewCategory.setGroupIndicator(null);
            } else if (myCategory.getStatus().equals("401")) {
                Intent intent = new Intent(MapCollectionActivity.this, RelogActivity.class);
                MapCollectionActivity.this.startActivity(intent);
                MapCollectionActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_fail),
                    Toast.LENGTH_LONG).show();
            }
        }

        // Splits the maps into those created by the current user and all others
        private ArrayList<MapItem> getMapByType(ArrayList<MapItem> data, String type) {
            // Reads "user_id" on each call and compares it with the creator's id. A type other
            // than "mymap" or "publicmap" returns null.
            ArrayList<MapItem> mData = null;
            ArrayList<MapItem> myData = new ArrayList<MapItem>();
            ArrayList<MapItem> publicData = new ArrayList<MapItem>();
            SecurePreferences pref_user =
                new SecurePreferences(getApplicationContext(), "user_info", "YOUR_PREFERENCES_KEY", true);
            String userId = pref_user.getString("user_id");
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getUser_created().getId().equals(userId)) {
                    myData.add(data.get(i));
                } else {
                    publicData.add(data.get(i));
                }
            }
            if (type.equals("mymap")) {
                mData = myData;
            } else if (type.equals("publicmap")) {
                mData = publicData;
            }
            return mData;
        }

        /**
         * Multiplies by density, converting dp to pixels, and adds 0.5 before truncating to round.
         * For example, 5 at density 2.75 gives 14.
         */
        public int GetDipsFromPixel(float pixels) {
            // Get the screen's density scale
            final float scale = getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            return (int) (pixels * scale + 0.5f);
        }
    }
}
