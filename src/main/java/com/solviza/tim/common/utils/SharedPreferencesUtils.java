package com.solviza.tim.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solviza.tim.hxy.util.SPUtil;

/** Values kept for the signed-in device (by the type of the default: String, Integer, Boolean, Float, Long). */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object value) {
        SPUtil.setParam(prefs(context), key, value);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        return SPUtil.getParam(prefs(context), key, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
