package dev.android.version.diground.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.android.version.diground.R;

/**
 * A message that shows at most maxCollapsedLines lines with a "see more" toggle under it. The
 * toggle expands it to its full length ("show less" then collapses it again), animating the
 * height. The layout gives its two children: the TextView R.id.textViewMessage holds the text,
 * the TextView R.id.textViewViewMore is the toggle. A text that fits in maxCollapsedLines shows no
 * toggle. In a list, setText reads and the toggle writes the collapsed state of each row in the
 * given SparseBooleanArray under the row's position (collapsed when absent).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_MAX_COLLAPSED_LINES = 4;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    private TextView mTextView;
    private TextView mToggleView;

    private int mMaxCollapsedLines;
    private int mAnimationDuration;
    private float mAnimAlphaStart;
    private Drawable mExpandDrawable;
    private Drawable mCollapseDrawable;

    private boolean mCollapsed = true;
    /** Set by setText: the next measure finds out whether the text needs the toggle. */
    private boolean mRelayout;
    private ValueAnimator mAnimator;

    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mMaxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_COLLAPSED_LINES);
        mAnimationDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        mAnimAlphaStart = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        mExpandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        mCollapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        typedArray.recycle();
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.textViewMessage);
        mToggleView = (TextView) findViewById(R.id.textViewViewMore);
        mToggleView.setOnClickListener(this);
        updateToggle();
    }

    /**
     * Shows text (the view is hidden when it is empty) collapsed or expanded as collapsedStatus
     * holds for position.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        updateToggle();
        mRelayout = true;
        mTextView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRelayout && getVisibility() != View.GONE) {
            mRelayout = false;
            // The whole text is measured first: only a longer text than maxCollapsedLines gets the toggle.
            mToggleView.setVisibility(View.GONE);
            mTextView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mTextView.getLineCount() > mMaxCollapsedLines) {
                mToggleView.setVisibility(View.VISIBLE);
                if (mCollapsed) {
                    mTextView.setMaxLines(mMaxCollapsedLines);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        if (mToggleView.getVisibility() != View.VISIBLE || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        updateToggle();

        final int startHeight = mTextView.getHeight();
        // The full text stays laid out while the height moves; a collapse cuts the lines at the end.
        mTextView.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
        mTextView.measure(MeasureSpec.makeMeasureSpec(mTextView.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int endHeight = mTextView.getMeasuredHeight();
        mTextView.setMaxLines(Integer.MAX_VALUE);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                mTextView.getLayoutParams().height = startHeight + (int) ((endHeight - startHeight) * fraction);
                mTextView.setAlpha(mAnimAlphaStart + (1f - mAnimAlphaStart) * fraction);
                mTextView.requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTextView.setAlpha(1f);
                mTextView.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
                mTextView.requestLayout();
            }
        });
        mAnimator.start();
    }

    private void updateToggle() {
        mToggleView.setText(mCollapsed ? R.string.see_more : R.string.collapse);
        mToggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, mCollapsed ? mExpandDrawable : mCollapseDrawable, null);
    }
}
