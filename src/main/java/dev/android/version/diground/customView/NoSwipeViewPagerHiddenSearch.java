package dev.android.version.diground.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that lets swipes go only one way: with {@code left} the user can swipe back to the
 * pages on the left but not on to the next page (the hidden search page after the last tab).
 */
public class NoSwipeViewPagerHiddenSearch extends ViewPager {

    public enum SwipeDirection {
        all, left, right, none
    }

    private float mInitialX;
    private SwipeDirection mDirection = SwipeDirection.all;

    public NoSwipeViewPagerHiddenSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        mDirection = direction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (mDirection == SwipeDirection.all) {
            return true;
        }
        if (mDirection == SwipeDirection.none) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mInitialX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float diffX = event.getX() - mInitialX;
            // a finger moving right brings the page on the left
            if (diffX > 0 && mDirection == SwipeDirection.right) {
                return false;
            }
            if (diffX < 0 && mDirection == SwipeDirection.left) {
                return false;
            }
        }
        return true;
    }
}
