/*
 * First organize-capsule step: clears a band across the top of the overlay. The band's width
 * follows the display width, which is read once from an Activity context in the constructor.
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
import dev.android.version.diground.guide.GuideView;

public class OrganizeCapsuleStep1 extends GuideView {
    private int mDeviceWidth;

    public OrganizeCapsuleStep1(Context context) {
        super(context, "addGuide", R.anim.fade_in);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = ((Activity) context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        mDeviceWidth = displayMetrics.widthPixels;

    }

    @Override
    protected View getView() {
        View view = inflate(getContext(), R.layout.tutorial_organize_capsule_step1, null);
        setGravity(Gravity.RIGHT);
        return view;
    }

    @Override
    protected void drawTransparentShape(Canvas c, Paint p) {
        // Pixel values, not dp: 10 px insets on the left, top and right, with the bottom edge at
        // 350. Example: a 1080 px wide display clears (10, 10) to (1070, 350).
        c.drawRect(10, 10, mDeviceWidth - 10, 350, p);

    }

}
