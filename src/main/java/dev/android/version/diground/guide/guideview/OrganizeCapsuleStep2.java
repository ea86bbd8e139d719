/*
 * Second organize-capsule step: clears a circle over a marker view on the dim overlay, sized from
 * the marker's width.
 */
package dev.android.version.diground.guide.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dev.android.version.diground.R;
import dev.android.version.diground.guide.GuideView;

public class OrganizeCapsuleStep2 extends GuideView {
    private View mLightedItem;

    public OrganizeCapsuleStep2(Context context, View marker) {
        super(context, "addGuide", R.anim.fade_in);
        mLightedItem = marker;
    }

    @Override
    protected View getView() {
        View view = inflate(getContext(), R.layout.tutorial_organize_capsule_step2, null);
        setGravity(Gravity.RIGHT);
        return view;
    }

    @Override
    protected void drawTransparentShape(Canvas c, Paint p) {

        if (mLightedItem != null) {
            int width = mLightedItem.getWidth();
            int x[] = new int[2];
            mLightedItem.getLocationInWindow(x);
            // The width serves as the diameter on both axes, so the centre lies one half-width
            // right of and below the top-left corner. Example: an 80 px wide marker at (200, 300)
            // gives centre (240, 340) and radius 40.
            c.drawCircle(x[0] + width / 2, x[1] + width / 2, width / 2, p);
        }
    }
}
