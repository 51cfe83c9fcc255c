package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * The SDK's log: debug lines only while logging is enabled, errors always.
 */
public class LogUtil {

    private static final String TAG = "epass";
    private static final LogUtil INSTANCE = new LogUtil();
    private boolean enabled;

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void logEnable(boolean enable) {
        enabled = enable;
    }

    public void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
