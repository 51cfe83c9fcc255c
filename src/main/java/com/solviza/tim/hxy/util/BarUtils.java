package com.solviza.tim.hxy.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** The status bar's look. */
public class BarUtils {

    /** Dark status bar icons and text on a light bar (true), or light ones (false). */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = isLightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
