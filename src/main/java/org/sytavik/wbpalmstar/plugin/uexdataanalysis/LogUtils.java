package org.sytavik.wbpalmstar.plugin.uexdataanalysis;

import android.util.Log;

/** The data-analysis log. */
public class LogUtils {

    private static final String TAG = "uexDataAnalysis";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void o(String msg) {
        Log.d(TAG, msg);
    }

    public static void oe(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
