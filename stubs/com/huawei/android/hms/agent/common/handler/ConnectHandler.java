package com.huawei.android.hms.agent.common.handler;

/** Stand-in for the Huawei HMS agent (not served): the result of connecting. */
public interface ConnectHandler {
    void onConnect(int rst);
}
