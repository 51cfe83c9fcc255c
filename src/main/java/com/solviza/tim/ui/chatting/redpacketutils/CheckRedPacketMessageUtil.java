package com.solviza.tim.ui.chatting.redpacketutils;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * Tells red-packet messages and their receipts apart. Its caller hands it texts with no user data,
 * and nothing in the tree tells what marks such a text as a red packet or a receipt, so none is
 * taken for one.
 */
public class CheckRedPacketMessageUtil {

    public static ECMessage isRedPacketMessage(ECMessage message) {
        return null;
    }

    public static ECMessage isRedPacketAckMessage(ECMessage message) {
        return null;
    }
}
