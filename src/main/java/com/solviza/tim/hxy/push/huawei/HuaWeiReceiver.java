package com.solviza.tim.hxy.push.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solviza.tim.hxy.push.PushUtil;

/** Receives the Huawei push broadcasts that PushUtil registers it for: a tapped IM notice opens the conversation list. */
public class HuaWeiReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICK.equals(intent.getAction())) {
            PushUtil.handleHuaWeiClick(context, intent.getExtras());
        }
    }
}
