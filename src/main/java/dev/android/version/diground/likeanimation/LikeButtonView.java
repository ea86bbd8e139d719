package dev.android.version.diground.likeanimation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dev.android.version.diground.R;

/**
 * The like star of the capsule rows (layout view_like_button): grey when unchecked (like_1), red
 * when checked (like_2). setChecked sets the state without animation. A click, also
 * performClick() on a view made non-clickable, toggles the state; turning it on plays the like
 * animation: a ring (CircleView) opens, the star pops up and a burst of dots (DotsView) flies out.
 */
public class LikeButtonView extends FrameLayout implements View.OnClickListener {

    private final ImageView mStar;
    private final CircleView mCircle;
    private final DotsView mDots;

    private boolean mIsChecked;
    private AnimatorSet mAnimatorSet;

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_like_button, this, true);
        mStar = (ImageView) findViewById(R.id.ivStar);
        mCircle = (CircleView) findViewById(R.id.vCircle);
        mDots = (DotsView) findViewById(R.id.vDotsView);
        setOnClickListener(this);
    }

    /**
     * Sets the state without animation. The state it already has is left alone, so an animation
     * started by the click that set it plays on.
     */
    public void setChecked(boolean checked) {
        if (checked != mIsChecked) {
            mIsChecked = checked;
            stopAnimation();
            mStar.setImageResource(mIsChecked ? R.drawable.like_2 : R.drawable.like_1);
        }
    }

    @Override
    public void onClick(View view) {
        mIsChecked = !mIsChecked;
        stopAnimation();
        mStar.setImageResource(mIsChecked ? R.drawable.like_2 : R.drawable.like_1);
        if (!mIsChecked) {
            return;
        }

        mStar.setScaleX(0.2f);
        mStar.setScaleY(0.2f);

        ObjectAnimator outerCircle = ObjectAnimator.ofFloat(mCircle, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
        outerCircle.setDuration(250);
        outerCircle.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator innerCircle = ObjectAnimator.ofFloat(mCircle, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
        innerCircle.setDuration(200);
        innerCircle.setStartDelay(200);
        innerCircle.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator starScaleX = ObjectAnimator.ofFloat(mStar, View.SCALE_X, 0.2f, 1f);
        starScaleX.setDuration(350);
        starScaleX.setStartDelay(250);
        starScaleX.setInterpolator(new OvershootInterpolator(4f));

        ObjectAnimator starScaleY = ObjectAnimator.ofFloat(mStar, View.SCALE_Y, 0.2f, 1f);
        starScaleY.setDuration(350);
        starScaleY.setStartDelay(250);
        starScaleY.setInterpolator(new OvershootInterpolator(4f));

        ObjectAnimator dots = ObjectAnimator.ofFloat(mDots, DotsView.DOTS_PROGRESS, 0f, 1f);
        dots.setDuration(900);
        dots.setStartDelay(50);
        dots.setInterpolator(new DecelerateInterpolator());

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(outerCircle, innerCircle, starScaleX, starScaleY, dots);
        mAnimatorSet.start();
    }

    /** Ends a running like animation and clears the ring and the dots. */
    private void stopAnimation() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        mCircle.setOuterCircleRadiusProgress(0f);
        mCircle.setInnerCircleRadiusProgress(0f);
        mDots.setCurrentProgress(0f);
        mStar.setScaleX(1f);
        mStar.setScaleY(1f);
    }
}
