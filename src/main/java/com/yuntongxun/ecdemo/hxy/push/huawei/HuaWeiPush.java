/*
 * Obtains a push token from Huawei Mobile Services and reports a stored Huawei token to the
 * ECDevice SDK. requestToken builds a client for the push API and connects it. Once connected, it
 * asks for a token asynchronously and only logs the result. reportToken does not depend on that
 * flow: it reads the value saved under the "huawei" key through CCPAppManager and reports it only
 * when it is non-empty.
 */
package com.yuntongxun.ecdemo.hxy.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.util.log.LogUtils;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * 华为推送
 */

public class HuaWeiPush {

    public static final String HUA_WEI = "huawei";
    /**
     * Holds the client from the latest requestToken call; each call replaces it, and the
     * connection callback reads this field rather than a local.
     */
    private static HuaweiApiClient client = null;

    /**
     * 获取华为的token
     * @param context
     */
    public static void requestToken(final Context context) {
        client = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // Guards the token request: getToken is issued only on a client that
                        // reports itself connected.
                        if(!client.isConnected()) {
                            LogUtils.log("华为获取TOKEN失败，原因：HuaweiApiClient未连接");
                            return;
                        }

                        LogUtils.log("华为 HuaweiApiClient 连接成功");
                        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
                        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                            @Override
                            public void onResult(TokenResult result) {
                                LogUtils.log("华为异步回调接口token："+result.getTokenRes().getToken());
                            }
                        });
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        LogUtils.log("华为 HuaweiApiClient 连接断开");
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        LogUtils.log("华为 HuaweiApiClient连接失败，错误码："+connectionResult.getErrorCode());
                    }
                })
                .build();

        // Building the client does not connect it; the callbacks above fire only after this call.
        client.connect();
    }

    /**
     * 上报华为的token
     */
    public static void reportToken() {
        String token = CCPAppManager.get(HUA_WEI);
        if (!TextUtils.isEmpty(token)) {
            // 上报前将 token 中的 "_" 替换为 "##"
            token = token.replace ("_", "##");
            // For example, a stored token "ab_cd_e" is reported as "ab##cd##e", because every
            // underscore is replaced, not just the first.
            ECDevice.reportDeviceToken(token);
            LogUtils.log("华为 report token = " + token);
        }
    }
}
