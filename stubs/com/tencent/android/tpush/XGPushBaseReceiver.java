package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push SDK (a push service that no registry serves): the base of the
 * app's push receiver. The stand-in service delivers to the receivers in the app's manifest by
 * broadcast, one action a kind, with text extras (so a run can deliver too, e.g. the host
 * console's {@code broadcast}):
 * <ul>
 * <li>{@link #ACTION_MESSAGE}: a pass-through message: content, custom_content;</li>
 * <li>{@link #ACTION_SHOWED}, {@link #ACTION_CLICKED}: a notification shown, clicked: title,
 * content, custom_content;</li>
 * <li>{@link #ACTION_FEEDBACK}: the answer to a call: operation (unregister, set_tag, delete_tag),
 * code (int), tag.</li>
 * </ul>
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("custom_content");
        switch (String.valueOf(intent.getAction())) {
            case ACTION_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(content, customContent));
                break;
            case ACTION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent));
                break;
            case ACTION_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent));
                break;
            case ACTION_FEEDBACK:
                int code = intent.getIntExtra("code", SUCCESS);
                String tag = intent.getStringExtra("tag");
                switch (String.valueOf(intent.getStringExtra("operation"))) {
                    case "unregister":
                        onUnregisterResult(context, code);
                        break;
                    case "set_tag":
                        onSetTagResult(context, code, tag);
                        break;
                    case "delete_tag":
                        onDeleteTagResult(context, code, tag);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
