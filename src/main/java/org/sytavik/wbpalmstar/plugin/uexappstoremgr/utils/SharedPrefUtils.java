package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The store's settings and caches: one preferences file per name (sp). */
public class SharedPrefUtils {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String def) {
        return sp(context, name).getString(key, def);
    }

    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int def) {
        return sp(context, name).getInt(key, def);
    }

    public static void putInt(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        sp(context, name).edit().remove(key).apply();
    }

    /** The text entries of the file, key to value. */
    public static Map<String, String> getAll(Context context, String name) {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> e : sp(context, name).getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                all.put(e.getKey(), (String) e.getValue());
            }
        }
        return all;
    }
}
