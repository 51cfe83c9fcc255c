package com.ixdetec.baseframe.file;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp to pixels on the device's display.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
