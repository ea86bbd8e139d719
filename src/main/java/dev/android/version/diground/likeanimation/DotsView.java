package dev.android.version.diground.likeanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The burst of LikeButtonView: two rings of coloured dots fly out from the centre as the progress
 * goes from 0 to 1, the outer ring of big dots to the edge of the view, the inner ring of small
 * dots (turned half a step) to half way. The dots grow at first, then shrink and fade out.
 */
public class DotsView extends View {

    private static final int DOTS_COUNT = 7;
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFF44336};

    public static final Property<DotsView, Float> DOTS_PROGRESS =
            new Property<DotsView, Float>(Float.class, "dotsProgress") {
                @Override
                public Float get(DotsView view) {
                    return view.mProgress;
                }

                @Override
                public void set(DotsView view, Float value) {
                    view.setCurrentProgress(value);
                }
            };

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    public void setCurrentProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress <= 0f || mProgress >= 1f) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float maxDotSize = Math.min(getWidth(), getHeight()) / 20f;
        float maxDistance = Math.min(getWidth(), getHeight()) / 2f - maxDotSize;

        // fast at first, slowing down towards the end
        float distance = maxDistance * (1f - (1f - mProgress) * (1f - mProgress));
        // grows over the first 30 %, then shrinks to nothing
        float size = mProgress < 0.3f ? maxDotSize * mProgress / 0.3f : maxDotSize * (1f - mProgress) / 0.7f;
        // fades out over the last 40 %
        int alpha = mProgress < 0.6f ? 255 : (int) (255 * (1f - mProgress) / 0.4f);

        double step = 2 * Math.PI / DOTS_COUNT;
        for (int i = 0; i < DOTS_COUNT; i++) {
            double angle = i * step;
            mDotPaint.setColor(COLORS[i % COLORS.length]);
            mDotPaint.setAlpha(alpha);
            canvas.drawCircle(centerX + (float) (distance * Math.cos(angle)),
                    centerY + (float) (distance * Math.sin(angle)), size, mDotPaint);

            angle += step / 2;
            mDotPaint.setColor(COLORS[(i + 1) % COLORS.length]);
            mDotPaint.setAlpha(alpha);
            canvas.drawCircle(centerX + (float) (distance / 2 * Math.cos(angle)),
                    centerY + (float) (distance / 2 * Math.sin(angle)), size / 2, mDotPaint);
        }
    }
}
