package com.solviza.tim.hxy.util;

import android.graphics.Color;
import android.view.Window;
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

    /** Lays the screen out under a transparent status bar with dark icons. */
    public static void setLightModeAndFullscreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
