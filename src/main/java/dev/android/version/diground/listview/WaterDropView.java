package dev.android.version.diground.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import dev.android.version.diground.R;

/**
 * The drop in the header of WaterDropListView. Unstretched it is one circle of max_circle_radius
 * at (topcircle_x, topcircle_y). As the stretch goes from 0 to 1 a second circle leaves it and
 * moves to (bottomcircle_x, bottomcircle_y), shrinking to min_circle_radius, joined to the top
 * circle by a neck that narrows; the top circle shrinks a little too.
 */
public class WaterDropView extends View {

    private float mTopCircleX;
    private float mTopCircleY;
    private float mBottomCircleX;
    private float mBottomCircleY;
    private float mMinCircleRadius;
    private float mMaxCircleRadius;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mPercent;

    public WaterDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterDropView);
        mMaxCircleRadius = typedArray.getDimension(R.styleable.WaterDropView_max_circle_radius, 15 * density);
        mMinCircleRadius = typedArray.getDimension(R.styleable.WaterDropView_min_circle_radius, 5 * density);
        mTopCircleX = typedArray.getDimension(R.styleable.WaterDropView_topcircle_x, mMaxCircleRadius);
        mTopCircleY = typedArray.getDimension(R.styleable.WaterDropView_topcircle_y, mMaxCircleRadius);
        mBottomCircleX = typedArray.getDimension(R.styleable.WaterDropView_bottomcircle_x, mTopCircleX);
        mBottomCircleY = typedArray.getDimension(R.styleable.WaterDropView_bottomcircle_y, mTopCircleY + 3 * mMaxCircleRadius);
        mPaint.setColor(typedArray.getColor(R.styleable.WaterDropView_waterdrop_color, Color.GRAY));
        typedArray.recycle();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Stretches the drop: 0 is a single circle, 1 the drop at its longest. */
    public void updateComplete(float percent) {
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float topRadius = mMaxCircleRadius - (mMaxCircleRadius - mMinCircleRadius) * 0.25f * mPercent;
        canvas.drawCircle(mTopCircleX, mTopCircleY, topRadius, mPaint);
        if (mPercent <= 0f) {
            return;
        }
        float bottomRadius = mMaxCircleRadius - (mMaxCircleRadius - mMinCircleRadius) * mPercent;
        float bottomX = mTopCircleX + (mBottomCircleX - mTopCircleX) * mPercent;
        float bottomY = mTopCircleY + (mBottomCircleY - mTopCircleY) * mPercent;
        canvas.drawCircle(bottomX, bottomY, bottomRadius, mPaint);

        // Each side is a quadratic curve from the top circle to the bottom one; its control point
        // is placed so that the curve passes the middle at neckHalfWidth from the centre line.
        float neckHalfWidth = bottomRadius * (1f - 0.4f * mPercent);
        float control = (4 * neckHalfWidth - topRadius - bottomRadius) / 2;
        float middleX = (mTopCircleX + bottomX) / 2;
        float middleY = (mTopCircleY + bottomY) / 2;
        mPath.reset();
        mPath.moveTo(mTopCircleX - topRadius, mTopCircleY);
        mPath.quadTo(middleX - control, middleY, bottomX - bottomRadius, bottomY);
        mPath.lineTo(bottomX + bottomRadius, bottomY);
        mPath.quadTo(middleX + control, middleY, mTopCircleX + topRadius, mTopCircleY);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
