/*
 * Two Property objects let ObjectAnimator drive the outer and inner progress. Each setter stores
 * its value and invalidates the view. onDraw turns both progresses into radii, as fractions of
 * half the smaller view side, and draws the area between them as one thick stroked circle. Only
 * the outer setter changes the paint colour, so the colour follows the outer progress alone.
 */
package dev.android.version.diground.likeanimation;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The ring behind the star of LikeButtonView: a disc grows from the centre (outer progress
 * 0 to 1) while its colour turns from orange to red, then a hole grows inside it (inner progress
 * 0 to 1) until only a vanishing ring is left.
 */
public class CircleView extends View {

    private static final int START_COLOR = 0xFFFF5722;
    private static final int END_COLOR = 0xFFE53935;

    /**
     * get reads the field directly; set goes through the setter, so the colour and the redraw
     * follow.
     */
    public static final Property<CircleView, Float> OUTER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "outerCircleRadiusProgress") {
                @Override
                public Float get(CircleView view) {
                    return view.mOuterCircleRadiusProgress;
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setOuterCircleRadiusProgress(value);
                }
            };

    public static final Property<CircleView, Float> INNER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "innerCircleRadiusProgress") {
                @Override
                public Float get(CircleView view) {
                    return view.mInnerCircleRadiusProgress;
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setInnerCircleRadiusProgress(value);
                }
            };

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    private float mOuterCircleRadiusProgress;
    private float mInnerCircleRadiusProgress;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke style lets a single drawCircle paint a ring instead of a disc. The stroke
        // width is set on each frame in onDraw.
        mCirclePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOuterCircleRadiusProgress(float progress) {
        mOuterCircleRadiusProgress = progress;
        // The progress is clamped to 0..1 only for the colour: an overshoot such as 1.2 keeps
        // END_COLOR, while the radius uses the raw value.
        mCirclePaint.setColor((Integer) mArgbEvaluator.evaluate(Math.min(Math.max(progress, 0f), 1f), START_COLOR, END_COLOR));
        invalidate();
    }

    public void setInnerCircleRadiusProgress(float progress) {
        mInnerCircleRadiusProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float outerRadius = mOuterCircleRadiusProgress * maxRadius;
        float innerRadius = mInnerCircleRadiusProgress * maxRadius;
        // Nothing is drawn once the hole reaches the disc, nor when both progresses are 0.
        if (outerRadius <= innerRadius) {
            return;
        }
        // a stroke as wide as the ring, centred between both radii
        mCirclePaint.setStrokeWidth(outerRadius - innerRadius);
        // For example, a 100 px view with outer 0.8 and inner 0.4 gives radii 40 and 20: a 20 px
        // stroke centred on radius 30, covering 20 to 40.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (outerRadius + innerRadius) / 2f, mCirclePaint);
    }
}
