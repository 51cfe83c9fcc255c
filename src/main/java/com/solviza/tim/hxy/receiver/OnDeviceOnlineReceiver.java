/*
 * Tracks whether a web client of the same account is online, keeping the flag in a static field
 * backed by SPUtil preferences. The multi-device callback works out the flag again from the
 * reported device states, stores it, and posts an event tagged for ConversationListFragment. The
 * other SDK callbacks have empty bodies.
 */
package com.solviza.tim.hxy.receiver;

import android.content.Context;
import android.util.Log;

import com.solviza.tim.hxy.bean.EventLoginFlag;
import com.solviza.tim.hxy.util.SPUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * 多端在线监听
 */
public class OnDeviceOnlineReceiver extends ECNotifyReceiver {

    /**
     * Null means not yet loaded; isWebOnline fills it from preferences on first use, defaulting to
     * false.
     */
    private static Boolean webOnline = null;

    public static boolean isWebOnline() {
        if (webOnline == null) {
            webOnline = (Boolean) SPUtil.getParam("webOnline", false);
        }
        return webOnline;
    }

    public static void setWebOnline(Boolean webOnline) {
        OnDeviceOnlineReceiver.webOnline = webOnline;
        SPUtil.setParam("webOnline", webOnline);
    }

    @Override
    public void onReceivedMessage(Context context, ECMessage ecMessage) {
    }

    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage ecGroupNoticeMessage) {

    }

    @Override
    public void onReceiveMultiDeviceState(Context context, ECMultiDeviceState... ecMultiDeviceStates) {
        super.onReceiveMultiDeviceState(context, ecMultiDeviceStates);
        if (ecMultiDeviceStates != null) {
            // Stays false when no WEB entry is reported, so a list holding only other device types
            // marks the web side offline.
            boolean isOnline = false;
            for (ECMultiDeviceState ecMultiDeviceState : ecMultiDeviceStates) {
                Log.e("xxxx1", ecMultiDeviceState.getDeviceType().name() + " ," + ecMultiDeviceState.isOnline());
                // Only the first WEB entry counts; the loop stops there.
                if (ecMultiDeviceState.getDeviceType() == ECDeviceType.WEB) {
                    isOnline = ecMultiDeviceState.isOnline();
                    break;
                }
            }

            // The cached field and the stored preference are both updated before listeners are
            // notified.
            setWebOnline(isOnline);
            RxBus.getDefault().post(new EventLoginFlag(5), "ConversationListFragment");
        } else {
            Log.e("xxxx1", "ecMultiDeviceStates is null");
        }
    }

    @Override
    public void onNotificationClicked(Context context, int appId, String action) {

    }
}
