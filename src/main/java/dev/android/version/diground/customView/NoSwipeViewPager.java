/*
 * mPagingEnabled gates both touch paths. While it is false, ViewPager sees neither the intercept
 * nor the touch, so the pages' own children still get their events.
 */
package dev.android.version.diground.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes the page.
 */
public class NoSwipeViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here without calling super means the pager never starts tracking a drag.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
