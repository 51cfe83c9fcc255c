/*
 * Registers the app with the Xiaomi push client and passes the stored Xiaomi token on to ECDevice.
 * requestToken reads the app ID and key from manifest meta-data, and falls back to the class
 * constants when an entry is missing or empty. reportToken sends only once a non-empty token is
 * stored in CCPAppManager under the XIAO_MI key.
 */
package com.solviza.tim.hxy.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.util.AppUtils;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * @desc: 小米推送
 */

public class XiaoMiPush {

    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";

    private static final String APP_KEY_PROD = "YOUR_XIAOMI_APP_KEY_PROD";

    private static final String APP_ID_PROD = "YOUR_XIAOMI_APP_ID_PROD";

    /**
     * Key under which reportToken looks up the token in CCPAppManager.
     */
    public static final String XIAO_MI = "xiaomi";

    public static void requestToken(Context context) {
        LogUtils.log("xiaomi start request token");
        MiPushClient.registerPush(context, getAppId(), getAppKey());
    }

    public static void reportToken() {
        String token = CCPAppManager.get(XIAO_MI);
        // A null or empty token skips the report and the log line.
        if (!TextUtils.isEmpty(token)) {
            ECDevice.reportDeviceToken(token);
            LogUtils.log("xiaomi report token = " + token);
        }
    }

    private static String getAppId() {
        String appId = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.push.xiaomi.app_id");
        if (TextUtils.isEmpty(appId)) {
            appId = APP_ID;
        }
        return appId;
    }

    private static String getAppKey() {
        String appKey = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.push.xiaomi.app_key");
        if (TextUtils.isEmpty(appKey)) {
            appKey = APP_KEY;
        }
        return appKey;
    }

}
