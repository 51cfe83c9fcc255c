package com.valnezo.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and dp conversions.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** out[0] the width, out[1] the height, in pixels. */
    public static void getScreenSize(Context context, int[] out) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        out[0] = metrics.widthPixels;
        out[1] = metrics.heightPixels;
    }
}
