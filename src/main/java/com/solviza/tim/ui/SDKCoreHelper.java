package com.solviza.tim.ui;

import android.content.Context;
import android.content.Intent;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.core.ClientUser;
import com.solviza.tim.hxy.bean.EventLoginStatus;
import com.solviza.tim.hxy.bean.UnreadCountEvent;
import com.solviza.tim.hxy.manager.Constant;
import com.solviza.tim.hxy.push.xiaomi.XiaoMiPush;
import com.solviza.tim.hxy.util.IMUtil;
import com.solviza.tim.hxy.util.RomUtils;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.AbstractSQLManager;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Signs the IM account in and out of the SDK. It hands received messages to IMChattingHelper and
 * reports each connection state as an EventLoginStatus (Constant.LOGIN_*) and as the broadcast
 * ACTION_SDK_CONNECT.
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

    private static final SDKCoreHelper INSTANCE = new SDKCoreHelper();

    private Context context;
    private ECInitParams.LoginMode mode = ECInitParams.LoginMode.AUTO;
    private static ECDevice.ECConnectState connectState = ECDevice.ECConnectState.CONNECT_FAILED;

    private SDKCoreHelper() {
    }

    /**
     * Signs the account in (it fails while the account is online on another phone; reconnect
     * with FORCE_LOGIN takes over). Each account but the one signed in already gets its own
     * storage (a store opened while nobody was signed in is closed).
     */
    public static void login(Context context, String account, String nickName) {
        ClientUser old = CCPAppManager.getClientUser();
        if (old == null || !account.equals(old.getUserId())) {
            logout();
        }
        ClientUser user = new ClientUser(account);
        user.setUserName(nickName);
        user.setAppKey(IMUtil.getAppKey());
        user.setAppToken(IMUtil.getAppToken());
        CCPAppManager.setClientUser(user);
        CCPAppManager.cacheClientUser(user.toString());
        connect(context, ECInitParams.LoginMode.AUTO);
    }

    /** Signs the current account in again; nothing when nobody is signed in. */
    public static void reconnect(Context context, ECInitParams.LoginMode mode) {
        if (CCPAppManager.getClientUser() == null) {
            LogUtils.log("SDKCoreHelper reconnect: no account");
            return;
        }
        connect(context, mode);
    }

    private static void connect(Context context, ECInitParams.LoginMode mode) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.mode = mode;
        if (ECDevice.isInitialized()) {
            INSTANCE.onInitialized();
        } else {
            ECDevice.initial(context, INSTANCE);
        }
    }

    /**
     * Signs out: the SDK session, the message helper, the signed-in user and the user's storage; the
     * unread count (now 0) is posted, as a sign-in's success posts the new account's.
     */
    public static void logout() {
        ECDevice.logout(null);
        IMChattingHelper.getInstance().destroy();
        CCPAppManager.setClientUser(null);
        CCPAppManager.cacheClientUser(null);
        AbstractSQLManager.destroy();
        RxBus.getDefault().post(UnreadCountEvent.UNREAD_COUNT_EVENT);
    }

    /** The last connection state the SDK reported. */
    public static ECDevice.ECConnectState getConnectState() {
        return connectState;
    }

    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }

    public static ECGroupManager getECGroupManager() {
        return ECDevice.getECGroupManager();
    }

    @Override
    public void onInitialized() {
        ClientUser user = CCPAppManager.getClientUser();
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(user.getUserId());
        params.setNickName(user.getUserName());
        params.setAppKey(user.getAppKey());
        params.setToken(user.getAppToken());
        params.setAuthType(user.getLoginAuthType());
        params.setMode(mode);
        ECDevice.setOnDeviceConnectListener(this);
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECDevice.login(params);
    }

    @Override
    public void onError(Exception e) {
        LogUtils.log("SDKCoreHelper init error " + e);
        RxBus.getDefault().post(new EventLoginStatus(Constant.LOGIN_FAIL));
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        LogUtils.log("SDKCoreHelper onConnectState " + state + " " + error);
        connectState = state;
        String status;
        if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            IMChattingHelper.getInstance().initManager();
            RxBus.getDefault().post(UnreadCountEvent.UNREAD_COUNT_EVENT);
            if (RomUtils.isMiui()) {
                XiaoMiPush.reportToken();
            }
            status = Constant.LOGIN_SUCCESS;
        } else if (state == ECDevice.ECConnectState.CONNECTING) {
            status = Constant.LOGIN_CONNECTING;
        } else {
            status = error != null && error.errorCode == ECError.KICKED_OFF ? Constant.LOGIN_KICK_OFF : Constant.LOGIN_FAIL;
        }
        RxBus.getDefault().post(new EventLoginStatus(status));
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_SDK_CONNECT).setPackage(context.getPackageName()));
        }
    }
}
