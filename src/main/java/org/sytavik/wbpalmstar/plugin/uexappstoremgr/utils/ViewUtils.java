package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;
import android.widget.Toast;

public class ViewUtils {

    /** The width of one of cols tiles across width page pixels, in device pixels. */
    public static int getTileItemWidth(int width, int cols, float scale) {
        return (int) (width * scale / cols);
    }

    /** The height of one of rows tiles in height page pixels, less the reserved device pixels. */
    public static int getTileItemHight(int height, int reserved, int rows, float scale) {
        return (int) ((height * scale - reserved) / rows);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
