package com.misarel.everisk.core;

/** Stand-in for the risk SDK's listener of offline results (the SDK is not served). */
public interface OfflineCallBack {

    void onResult(OfflineType type, Object data);
}
