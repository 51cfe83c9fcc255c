package com.solviza.tim.hxy.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/** Status bar helpers. */
public class BarUtils {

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
