package dev.android.version.diground.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dev.android.version.diground.R;

/**
 * The pull-to-refresh header of WaterDropListView (layout waterdroplistview_header). Its visible
 * height follows the pull: below the stretch height the drop is round, up to the ready height it
 * stretches, beyond that it is ready to refresh on release. While refreshing a progress bar
 * replaces the drop.
 */
public class WaterDropListViewHeader extends LinearLayout {

    public enum State {
        NORMAL, STRETCH, READY, REFRESHING
    }

    private final View mContainer;
    private final WaterDropView mWaterDropView;
    private final View mProgressBar;
    private final int mStretchHeight;
    private final int mReadyHeight;
    private State mState = State.NORMAL;

    public WaterDropListViewHeader(Context context) {
        super(context);
        mContainer = LayoutInflater.from(context).inflate(R.layout.waterdroplistview_header, this, false);
        // the header starts hidden: only the container's height changes, this layout wraps it
        addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mWaterDropView = (WaterDropView) mContainer.findViewById(R.id.waterdroplist_waterdrop);
        mProgressBar = mContainer.findViewById(R.id.waterdroplist_header_progressbar);
        float density = context.getResources().getDisplayMetrics().density;
        mStretchHeight = (int) (50 * density);
        mReadyHeight = (int) (100 * density);
    }

    /** The height the header keeps while refreshing. */
    public int getStretchHeight() {
        return mStretchHeight;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        if (state == State.REFRESHING) {
            mWaterDropView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mWaterDropView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    /** Shows height pixels of the header; out of refreshing this also sets the pull state. */
    public void setVisibleHeight(int height) {
        height = Math.max(0, height);
        mContainer.getLayoutParams().height = height;
        mContainer.requestLayout();
        if (mState == State.REFRESHING) {
            return;
        }
        if (height < mStretchHeight) {
            setState(State.NORMAL);
            mWaterDropView.updateComplete(0f);
        } else if (height < mReadyHeight) {
            setState(State.STRETCH);
            mWaterDropView.updateComplete((height - mStretchHeight) / (float) (mReadyHeight - mStretchHeight));
        } else {
            setState(State.READY);
            mWaterDropView.updateComplete(1f);
        }
    }
}
