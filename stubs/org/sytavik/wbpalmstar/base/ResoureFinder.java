package org.sytavik.wbpalmstar.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for the engine's resource finder: drawables by name in the app package. */
public class ResoureFinder {

    private final Context mContext;

    private ResoureFinder(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ResoureFinder getInstance(Context context) {
        return new ResoureFinder(context);
    }

    public Drawable getDrawable(String name) {
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        return mContext.getResources().getDrawable(id, null);
    }
}
