package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.util.Log;

/** EMM's log. */
public class LogUtils {

    private static final String TAG = "uexEMM";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebugO(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void oe(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
