package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.util.Log;

/** The store's log; the flag of the debug calls turns a line on. */
public class LogUtils {

    private static final String TAG = "uexAppStoreMgr";

    public static void logDebug(boolean on, String msg) {
        if (on) {
            Log.d(TAG, msg);
        }
    }

    public static void logDebugO(boolean on, String msg) {
        logDebug(on, msg);
    }

    public static void logErrorO(String msg) {
        Log.e(TAG, msg);
    }

    public static void oe(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
