package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * Stand-in for the IM SDK's broadcast receiver base: the SDK broadcasts the account's other
 * devices (action ACTION_MULTI_DEVICE, to the app's package) and this hands them on.
 */
public abstract class ECNotifyReceiver extends BroadcastReceiver {

    public static final String ACTION_MULTI_DEVICE = "com.yuntongxun.ecsdk.MULTI_DEVICE";
    public static final String EXTRA_DEVICES = "devices";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MULTI_DEVICE.equals(intent.getAction())) {
            JSONArray devices = JSONArray.parseArray(intent.getStringExtra(EXTRA_DEVICES));
            ECMultiDeviceState[] states = new ECMultiDeviceState[devices == null ? 0 : devices.size()];
            for (int i = 0; i < states.length; i++) {
                JSONObject d = devices.getJSONObject(i);
                states[i] = new ECMultiDeviceState(ECDeviceType.valueOf(d.getString("device")), d.getBooleanValue("online"));
            }
            onReceiveMultiDeviceState(context, states);
        }
    }

    public abstract void onReceivedMessage(Context context, ECMessage message);

    public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice);

    public void onReceiveMultiDeviceState(Context context, ECMultiDeviceState... states) {
    }

    public abstract void onNotificationClicked(Context context, int appId, String action);
}
