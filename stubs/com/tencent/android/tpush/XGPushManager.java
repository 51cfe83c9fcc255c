package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Tencent XG push SDK's entry point (a push service that no registry serves). It
 * answers each call on the main thread, as the service does: account calls through the callback
 * given (data: this device's token), tag calls and unregistering by broadcast to the app's
 * receivers (see {@link XGPushBaseReceiver}). An empty account or tag fails with
 * {@link #ERROR_EMPTY}; anything else succeeds.
 */
public class XGPushManager {

    public static final int ERROR_EMPTY = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String TOKEN = UUID.randomUUID().toString();

    public static void bindAccount(Context context, String account) {
        bindAccount(context, account, null);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        answer(account, callback);
    }

    public static void appendAccount(Context context, String account) {
        appendAccount(context, account, null);
    }

    public static void appendAccount(Context context, String account, XGIOperateCallback callback) {
        answer(account, callback);
    }

    public static void delAccount(Context context, String account) {
        delAccount(context, account, null);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        answer(account, callback);
    }

    public static void setTag(Context context, String tag) {
        feedback(context, "set_tag", tag);
    }

    public static void deleteTag(Context context, String tag) {
        feedback(context, "delete_tag", tag);
    }

    public static void unregisterPush(Context context) {
        feedback(context, "unregister", null);
    }

    private static void answer(final String account, final XGIOperateCallback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    callback.onFail(null, ERROR_EMPTY, "account is empty");
                } else {
                    callback.onSuccess(TOKEN, 0);
                }
            }
        });
    }

    private static void feedback(Context context, String operation, String tag) {
        final Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra("operation", operation)
                .putExtra("tag", tag)
                .putExtra("code", "unregister".equals(operation) || !TextUtils.isEmpty(tag) ? XGPushBaseReceiver.SUCCESS : ERROR_EMPTY);
        final Context app = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }
}
