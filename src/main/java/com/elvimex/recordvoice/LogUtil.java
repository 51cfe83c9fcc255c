package com.elvimex.recordvoice;

import android.util.Log;

/**
 * Debug log of the voice recorder.
 */
public class LogUtil {

    private static final String TAG = "RecordVoice";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
