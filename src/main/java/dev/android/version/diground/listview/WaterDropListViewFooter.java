/*
 * Inflates the footer layout into this LinearLayout once and keeps its content, progress bar and
 * hint views. setState swaps the hint text and the progress bar, setBottomMargin lifts the
 * content, and hide/show switch its height between 0 and wrap-content. All three change the
 * content view's layout params, so the outer layout only wraps whatever size the content takes.
 */
package dev.android.version.diground.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.android.version.diground.R;

/**
 * The load-more footer of WaterDropListView (layout waterdroplistview_footer): "load more",
 * "release to load more" while pulled up far enough, a progress bar while loading. Pulling up
 * lifts its content by a bottom margin; hidden, it takes no height.
 */
public class WaterDropListViewFooter extends LinearLayout {

    /**
     * NORMAL and READY differ only in the hint text; LOADING replaces the hint with the progress
     * bar.
     */
    public enum State {
        NORMAL, READY, LOADING
    }

    private final View mContentView;
    private final View mProgressBar;
    private final TextView mHintView;

    public WaterDropListViewFooter(Context context) {
        super(context);
        addView(LayoutInflater.from(context).inflate(R.layout.waterdroplistview_footer, this, false));
        mContentView = findViewById(R.id.waterdroplistview_footer_content);
        mProgressBar = findViewById(R.id.waterdroplistview_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.waterdroplistview_footer_hint_textview);
    }

    public void setState(State state) {
        if (state == State.LOADING) {
            // INVISIBLE rather than GONE keeps the hint's space, so the footer keeps its size when
            // loading starts.
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            // Any state that is not READY and reaches this branch, which here is only NORMAL,
            // shows the normal text.
            mHintView.setText(state == State.READY ? R.string.listfooterview_ready : R.string.listfooterview_normal);
        }
    }

    public int getBottomMargin() {
        return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Negative input is clamped, so setBottomMargin(-30) gives a margin of 0.
        params.bottomMargin = Math.max(0, height);
        mContentView.setLayoutParams(params);
    }

    public void hide() {
        // The params object is changed in place, so requestLayout is what makes the new height
        // take effect.
        mContentView.getLayoutParams().height = 0;
        mContentView.requestLayout();
    }

    public void show() {
        mContentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView.requestLayout();
    }
}
