/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A Facebook user's picture. Pictures come from Facebook's servers, which the stand-in has not,
 * so every profile shows the same blank (grey) picture.
 */
public class ProfilePictureView extends FrameLayout {

    private String mProfileId;

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable blank = new ShapeDrawable(new OvalShape());
        blank.getPaint().setColor(Color.LTGRAY);
        int size = (int) (50 * context.getResources().getDisplayMetrics().density);
        blank.setIntrinsicWidth(size);
        blank.setIntrinsicHeight(size);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(blank);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The Facebook user id whose picture is shown; null for none. */
    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }
}
