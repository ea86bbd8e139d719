/*
 * Shows a two-page tab screen: a pager that cannot be swiped, with GroupFragment on page 0 and
 * RequestFragment on page 1. A NavigationTabBar with two tab models drives the pager, and two
 * floating buttons open InviteFriendsActivity and AddGroupActivity. The pager and the tab bar are
 * kept in static fields so that static methods can change badges and titles without an instance.
 * Those static methods depend on onViewCreated having assigned the fields first. GroupFragment
 * calls setFriendNumber after each successful load, which puts the friend count into the first tab
 * title.
 */
package dev.android.version.diground.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.AddGroupActivity;
import dev.android.version.diground.activity.InviteFriendsActivity;
import dev.android.version.diground.customView.NoSwipeViewPager;

import java.util.ArrayList;

public class FriendsFragment extends Fragment implements View.OnClickListener{

    public static NoSwipeViewPager mViewPager;
    private FloatingActionButton mAddFriend;
    private FloatingActionButton mAddGroup;

    private ArrayList<NavigationTabBar.Model> models;
    private FragmentPagerAdapter mMainAdapter;
    /**
     * Public and static so GroupFragment's loader can recolor it and the static badge methods can
     * reach it. It always holds the tab bar from the most recent onViewCreated.
     */
    public static NavigationTabBar mNavigationTabBar;
    /**
     * Assigned at the end of onViewCreated and read by setFriendNumber to build the first tab
     * title.
     */
    private static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout. fragment_friends, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         *Init views
         */
        mAddFriend = (FloatingActionButton) view.findViewById(R.id.imageButtonAddFriends);
        mAddGroup = (FloatingActionButton) view.findViewById(R.id.imageButtonAddGroup);
        mViewPager = (NoSwipeViewPager) view.findViewById(R.id.viewpager);
        // A limit of 2 covers both pages, so neither child fragment is torn down while the other
        // tab is showing.
        mViewPager.setOffscreenPageLimit(2);
        // With paging disabled, pages change only through the tab bar and never by swiping.
        mViewPager.setPagingEnabled(false);
        mNavigationTabBar = (NavigationTabBar) view.findViewById(R.id.ntb_horizontal);

        initUI();
        mAddFriend.setOnClickListener(this);
        mAddGroup.setOnClickListener(this);
        mContext = getContext();

    }

    private void initUI() {

        models = new ArrayList<>();
        // The child fragment manager nests the page fragments under this fragment's lifecycle.
        mMainAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMainAdapter);

        mMainAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMainAdapter);

        // Model order must match ViewPagerAdapter.getItem: model 0 is the groups and friends page
        // and model 1 is the requests page.
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_people_white_24dp), getResources().getColor(R.color.header)).title(getString(R.string.dialog_addFriend_Title)).build());
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_person_add_white_24dp), getResources().getColor(R.color.header)).title(getString(R.string.button_request)).build());

        mNavigationTabBar.setModels(models);
        // Index 0 makes the groups page the first one shown.
        mNavigationTabBar.setViewPager(mViewPager, 0);

        mNavigationTabBar.setBadgeBgColor(getResources().getColor(R.color.red));
        mNavigationTabBar.setBadgeTitleColor(getResources().getColor(R.color.colorWhite));

        mNavigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes the two-item models list, so it stays in range only while
                // getCount and the models list agree. MainFragment's badge at index 2 is also
                // cleared on every tab change.
                mNavigationTabBar.getModels().get(position).hideBadge();
                MainFragment.hideBadge(2);
                // Page 0 gets the divider color and page 1 the list background color; any other
                // position leaves the color unchanged.
                if (position == 0) {
                    mNavigationTabBar.setBackgroundColor(getActivity().getResources().getColor(R.color.divider));
                } else if (position == 1) {
                    mNavigationTabBar.setBackgroundColor(getActivity().getResources().getColor(R.color.listview_background));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the two floating buttons register this listener, so any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.imageButtonAddFriends: {
                Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
                getActivity().startActivity(intent);
                break;
            }

            case R.id.imageButtonAddGroup: {
                Intent intent = new Intent(getActivity(), AddGroupActivity.class);
                getActivity().startActivity(intent);
                break;
            }
        }

    }

    /**
     * Sets the badge text at once, then shows the badge about 600 ms later: a 500 ms post fetches
     * the model, and a nested 100 ms post shows it. Nothing happens if no tab bar exists yet.
     * pPosition must be 0 or 1, otherwise the list lookup throws IndexOutOfBoundsException.
     */
    public static void showBadge(final int pPosition, final String title) {
        if (mNavigationTabBar != null) {
            mNavigationTabBar.getModels().get(pPosition).setBadgeTitle(title);
            mNavigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(pPosition);
                    mNavigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, 100);
                }
            }, 500);
        }
    }

    /**
     * Uses the same 500 ms plus 100 ms delay as showBadge but leaves the badge title unchanged.
     */
    public static void hideBadge(final int pPosition) {
        if (mNavigationTabBar != null) {
            mNavigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(pPosition);
                    mNavigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.hideBadge();
                        }
                    }, 100);
                }
            }, 500);
        }
    }

    /**
     * Example: with 5 friends, the first tab title becomes the friend title string followed by
     * "(5)". Both mNavigationTabBar and mContext are read directly, so onViewCreated must have run
     * before this is called.
     */
    public static void setFriendNumber(int pNumber) {
        mNavigationTabBar.getModels().get(0).setTitle(mContext.getString(R.string.dialog_addFriend_Title) + "(" + pNumber + ")");
        // The hideBadge call that follows leaves the first tab's badge hidden, whatever
        // toggleBadge did.
        mNavigationTabBar.getModels().get(0).toggleBadge();
        mNavigationTabBar.getModels().get(0).hideBadge();
    }

    /**
     * Supplies the two page fragments. FragmentPagerAdapter keeps the fragments it creates in the
     * child manager and reuses them.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new GroupFragment();
                case 1:
                    return new RequestFragment();
                // Any other position falls back to the groups page, although getCount limits
                // positions to 0 and 1.
                default:
                    return new GroupFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
