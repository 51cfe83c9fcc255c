package com.solviza.tim.hxy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solviza.tim.hxy.ImManager;

/**
 * The IM module's settings (its own preference file). A value is stored and read by the type of
 * the default: String, Integer, Boolean, Float or Long.
 */
public class SPUtil {

    private static final String FILE_NAME = "im_settings";

    public static void setParam(String key, Object value) {
        setParam(ImManager.getApp(), key, value);
    }

    public static Object getParam(String key, Object defaultValue) {
        return getParam(ImManager.getApp(), key, defaultValue);
    }

    public static void setParam(Context context, String key, Object value) {
        setParam(prefs(context), key, value);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        return getParam(prefs(context), key, defaultValue);
    }

    /** Stores the value in these preferences by its type. */
    public static void setParam(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Reads the value from these preferences by the type of the default. */
    public static Object getParam(SharedPreferences sp, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
