package com.megvii.meglive_sdk.listener;

/** Part of the face liveness SDK stand-in (see MegLiveManager). */
public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
