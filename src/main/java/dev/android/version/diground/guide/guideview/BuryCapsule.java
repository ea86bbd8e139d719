/*
 * Highlights a single marker view by clearing its rectangle, taken from the marker's position in
 * its window and its current size, from the dim overlay over the bury-capsule tutorial layout.
 */
package dev.android.version.diground.guide.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dev.android.version.diground.R;
import dev.android.version.diground.guide.GuideView;

public class BuryCapsule extends GuideView {
    private View mLightedItem;

    public BuryCapsule(Context context, View marker) {
        super(context, "addGuide", R.anim.fade_in);
        mLightedItem = marker;
    }

    @Override
    protected View getView() {
        View view = inflate(getContext(), R.layout.tutorial_bury_capsule, null);
        setGravity(Gravity.RIGHT);
        return view;
    }

    @Override
    protected void drawTransparentShape(Canvas c, Paint p) {
        if (mLightedItem != null) {
            int[] x = new int[2];
            // Example: a marker at (40, 600) sized 100×50 clears the rectangle from (40, 600) to
            // (140, 650).
            mLightedItem.getLocationInWindow(x);
            c.drawRect(x[0], x[1], x[0] + mLightedItem.getWidth(), x[1] + mLightedItem.getHeight(), p);
        }
    }
}
