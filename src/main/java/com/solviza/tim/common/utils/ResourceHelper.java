package com.solviza.tim.common.utils;

import android.content.Context;

/** Resource helpers. */
public class ResourceHelper {

    public static int fromDPToPix(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
