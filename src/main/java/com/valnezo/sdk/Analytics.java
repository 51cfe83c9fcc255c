package com.valnezo.sdk;

import android.util.Log;

import com.valnezo.core.callback.PromotionCallback;
import com.valnezo.sdk.ui.action.Action;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The emoji SDK's entry for its background work, its actions, event tracking and promotions.
 * Event tracking and promotions are the emoji vendor's remote analytics and ad services, which are
 * not rebuilt: events go to the log, and no promotion is offered (every request fails).
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "valnezo-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Analytics() {
    }

    /** Runs a request of the SDK on a background thread. */
    public static void runTask(Runnable task) {
        WORKER.execute(task);
    }

    public static void runAction(Action action) {
        action.run();
    }

    public static void trackEvent(String eventId, String action, String actionId, String triggerId, String renderId) {
        Log.i(TAG, eventId + " " + action + " " + actionId + " " + triggerId + " " + renderId);
    }

    public static void fetchPromotion(String stickerCode, PromotionCallback callback) {
        callback.fail(-1, "no promotion");
    }
}
