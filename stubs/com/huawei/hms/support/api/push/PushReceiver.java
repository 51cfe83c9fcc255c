package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Huawei HMS push receiver (a push service that no registry serves). The stand-in
 * service delivers to the receivers in the app's manifest by broadcast, with text extras (so a run
 * can deliver too, e.g. the host console's {@code broadcast}): {@link #ACTION_MESSAGE} carries a
 * pass-through message in msg_data (UTF-8) to onPushMsg; {@link #ACTION_CLICK} hands the click of a
 * notification, with all its extras, to onEvent. The other calls do nothing unless overridden.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";

    /** What happened to a notification. */
    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            String msg = extras.getString("msg_data", "");
            onPushMsg(context, msg.getBytes(StandardCharsets.UTF_8), extras);
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }
}
