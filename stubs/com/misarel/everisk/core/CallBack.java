package com.misarel.everisk.core;

/** Stand-in for the risk SDK's listener of online results (the SDK is not served). */
public interface CallBack {

    void onResult(Type type, Object data);
}
