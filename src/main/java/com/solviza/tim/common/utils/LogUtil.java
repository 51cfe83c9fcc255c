package com.solviza.tim.common.utils;

import android.util.Log;

/** Log lines of the IM module. */
public class LogUtil {

    private static final String TAG = "TIM";

    public static String getLogUtilsTag(Class<?> cls) {
        return TAG + "." + cls.getSimpleName();
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
