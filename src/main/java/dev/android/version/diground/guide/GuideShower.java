/*
 * Shows a sequence of GuideView overlays one at a time as panel windows through the WindowManager.
 * init stores the array and adds the first view. Each touch on the current view removes it, then
 * either adds the next one or, after the last, calls the OnFinishedTutorial callback. An attach
 * listener keeps mIsGuideViewAttached in step with the current view, so removal is tried only
 * while that view is in a window.
 */
package dev.android.version.diground.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class GuideShower implements View.OnTouchListener{
    private GuideView[] mGuideViews;
    private GuideView mCurrentGuideView;
    private int mCurrentIndex;
    /**
     * Set by the attach-state listeners on each shown view and checked before removeViewImmediate.
     */
    private boolean mIsGuideViewAttached;
    private OnFinishedTutorial mOnFinishedTutorial;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    public GuideShower(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Full-screen, translucent and non-focusable, laid out over the whole screen regardless of
        // insets.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // Replaces the TYPE_PHONE given above, so the guide is added as an application panel
        // window.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    }

    public void init(GuideView[] guideViews) {
        if (guideViews == null) {
            return;
        }

        mGuideViews = guideViews;
        // Removes any guide still on screen before restarting from the first entry.
        if (mCurrentGuideView != null && mIsGuideViewAttached) {
            mWindowManager.removeViewImmediate(mCurrentGuideView);
        }

        mCurrentIndex = 0;

        initCurrentGuideView();

    }

    private void initCurrentGuideView() {
        mCurrentGuideView = mGuideViews[mCurrentIndex];
        mCurrentGuideView.setOnTouchListener(this);
        mCurrentGuideView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mIsGuideViewAttached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mIsGuideViewAttached = false;
            }
        });

        // Attaching the view fires the listener above, which sets the attached flag.
        mWindowManager.addView(mCurrentGuideView, mLayoutParams);

        mGuideViews[mCurrentIndex].startAnimation();
    }

    public void visible() {
        if (mCurrentGuideView == null) {
            return;
        }

        mCurrentGuideView.setVisibility(View.VISIBLE);

    }

    public void invisible() {
        if (mCurrentGuideView == null) {
            return;
        }

        // GONE rather than INVISIBLE; the view stays attached, so stopGuide can still remove it.
        mCurrentGuideView.setVisibility(View.GONE);
    }

    public void stopGuide() {
        if (mCurrentGuideView != null && mIsGuideViewAttached) {
            mWindowManager.removeViewImmediate(mCurrentGuideView);
        }
    }

    public boolean isTutorialDisplay() {
        if (mCurrentGuideView == null) {
            return false;
        }
        // isShown is false while the view is GONE or not attached to a window.
        return mCurrentGuideView.isShown();
    }

    public String getTutorialName() {
        return mCurrentGuideView.getGuideName();
    }

    // Any touch dismisses the current guide and advances to the next one.
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        stopGuide();

        // Example with three guides: touches at index 0 and 1 advance to 1 and 2, and a touch at
        // index 2 calls onFinished.
        if (mCurrentIndex < mGuideViews.length - 1) {
            mCurrentIndex++;
            initCurrentGuideView();

        } else {
            mOnFinishedTutorial.onFinished();
        }

        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    public void setOnFinishedTutorial(OnFinishedTutorial onFinishedTutorial) {
        mOnFinishedTutorial = onFinishedTutorial;
    }

    public interface OnFinishedTutorial {
        public void onFinished();
    }
}
