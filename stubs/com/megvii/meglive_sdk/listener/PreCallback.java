package com.megvii.meglive_sdk.listener;

/** Part of the face liveness SDK stand-in (see MegLiveManager). */
public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
