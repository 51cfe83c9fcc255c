package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/** Stand-in for the IM SDK: what the SDK hands to the app as it receives (called on the main thread). */
public interface OnChatReceiveListener {

    void OnReceivedMessage(ECMessage msg);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    /** Messages kept for the account while it was offline; 0 when none. */
    void onOfflineMessageCount(int count);

    /** How many offline messages the app wants (-1: all). */
    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onReceiveOfflineMessageCompletion();

    void onServicePersonVersion(int version);

    void onSoftVersion(String version, int mode);

    void onReceiveDeskMessage(ECMessage msg);

    void onReceiveMessageNotify(ECMessageNotify notify);
}
