package org.sytavik.wbpalmstar.engine.universalex;

import android.content.Context;

/**
 * Stand-in for the engine's resource look-up: resources by name in the app package.
 */
public class EUExUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? "" : sContext.getString(id);
    }

    public static int getResLayoutID(String name) {
        return getId(name, "layout");
    }

    public static int getResIdID(String name) {
        return getId(name, "id");
    }

    public static int getResDrawableID(String name) {
        return getId(name, "drawable");
    }

    public static int getResColorID(String name) {
        return getId(name, "color");
    }

    private static int getId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
