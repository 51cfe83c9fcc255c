/*
 * Builds an HMS API client for push and keeps it in a static field, and reports a stored token to
 * the ECDevice SDK. requestToken creates the client with connection callbacks. When connected, the
 * callback checks that same static client again before requesting a token. reportToken does not
 * use the client: it reads the token saved under the "huawei" key and passes it on.
 */
package com.solviza.tim.hxy.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.yuntongxun.ecsdk.ECDevice;

public class HuaWeiPush {

    // 华为
    public static final String HUA_WEI = "huawei";

    /**
     * 华为push
     */
    private static HuaweiApiClient client = null;

    /**
     * 获取Token
     */
    public static void requestToken(Context context) {

        client = new HuaweiApiClient.Builder(context)
            .addApi(HuaweiPush.PUSH_API)
            .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected() {

                    // Re-checks the stored client, so if a later requestToken replaced it, this
                    // tests the newer client.
                    if (!client.isConnected()) {
                        LogUtils.log("华为获取TOKEN失败，原因：HuaweiApiClient未连接");
                        return;
                    }

                    LogUtils.log("华为 HuaweiApiClient 连接成功");

                    PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
                    tokenResult.setResultCallback(new ResultCallback<TokenResult>() {

                        @Override
                        public void onResult(TokenResult result) {
                        }
                    });

                }

                @Override
                public void onConnectionSuspended(int cause) {
                    LogUtils.log("华为 HuaweiApiClient 连接断开");
                }
            })
            .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    if (connectionResult != null) {
                        LogUtils.log("华为 HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
                    }
                }
            }).build();
    }

    /**
     * 上报华为的 token 到云通讯
     */
    public static void reportToken() {

        // The same constant is used as the lookup key for the saved token.
        String token = CCPAppManager.get(HUA_WEI);

        if (!TextUtils.isEmpty(token)) {
            // Every underscore becomes "##", so "ab_cd" is reported as "ab##cd". A null or empty
            // token is skipped, and nothing is reported.
            String replaceToken = token.replace("_", "##");
            ECDevice.reportDeviceToken(replaceToken);
            LogUtils.log("华为 report token = " + replaceToken);
        }
    }


}
