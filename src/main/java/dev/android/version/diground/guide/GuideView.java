/*
 * Base for a full-window tutorial overlay in which a subclass supplies the content view and a
 * shape to leave undimmed. The content is inflated in the constructor and stretched over the whole
 * view. Each draw fills an off-screen bitmap with translucent black, clears the subclass shape out
 * of it with a CLEAR-mode paint, and draws the result beneath the children.
 */
package dev.android.version.diground.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public abstract class GuideView extends LinearLayout {
    private Paint mPaint;
    private Paint mTransparentPaint;
    private Canvas mTemp;
    private Bitmap mBitmap;
    private Point mMarker;

    private int mOffsetX;
    private int mOffsetY;
    private Gravity mGravity;
    private int mActionbarHeight;
    private int mAnimation;
    private View mGuideView;
    private Context mContext;
    private String mGuideName;

    public GuideView(Context context, String guideName, int animation) {
        super(context);
        mAnimation = animation;
        mGravity = Gravity.CENTER;
        mGuideName = guideName;

        // The action bar height is stored only when the theme defines actionBarSize; otherwise it
        // stays 0.
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            setActionBarHeight(TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                    .getDisplayMetrics()));
        }

        mContext = context;
        // getView runs inside this constructor, before subclass fields are assigned, so overrides
        // must not read them.
        mGuideView = getView();
        addView(mGuideView);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        // Alpha 100 of 255; the same paint is reused for the bitmap draw in onDraw.
        mPaint.setAlpha(100);

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(getResources().getColor(
                android.R.color.transparent));
        // CLEAR zeroes every pixel the shape covers, punching a fully transparent hole in the
        // dimmed bitmap.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // ViewGroups skip onDraw by default; without this the overlay would never be painted.
        setWillNotDraw(false);
    }

    protected abstract View getView();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recreated at every size change so the bitmap matches the view; onDraw draws into it.
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        mTemp = new Canvas(mBitmap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The child fills the full bounds instead of following LinearLayout's own arrangement.
        mGuideView.layout(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dim the whole view, then clear the highlighted area out of the overlay.
        mBitmap.eraseColor(Color.TRANSPARENT);
        mTemp.drawRect(0, 0, mTemp.getWidth(), mTemp.getHeight(), mPaint);
        drawTransparentShape(mTemp, mTransparentPaint);

        // Drawing with mPaint applies its alpha a second time, so dimmed areas end near 100 × 100
        // / 255 ≈ 39 alpha. Children are drawn after onDraw, so the guide content sits above the
        // overlay.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        super.onDraw(canvas);
    }

    protected abstract void drawTransparentShape(Canvas c, Paint p);

    private void setActionBarHeight(int actionBarHeight) {
        mActionbarHeight = actionBarHeight;
    }

    public void startAnimation() {
        Animation guideAnimation = AnimationUtils.loadAnimation(mContext, mAnimation);
        mGuideView.startAnimation(guideAnimation);
    }
    
    public String getGuideName() {
        return mGuideName;
    }

    public enum Gravity
    {
        LEFT, CENTER, RIGHT
    }

    public void setGravity(Gravity gravity) {
        mGravity = gravity;
    }

    public interface OnTutorialTouch {
        public void onTouched();
    }
}
