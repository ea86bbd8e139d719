package dev.android.version.diground.common;

import android.content.res.Resources;

/**
 * Unit conversions on the screen's display metrics.
 */
public class MeasureConvertUtils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
