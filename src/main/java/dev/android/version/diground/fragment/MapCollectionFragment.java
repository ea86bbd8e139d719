/*
 * A fragment that loads the user's map collection and shows it as an expandable list with two
 * groups, both kept expanded: maps the user created that are not for sale, and every other map.
 * The loading runs in a static AsyncTask, so the context, activity, list view and preferences it
 * needs are stored in static fields set in onCreateView; load() lets other code start the same
 * refresh. On success the task also resets CommonClass's default category and map lists and asks
 * MapsFragment to reload; status "401" opens the re-login screen.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.adapter.CategoryAdapter;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapOfMine;

import java.util.ArrayList;
import java.util.HashMap;

public class MapCollectionFragment extends Fragment implements Constant {

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    /**
     * Static because the static task reads it; each onCreateView overwrites it and the other
     * static fields.
     */
    private static ExpandableListView mExpandableListViewCategory;
    private View mFragmentContainerView;

    private int mCurrentSelectedPosition = 0;
    public static Context mcontext;
    public static Activity mActivity;
    private static SecurePreferences accountPref;

    public static CategoryAdapter mCategoryAdapter;

    public MapCollectionFragment() {
        // Required empty public constructor
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before the task starts in onViewCreated, since doInBackground reads
        // "user_token" from it.
        accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        View v = inflater.inflate(R.layout.activity_map_collection, container, false);
        setHasOptionsMenu(true);
        mcontext = getContext();
        mActivity = getActivity();
        mExpandableListViewCategory = (ExpandableListView) v.findViewById(R.id.expandableListViewCategory);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new getCategoryAsyncTask().execute();
    }

    /**
     * Relies on onCreateView having run at least once, because the task reads the static context,
     * activity and list view.
     */
    public static void load() {
        new getCategoryAsyncTask().execute();
    }

    public static class getCategoryAsyncTask extends AsyncTask<Void, Void, MapOfMine> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MapOfMine doInBackground(Void... params) {
            ApiMap apiMap = new ApiMap();
            return apiMap.getMapCollection(accountPref
                    .getString("user_token"));
        }

        @Override
        protected void onPostExecute(MapOfMine result) {
            // hide progress bar
            MapsFragment.mProgressbar.setVisibility(View.GONE);
            if (result.getStatus().equals("1")) {
                ArrayList<String> listDataHeader = new ArrayList<>();
                HashMap<String, ArrayList<MapItem>> listDataChild = new HashMap<>();
                // Combined order is private, then public, then global, so index 0, the default
                // category, is the first private map, or the first public or global one if none
                // exists. If all three lists are empty, maps.get(0) throws
                // IndexOutOfBoundsException.
                ArrayList<MapItem> maps = new ArrayList<>();
                maps.addAll(result.getList_private());
                maps.addAll(result.getList_public());
                maps.addAll(result.getList_global());

                SecurePreferences loginPreferences = new SecurePreferences(mcontext, "user_info", "diground_key_ref", true);
                CommonClass.defaultCategoryGlobal = maps.get(0);
                CommonClass.capsuleListGlobal.clear();
                // Set only on the first successful load; later loads keep the earlier ID.
                if (CommonClass.IdCategoryUpdateCount == null) {
                    CommonClass.IdCategoryUpdateCount = CommonClass.defaultCategoryGlobal.getID();
                }
                // The default map's ID is saved under "IDMAPDEFAULT" on every successful load.
                loginPreferences.put("IDMAPDEFAULT", CommonClass.defaultCategoryGlobal.getID());

                // An already selected category survives reloads; the first map is used only when
                // none is selected.
                if (CommonClass.categoryGlobal == null) {
                    CommonClass.categoryGlobal = maps.get(0);
                    CommonClass.capsuleListGlobal.clear();
                }
                // mapListGlobal holds only private and public maps, while mapListAll also includes
                // the global ones.
                CommonClass.mapListGlobal.clear();
                CommonClass.mapListAll.clear();
                CommonClass.mapListGlobal.addAll(result.getList_private());
                CommonClass.mapListGlobal.addAll(result.getList_public());
                CommonClass.mapListAll.addAll(maps);
                // Adding mymap data
                listDataHeader.add(mcontext.getResources().getString(R.string.mymap));
                // Add child data to mymap
                ArrayList<MapItem> myMaps = getMapByType(maps, "mymap");
                listDataChild.put(listDataHeader.get(0), myMaps);

                // Adding publicmap data
                listDataHeader.add(mcontext.getResources().getString(R.string.publicmap));
                // Add child data to publicmap
                ArrayList<MapItem> publicMaps = getMapByType(maps, "publicmap");
                listDataChild.put(listDataHeader.get(1), publicMaps);

                // Puts the group indicator 35 to 5 density-scaled units from the right edge: at
                // 1080 px wide and density 3, that is 975 to 1065 px.
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                mExpandableListViewCategory.setIndicatorBounds(width - GetDipsFromPixel(35), width - GetDipsFromPixel(5));

                mCategoryAdapter = new CategoryAdapter(
                        mActivity, listDataHeader, listDataChild);

                mExpandableListViewCategory.setAdapter(mCategoryAdapter);
                for (int i = 0; i < mCategoryAdapter.getGroupCount(); i++) {
                    mExpandableListViewCategory.expandGroup(i);
                }
                mExpandableListViewCategory.setGroupIndicator(null);
                // MapsFragment is refreshed only after the globals above are updated, since it
                // reads them.
                MapsFragment.loadMap();
                MapsFragment.checkTitle();
                MapsFragment.checkBuryButton();
            } else {
                // "401" sends the user to RelogActivity and closes the host activity; any other
                // status only shows a toast.
                if (result.getStatus().equals("401")) {
                    Intent i;
                    i = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(i);
                    mActivity.finish();
                } else {
                    Toast.makeText(mcontext, mcontext.getResources().getString(R.string.category_fail), Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * A map counts as "mymap" when its creator ID equals the stored "user_id" and it is not
         * for sale; every other map goes to "publicmap", so each map lands in exactly one group in
         * its original order. Any other type returns null.
         */
        private ArrayList<MapItem> getMapByType(ArrayList<MapItem> data, String type) {
            ArrayList<MapItem> dataUserCreated = new ArrayList<>();
            ArrayList<MapItem> dataOtherCreated = new ArrayList<>();
            SecurePreferences loginPreferences = new SecurePreferences(mcontext, "user_info", "diground_key_ref", true);
            String userId = loginPreferences.getString("user_id");
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getUser_created().getId().equals(userId) && !data.get(i).is_sell()) {
                    dataUserCreated.add(data.get(i));
                } else {
                    dataOtherCreated.add(data.get(i));
                }
            }
            if (type.equals("mymap")) {
                return dataUserCreated;
            } else if (type.equals("publicmap")) {
                return dataOtherCreated;
            } else
                return null;
        }

        /**
         * Multiplies by the display density and rounds to nearest: 35 at density 2.0 gives 70.5,
         * which truncates to 70.
         */
        public int GetDipsFromPixel(float pixels) {
            // Get the screen's density scale
            final float scale = mcontext.getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            return (int) (pixels * scale + 0.5f);
        }
    }

}
