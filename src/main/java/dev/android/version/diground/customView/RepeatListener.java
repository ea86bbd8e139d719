/*
 * A Handler on the main looper runs one self-reposting Runnable. mDownView is both the view to
 * click and the "still held" flag that the Runnable checks.
 */
package dev.android.version.diground.customView;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Repeats a click while the view is held: one click at once, the next after initialInterval ms,
 * then one every normalInterval ms until the finger is lifted.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mInitialInterval;
    private final int mNormalInterval;
    private final View.OnClickListener mClickListener;
    private View mDownView;

    /**
     * The Runnable posts its next run before clicking, so the interval counts from the post and
     * not from the end of the click's work.
     */
    private final Runnable mHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownView != null) {
                mHandler.postDelayed(this, mNormalInterval);
                mClickListener.onClick(mDownView);
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        mInitialInterval = initialInterval;
        mNormalInterval = normalInterval;
        mClickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pending run is cleared first, so a new press never starts a second chain.
                // With intervals of 400 and 100, clicks come at 0, 400, 500, 600 ms and so on.
                mHandler.removeCallbacks(mHandlerRunnable);
                mHandler.postDelayed(mHandlerRunnable, mInitialInterval);
                mDownView = view;
                mDownView.setPressed(true);
                mClickListener.onClick(view);
                // Returning true claims the gesture, so UP and CANCEL come back to this listener.
                // MOVE falls through to return false.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing mDownView as well stops a run that is already past removal.
                mHandler.removeCallbacks(mHandlerRunnable);
                if (mDownView != null) {
                    mDownView.setPressed(false);
                }
                mDownView = null;
                return true;
        }
        return false;
    }
}
