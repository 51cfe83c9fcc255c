package com.solviza.tim.hxy.util;

import android.app.Activity;
import android.view.View;

/** Status bar helpers of the IM screens. */
public final class BarUtils {

    private BarUtils() {
    }

    /** Dark status bar icons on a light bar (true), or light icons (false). */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isLightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
