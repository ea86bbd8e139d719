package dev.android.version.diground.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

/**
 * A ListView with pull to refresh and load more. Pulled down at its top, a water drop
 * (WaterDropListViewHeader) stretches; released once fully stretched it shows a progress bar and
 * calls onRefresh until stopRefresh. With setPullLoadEnable(true) a footer
 * (WaterDropListViewFooter) is shown; pulled up at the bottom past a threshold and released, or
 * tapped, it calls onLoadMore until stopLoadMore.
 */
public class WaterDropListView extends ListView {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header or footer moves this many times slower than the finger. */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_BACK_DURATION = 400;
    /** Pulled up further than this (dp), the footer loads more on release. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final WaterDropListViewHeader mHeaderView;
    private final WaterDropListViewFooter mFooterView;
    private final int mPullLoadMoreDelta;

    private IWaterDropListViewListener mListener;
    private float mLastY = -1;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private ValueAnimator mHeaderAnimator;
    private ValueAnimator mFooterAnimator;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new WaterDropListViewHeader(context);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new WaterDropListViewFooter(context);
        addFooterView(mFooterView, null, false);
        mFooterView.hide();
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        mListener = listener;
    }

    /** Shows the load-more footer, or hides it and ends a running load. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(WaterDropListViewFooter.State.NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLoadMore();
                }
            });
        } else {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        }
    }

    /** Ends the refresh: the header slides back. */
    public void stopRefresh() {
        if (mHeaderView.getState() == WaterDropListViewHeader.State.REFRESHING) {
            mHeaderView.setState(WaterDropListViewHeader.State.NORMAL);
            animateHeaderTo(0);
        }
    }

    /** Ends the load: the footer shows "load more" again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(WaterDropListViewFooter.State.NORMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // a new pull takes over from a header or footer still sliding back
                if (mHeaderAnimator != null) {
                    mHeaderAnimator.cancel();
                }
                if (mFooterAnimator != null) {
                    mFooterAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                boolean refreshing = mHeaderView.getState() == WaterDropListViewHeader.State.REFRESHING;
                if (getFirstVisiblePosition() == 0 && !refreshing
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    return true;
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                boolean pulled = (mHeaderView.getVisibleHeight() > 0
                        && mHeaderView.getState() != WaterDropListViewHeader.State.REFRESHING)
                        || mFooterView.getBottomMargin() > 0;
                if (mHeaderView.getVisibleHeight() > 0) {
                    if (mHeaderView.getState() == WaterDropListViewHeader.State.READY) {
                        mHeaderView.setState(WaterDropListViewHeader.State.REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (mFooterView.getBottomMargin() > 0) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    animateFooterTo(0);
                }
                if (pulled) {
                    // the list saw the finger go down but not the pull: no tap on the row under it
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisibleHeight((int) (mHeaderView.getVisibleHeight() + delta));
        // keeps the growing header in view
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int margin = (int) (mFooterView.getBottomMargin() + delta);
        mFooterView.setState(margin > mPullLoadMoreDelta
                ? WaterDropListViewFooter.State.READY : WaterDropListViewFooter.State.NORMAL);
        mFooterView.setBottomMargin(margin);
    }

    /** Slides the header back: to nothing, or while refreshing to the height that shows the progress bar. */
    private void resetHeaderHeight() {
        if (mHeaderView.getState() == WaterDropListViewHeader.State.REFRESHING) {
            animateHeaderTo(Math.min(mHeaderView.getVisibleHeight(), mHeaderView.getStretchHeight()));
        } else {
            animateHeaderTo(0);
        }
    }

    private void startLoadMore() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(WaterDropListViewFooter.State.LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void animateHeaderTo(int height) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(mHeaderView.getVisibleHeight(), height);
        mHeaderAnimator.setDuration(SCROLL_BACK_DURATION);
        mHeaderAnimator.setInterpolator(new DecelerateInterpolator());
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHeaderView.setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private void animateFooterTo(int margin) {
        if (mFooterAnimator != null) {
            mFooterAnimator.cancel();
        }
        mFooterAnimator = ValueAnimator.ofInt(mFooterView.getBottomMargin(), margin);
        mFooterAnimator.setDuration(SCROLL_BACK_DURATION);
        mFooterAnimator.setInterpolator(new DecelerateInterpolator());
        mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFooterView.setBottomMargin((int) animation.getAnimatedValue());
            }
        });
        mFooterAnimator.start();
    }
}
