package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The store's settings and caches: one preferences file per name (sp), as EMM keeps its own. */
public class SharedPrefUtils extends org.sytavik.wbpalmstar.plugin.uexemm.utils.SharedPrefUtils {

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
