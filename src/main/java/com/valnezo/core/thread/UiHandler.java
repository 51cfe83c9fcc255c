package com.valnezo.core.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UiHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private UiHandler() {
    }

    public static void post(Runnable task) {
        handler.post(task);
    }
}
