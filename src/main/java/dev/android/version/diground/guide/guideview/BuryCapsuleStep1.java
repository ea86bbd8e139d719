/*
 * First bury-capsule step: shows its tutorial layout over an evenly dimmed overlay, since its
 * shape method draws nothing and no area is cleared.
 */
package dev.android.version.diground.guide.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dev.android.version.diground.R;
import dev.android.version.diground.guide.GuideView;

public class BuryCapsuleStep1 extends GuideView {
    public BuryCapsuleStep1(Context context) {
        super(context, "addGuide", R.anim.fade_in);
    }

    @Override
    protected View getView() {
        View view = inflate(getContext(), R.layout.tutorial_bury_capsule_step1, null);
        // setGravity runs during the base constructor and replaces its CENTER default.
        setGravity(Gravity.RIGHT);
        return view;
    }

    @Override
    protected void drawTransparentShape(Canvas c, Paint p) {
    }
}
