package com.solviza.tim.hxy.util;

import android.view.ViewGroup;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.content.Context;

/** Screen sizes. */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The view group as drawn, as a bitmap; null when it has no size yet. */
    public static Bitmap shotViewGroup(ViewGroup viewGroup) {
        if (viewGroup.getWidth() <= 0 || viewGroup.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        viewGroup.draw(canvas);
        return bitmap;
    }
}
