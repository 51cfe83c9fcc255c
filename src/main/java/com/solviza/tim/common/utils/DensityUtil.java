package com.solviza.tim.common.utils;

import android.content.Context;

/** Density conversions. */
public class DensityUtil {

    /** dp to pixels of this screen, rounded. */
    public static int getMetricsDensity(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
