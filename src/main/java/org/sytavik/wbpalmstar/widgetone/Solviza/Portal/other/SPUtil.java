package org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push plug-in's preferences, in a file of their own (the IM module keeps its own "PushMsg"
 * in another one). Values are kept as text, the only kind the plug-in stores.
 */
public class SPUtil {
    private static final String FILE_NAME = "xg_push";

    public static void setParam(Context context, String key, Object object) {
        prefs(context).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return prefs(context).getString(key, (String) defaultObject);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
