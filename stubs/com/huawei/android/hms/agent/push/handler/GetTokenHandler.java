package com.huawei.android.hms.agent.push.handler;

/** Stand-in for the Huawei HMS agent (not served): the result of asking for a push token. */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
