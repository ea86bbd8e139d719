/*
 * Second bury-capsule step: clears a circle at the centre of the default display from the dim
 * overlay. The display size is read once in the constructor, which needs an Activity context
 * because it casts to reach the window manager.
 */
package dev.android.version.diground.guide.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import dev.android.version.diground.R;
import dev.android.version.diground.common.MeasureConvertUtils;
import dev.android.version.diground.guide.GuideView;

public class BuryCapsuleStep2 extends GuideView {
    private int mPosMiddleY;
    private int mPosMiddleX;

    public BuryCapsuleStep2(Context context) {
        super(context, "addGuide", R.anim.fade_in);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = ((Activity) context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080×1920 display gives the centre (540, 960); odd sizes round down.
        mPosMiddleX = displayMetrics.widthPixels / 2;
        mPosMiddleY = displayMetrics.heightPixels / 2;
    }

    @Override
    protected View getView() {
        View view = inflate(getContext(), R.layout.tutorial_bury_capsule_step2, null);
        setGravity(Gravity.RIGHT);
        return view;
    }

    @Override
    protected void drawTransparentShape(Canvas c, Paint p) {
        // The radius is 100 dp converted to pixels by MeasureConvertUtils.
        c.drawCircle(mPosMiddleX, mPosMiddleY, MeasureConvertUtils.convertDpToPixel(100f), p);
    }

}
