package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the IM SDK: runs work on the main thread. */
public class ECHandlerHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postRunnOnUI(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
