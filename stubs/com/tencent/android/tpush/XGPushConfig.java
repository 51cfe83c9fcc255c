package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent XG push SDK's settings (a push service that no registry serves). The
 * stand-in service has no vendor channels and no log to switch, so each setting is accepted and
 * changes nothing.
 */
public class XGPushConfig {

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void setHuaweiDebug(boolean on) {
    }

    public static void enableOtherPush(Context context, boolean on) {
    }

    public static void enableDebug(Context context, boolean on) {
    }
}
