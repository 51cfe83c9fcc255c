package com.solviza.tim.ui.chatting.redpacketutils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;

/** Tells red-packet messages apart: their user data is JSON marking them "red_packet" or "red_packet_ack". */
public class CheckRedPacketMessageUtil {

    public static ECMessage isRedPacketMessage(ECMessage message) {
        return has(message, "red_packet") ? message : null;
    }

    public static ECMessage isRedPacketAckMessage(ECMessage message) {
        return has(message, "red_packet_ack") ? message : null;
    }

    private static boolean has(ECMessage message, String key) {
        String userData = message == null ? null : message.getUserData();
        if (TextUtils.isEmpty(userData) || !JSON.isValidObject(userData)) {
            return false;
        }
        JSONObject o = JSON.parseObject(userData);
        return o.getBooleanValue(key);
    }
}
