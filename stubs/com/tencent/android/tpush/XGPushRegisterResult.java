package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): the device token a registration gave.
 */
public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
