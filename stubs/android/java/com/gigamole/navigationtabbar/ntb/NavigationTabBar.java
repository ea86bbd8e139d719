/* Stand-in for NavigationTabBar (stubs/android/java, README "What stubs/ stands in for"). */
package com.gigamole.navigationtabbar.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row (or, when it is taller than wide, a column) of tabs, one per Model: icon, title and a
 * badge. A tap on a tab shows its page in the ViewPager; the pager's page events select the tab
 * and go on to the listener set with setOnPageChangeListener. The selected tab has its model's
 * colour as background. A model's badge shows its badge title while shown.
 */
public class NavigationTabBar extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final boolean mFixedOrientation;
    private final List<Model> mModels = new ArrayList<>();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mBadgeBgColor = Color.RED;
    private int mBadgeTitleColor = Color.WHITE;
    private int mSelected = -1;

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFixedOrientation = attrs != null && attrs.getAttributeValue(ANDROID_NS, "orientation") != null;
    }

    public void setModels(List<Model> models) {
        mModels.clear();
        mModels.addAll(models);
        removeAllViews();
        for (Model model : mModels) {
            model.mBar = this;
            addView(createTab(model));
        }
        arrangeTabs();
        select(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    public List<Model> getModels() {
        return mModels;
    }

    /** Shows page index and follows the pager from now on. */
    public void setViewPager(ViewPager viewPager, int index) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPagerListener);
        mViewPager.setCurrentItem(index, false);
        select(index);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setBadgeBgColor(int color) {
        mBadgeBgColor = color;
        updateTabs();
    }

    public void setBadgeTitleColor(int color) {
        mBadgeTitleColor = color;
        updateTabs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mFixedOrientation && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int orientation = MeasureSpec.getSize(heightMeasureSpec) > MeasureSpec.getSize(widthMeasureSpec)
                    ? VERTICAL : HORIZONTAL;
            if (orientation != getOrientation()) {
                setOrientation(orientation);
                arrangeTabs();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The tabs share the bar's length equally. */
    private void arrangeTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(getOrientation() == VERTICAL
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Each tab here is a child view of the bar, whereas the library's NavigationTabBar is a plain
     * View that draws its tabs itself and has no children.
     */
    private View createTab(Model model) {
        final int index = getChildCount();
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(model.mIcon);
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        content.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView badge = new TextView(getContext());
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.END);
        badgeParams.setMargins(0, dp(2), dp(2), 0);
        tab.addView(badge, badgeParams);
        model.mTitleView = title;
        model.mBadgeView = badge;
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                } else {
                    select(index);
                }
            }
        });
        return tab;
    }

    /**
     * The selection changes at once, with no animation, whereas the library's bar animates its
     * pointer over to the new tab.
     */
    private void select(int index) {
        mSelected = index;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mModels.size(); i++) {
            Model model = mModels.get(i);
            View tab = getChildAt(i);
            tab.setBackgroundColor(i == mSelected ? model.mColor : Color.TRANSPARENT);
            tab.setAlpha(i == mSelected ? 1f : 0.6f);
            model.mTitleView.setText(model.mTitle);
            model.mTitleView.setVisibility(model.mTitle != null ? VISIBLE : GONE);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setColor(mBadgeBgColor);
            badgeBackground.setCornerRadius(dp(8));
            model.mBadgeView.setBackground(badgeBackground);
            model.mBadgeView.setTextColor(mBadgeTitleColor);
            model.mBadgeView.setText(model.mBadgeTitle);
            model.mBadgeView.setVisibility(model.mBadgeShown ? VISIBLE : GONE);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * One tab: icon, colour, title and badge.
     */
    public static class Model {

        private final Drawable mIcon;
        private final int mColor;
        private String mTitle;
        private String mBadgeTitle;
        private boolean mBadgeShown;
        private NavigationTabBar mBar;
        private TextView mTitleView;
        private TextView mBadgeView;

        Model(Builder builder) {
            mIcon = builder.mIcon;
            mColor = builder.mColor;
            mTitle = builder.mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
            update();
        }

        public void setBadgeTitle(String badgeTitle) {
            mBadgeTitle = badgeTitle;
            update();
        }

        public void showBadge() {
            mBadgeShown = true;
            update();
        }

        public void hideBadge() {
            mBadgeShown = false;
            update();
        }

        public void toggleBadge() {
            mBadgeShown = !mBadgeShown;
            update();
        }

        private void update() {
            if (mBar != null) {
                mBar.updateTabs();
            }
        }

        public static class Builder {

            private final Drawable mIcon;
            private final int mColor;
            private String mTitle;

            public Builder(Drawable icon, int color) {
                mIcon = icon;
                mColor = color;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
