/*
 * Registers with Xiaomi push and reports a stored Xiaomi token to the ECDevice SDK. requestToken
 * picks the production or the other ID/key pair from ImManager.isProduct(). reportToken reads the
 * value kept under the "xiaomi" key and reports it unchanged, only when it is non-empty.
 */
package com.yuntongxun.ecdemo.hxy.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.ImManager;
import com.yuntongxun.ecdemo.hxy.util.log.LogUtils;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * 小米推送
 */

public class XiaoMiPush {
    private static final String APP_ID_PROD = "YOUR_XIAOMI_APP_ID_PROD";
    private static final String APP_KEY_PROD = "YOUR_XIAOMI_APP_KEY_PROD";

    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static final String XIAO_MI = "xiaomi";

    /**
     * 请求小米的token
     * @param context
     */
    public static void requestToken(Context context) {
        boolean isProduct = ImManager.isProduct();
        LogUtils.log("xiaomi start request token, isProduct = "+isProduct);
        // Both the ID and the key follow the same flag, so a production ID is never paired with a
        // non-production key.
        MiPushClient.registerPush(context, isProduct ? APP_ID_PROD : APP_ID, isProduct ? APP_KEY_PROD : APP_KEY);
    }

    /**
     * 上报到容联的服务器上
     */
    public static void reportToken() {
        String token = CCPAppManager.get(XIAO_MI);
        if (!TextUtils.isEmpty(token)) {
            ECDevice.reportDeviceToken(token);
            LogUtils.log("xiaomi report token = "+token);
        }
    }
}
