package com.megvii.apo.util;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "apo";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
