package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** EMM's settings: one preferences file per name (sp). */
public class SharedPrefUtils {

    protected static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key) {
        return getString(context, name, key, "");
    }

    public static String getString(Context context, String name, String key, String def) {
        return sp(context, name).getString(key, def);
    }

    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        return sp(context, name).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int def) {
        return sp(context, name).getInt(key, def);
    }

    public static long getLong(Context context, String name, String key, long def) {
        return sp(context, name).getLong(key, def);
    }

    /** keys[i] gets values[i]. */
    public static void putStringArray(Context context, String name, String[] keys, String[] values) {
        SharedPreferences.Editor editor = sp(context, name).edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.apply();
    }

    public static void clear(Context context, String name) {
        sp(context, name).edit().clear().apply();
    }
}
