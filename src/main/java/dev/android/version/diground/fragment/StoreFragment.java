/*
 * Hosts the store screen: a toolbar with search and filter actions above a four-page pager, where
 * pages 0 to 2 are reached through three custom tabs and page 3 is used for search. Selecting a
 * tab restyles the tabs, hides the filter on page 1, writes the page's label into
 * SearchStoreFragment.mTab and sets the allowed swipe direction. Expanding search stores the
 * current page in the static mCurrent and switches to page 3, and every query change goes to
 * SearchStoreFragment.Search. The filter action starts FilterStoerDialogActivity with request code
 * 1, and its result lands in the static mMapkind or mBusinessType for other fragments to read.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.material.tabs.TabLayout;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.FilterStoerDialogActivity;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.customView.NoSwipeViewPagerHiddenSearch;

import java.util.ArrayList;

public class StoreFragment extends Fragment {

    private AppCompatActivity activity;
    private Toolbar mToolbar;
    private Activity mActivity;
    private TabLayout mTabLayout;
    /**
     * Page index of the last selected tab; onOptionsItemSelected reads it to label the filter
     * request.
     */
    public int mPosition = 0;
    private SearchView mSearchView;
    private MenuItem searchItem;
    /**
     * Assigned in onPrepareOptionsMenu; the tab and search handlers toggle it, so they depend on
     * the menu having been prepared first.
     */
    public MenuItem mFilterIteam;
    /**
     * Kind id chosen in the filter dialog (result code 2). StoreFamousFragment compares it in
     * onResume and clears it on refresh, so the two screens share this state.
     */
    public static String mMapkind = "";
    /**
     * Business type chosen in the filter dialog (result code 3).
     */
    public static String mBusinessType = "";

    /**
     * Static so that setpage can switch pages without an instance; onDestroyView clears it only
     * while it still belongs to the view being destroyed.
     */
    public static NoSwipeViewPagerHiddenSearch mViewPager;
    /**
     * Page shown before search expanded; collapsing search and setpage return to it, and tab
     * highlighting uses it while page 3 is showing.
     */
    private static int mCurrent;
    private FragmentPagerAdapter mMainAdapter;
    /**
     * Custom tab layouts for the three visible tabs; each index matches its tab position.
     */
    private int[] mTabLayoutResources = {R.layout.tab_store_left, R.layout.tab_store_center, R.layout.tab_store_right};

    private ActionBar actionBar;

    /**
     * Requesting an options menu makes the host call onPrepareOptionsMenu, where the search and
     * filter items are wired up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_store_tab, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = view.findViewById(R.id.viewpager_store);
        // With four pages, a limit of 3 keeps every page alive, so pages keep their state when the
        // user switches tabs or enters search.
        mViewPager.setOffscreenPageLimit(3);
        activity = (AppCompatActivity) getActivity();
        mActivity = getActivity();
        mToolbar = view.findViewById(R.id.toolbar);

        // The pager needs its adapter before setupWithViewPager, which builds the tabs from that
        // adapter; highlightTab then expects tabs 0 to 2 to exist.
        initUI();

        mTabLayout = view.findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPosition = tab.getPosition();
                // Collapsing here runs the collapse handler set in onPrepareOptionsMenu, which
                // shows the tabs again and moves the pager to mCurrent.
                if (searchItem.isActionViewExpanded()) {
                    MenuItemCompat.collapseActionView(searchItem);
                }

                // Page 3 has no visible tab, so the tab shown before search stays highlighted.
                if (mPosition == 3) {
                    highlightTab(mCurrent);
                } else {
                    highlightTab(mPosition);
                }

                if (mPosition == 1) {
                    mFilterIteam.setVisible(false);
                } else {
                    mFilterIteam.setVisible(true);
                }

                // Page 3 sets no label, so the search page keeps the label of the page it came
                // from.
                if (mPosition == 2) {
                    SearchStoreFragment.mTab = "store";
                } else if (mPosition == 1) {
                    SearchStoreFragment.mTab = "creator";
                } else if (mPosition == 0) {
                    SearchStoreFragment.mTab = "company";
                }

                // Page 2 is the last tab page before page 3; swiping there is limited to
                // SwipeDirection.left, while every other page allows all directions.
                if (tab.getPosition() == 2) {
                    mViewPager.setAllowedSwipeDirection(NoSwipeViewPagerHiddenSearch.SwipeDirection.left);
                } else {
                    mViewPager.setAllowedSwipeDirection(NoSwipeViewPagerHiddenSearch.SwipeDirection.all);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // -1 installs the custom tab views and marks tab 0 as selected, matching the pager's
        // initial page 0.
        highlightTab(-1);
    }

    @Override
    public void onDestroyView() {
        // Comparing against this view's own pager keeps a pager set by a newer instance in the
        // static field.
        if (getView() != null && mViewPager == getView().findViewById(R.id.viewpager_store)) {
            mViewPager = null;
        }
        super.onDestroyView();
    }

    /**
     * Any exception, such as a NullPointerException when no pager is held, is caught and ignored.
     */
    public static void setpage() {
        try {
            mViewPager.setCurrentItem(mCurrent);
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (activity != null) {
                activity.setSupportActionBar(mToolbar);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setHomeButtonEnabled(false);
                activity.getSupportActionBar().setTitle(mActivity.getResources().getString(R.string.tab_gallery));
            }
        }
    }

    /**
     * Page order is 0 company, 1 creator, 2 new, 3 search; the rest of the class relies on page 3
     * being search and on positions 0 to 2 matching mTabLayoutResources.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    fragment = new StoreCompanyFragment();
                    break;
                case 1:
                    fragment = new StoreCreatorFragment();
                    break;
                case 2:
                    fragment = new StoreNewFragment();
                    break;
                case 3:
                    fragment = new SearchStoreFragment();
                    break;
                default:
                    fragment = new StoreNewFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages against three drawn tabs; highlightTab(-1) hides the view of the fourth
            // tab.
            return 4;
        }
    }

    private void initUI(){
        // Using the child fragment manager nests the pages inside this fragment, so they follow
        // this fragment's lifecycle.
        mMainAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMainAdapter);

        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.ico_pokemon),
                getResources().getColor(R.color.header)
        ).build());
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ico_pokemon),
                        getResources().getColor(R.color.header)
                ).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_star_border_white_24dp),
                        getResources().getColor(R.color.header)
                ).build()
        );
    }

    private void highlightTab(int position) {

        LinearLayout tabLayout;
        // -1 is the initial setup, 3 is the search page with no tab selected, and 0 to 2 highlight
        // that tab. A selected tab uses the "_2" drawable with white text; the others use "_1"
        // with colorPrimary.
        if (position == -1) {
            for (int i = 0; i < 3; i++) {
                mTabLayout.getTabAt(i).setCustomView(mTabLayoutResources[i]);
                TextView tv = (TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.textViewTitle);
                switch (i) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.btn_famous_2);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.btn_new_1);
                        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.btn_company_1);
                        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                        break;
                }
            }

            // setupWithViewPager created a fourth tab for page 3; its view, child index 3 of the
            // tab strip, is hidden so only three tabs show.
            tabLayout = (LinearLayout) mTabLayout.getChildAt(0);
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View tabe = tabLayout.getChildAt(3);
                if (tabe != null) {
                    tabe.setVisibility(View.GONE);
                }
            }
        } else if (position == 3) {
            for (int i = 0; i < 3; i++) {
                TextView tv = (TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.textViewTitle);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                switch (i) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.btn_famous_1);
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.btn_new_1);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.btn_company_1);
                        break;
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                TextView tv = (TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.textViewTitle);
                if (i == position) {
                    tv.setTextColor(getResources().getColor(R.color.white));
                    switch (i) {
                        case 0:
                            tv.setBackgroundResource(R.drawable.btn_famous_2);
                            break;
                        case 1:
                            tv.setBackgroundResource(R.drawable.btn_new_2);
                            break;
                        case 2:
                            tv.setBackgroundResource(R.drawable.btn_company_2);
                            break;
                    }
                } else {
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    switch (i) {
                        case 0:
                            tv.setBackgroundResource(R.drawable.btn_famous_1);
                            break;
                        case 1:
                            tv.setBackgroundResource(R.drawable.btn_new_1);
                            break;
                        case 2:
                            tv.setBackgroundResource(R.drawable.btn_company_1);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the filter dialog started in onOptionsItemSelected; result code 2
        // carries an "id" extra and result code 3 a "type" extra.
        if (requestCode == 1 && resultCode == 2) {
            mMapkind = data.getStringExtra("id");
        } else if (requestCode == 1 && resultCode == 3) {
            mBusinessType = data.getStringExtra("type");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs on every menu refresh; inflating only when the search item is
        // missing avoids duplicate items.
        if (menu.findItem(R.id.action_search_store) == null) {
            activity.getMenuInflater().inflate(R.menu.search_stores, menu);
        }
        // The tab listener reads these fields, so the menu must be prepared before any tab is
        // selected.
        searchItem = menu.findItem(R.id.action_search_store);
        mFilterIteam = menu.findItem(R.id.action_filter);

        activity.getSupportActionBar().setTitle(mActivity.getResources().getString(R.string.tab_gallery));

        mSearchView = ((SearchView) MenuItemCompat.getActionView(searchItem));
        // Lets the expanded search view take the full width of the toolbar.
        mSearchView.setMaxWidth(Integer.MAX_VALUE);

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true stops SearchView from clearing and closing itself when its close
                // button is pressed.
                return true;
            }
        });

        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getContext().getResources().getColor(R.color.white));

        // Expanding search hides the tabs, stores the current page in mCurrent and jumps to page
        // 3. The guard on the pager's current page stops a repeated expand from recording the
        // search page as the page to return to. Collapsing clears the shared search results and
        // goes back to mCurrent.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mTabLayout.setVisibility(View.GONE);
                if (mViewPager.getCurrentItem() != 3) {
                    mSearchView.setFocusable(true);
                    mSearchView.requestFocus();
                    mCurrent = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(3);
                    mFilterIteam.setVisible(false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mTabLayout.setVisibility(View.VISIBLE);
                CommonClass.mapItemsSearchStore = null;
                mFilterIteam.setVisible(true);
                mViewPager.setCurrentItem(mCurrent);
                return true;
            }
        });

        if (searchItem != null) {
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    mTabLayout.setVisibility(View.GONE);
                    if (mViewPager.getCurrentItem() != 3) {
                        mSearchView.setFocusable(true);
                        mSearchView.requestFocus();
                        mCurrent = mViewPager.getCurrentItem();
                        mViewPager.setCurrentItem(3);
                        mFilterIteam.setVisible(false);
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    mTabLayout.setVisibility(View.VISIBLE);
                    CommonClass.mapItemsSearchStore = null;
                    mFilterIteam.setVisible(true);
                    mViewPager.setCurrentItem(mCurrent);
                    return true;
                }
            });
        }

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is left to SearchView's default handling, because searching already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke starts a search with the current text.
                SearchStoreFragment.Search(s);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_filter:
                Intent intent = new Intent(getContext(), FilterStoerDialogActivity.class);
                // Page 1 sends no tab extra; the tab listener hides its filter item.
                if (mPosition == 2) {
                    intent.putExtra("tab", "store");
                } else if (mPosition == 0) {
                    intent.putExtra("tab", "company");
                }
                // Request code 1 sends the result to onActivityResult above.
                startActivityForResult(intent, 1);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
