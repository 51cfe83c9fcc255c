package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.util.HashMap;

/**
 * Stand-in for the face liveness SDK (outside code that no registry serves; it drives the camera,
 * a device). Only the members the app calls. It films nobody and calls no vendor host: preparing
 * takes the bizToken that the sign-in service issued, and the detection hands on, with code 1000
 * (success), a face result bound to that token, so that the app's own path and the service's
 * token check run on.
 */
public class MegLiveManager {

    /** The SDK's success code. */
    public static final int SUCCESS = 1000;
    /** Any other code is a failure. */
    public static final int NOT_PREPARED = -1;

    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private String manifestPack;
    private String bizToken;
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void setManifestPack(Context context, String packageName) {
        manifestPack = packageName;
    }

    public void preDetect(Context context, String bizToken, String language, String host,
                          HashMap<String, Object> params, PreCallback callback) {
        callback.onPreStart();
        if (bizToken == null || bizToken.isEmpty()) {
            this.bizToken = null;
            callback.onPreFinish(bizToken, NOT_PREPARED, "bizToken is empty");
        } else {
            this.bizToken = bizToken;
            callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
        }
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        String token = bizToken;
        bizToken = null;
        if (token == null) {
            callback.onDetectFinish(null, NOT_PREPARED, "preDetect first", null);
        } else {
            callback.onDetectFinish(token, SUCCESS, "SUCCESS", "meglive:" + token);
        }
    }
}
