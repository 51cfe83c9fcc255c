/*
 * Runs a face liveness check in three stages and reports one JSON string to a FaceCallback. init
 * must come first: it keeps the application context, the token endpoint and the MegLiveManager
 * singleton. getBizToken posts the username to that endpoint and, on code "200", passes
 * data.bizToken to preDetectToken. preDetectToken prepares the SDK and, on result code 1000,
 * startDetect runs the detection. Each SDK outcome goes through callbackResult, while a failed
 * token request hands back the server response unchanged, so callers may see either shape.
 */
package com.valnovik.component.faceiam;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.util.HashMap;

public class FaceManager {
    private static final String PRE_HOST = "https://api.megvii.com";
    @SuppressLint("StaticFieldLeak")
    private static Application mApp;
    private static MegLiveManager megLiveManager;
    private static String apiUrl;

    public static void init(Context context, String url) {
        mApp = (Application) context.getApplicationContext();
        apiUrl = url;
        megLiveManager = MegLiveManager.getInstance();
        megLiveManager.setManifestPack(context, context.getPackageName());
    }

    public static void getBizToken(String email, FaceCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", email);
        HttpUtils.post(apiUrl, jsonObject.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String result) {
                JSONObject obj = JSON.parseObject(result);
                String code = obj.getString("code");
                if ("200".equals(code)) {
                    String bizToken = obj.getJSONObject("data").getString("bizToken");
                    preDetectToken(bizToken, callback);
                    return;
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public static void preDetectToken(String bizToken, final FaceCallback callback) {
        // If init was never called the manager is null and nothing runs, so the callback is never
        // invoked.
        if (megLiveManager != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("advanced_option", "71a7bfecbd0028ad08e17f85548bdffb");
            param.put("logo_file_name", "power_by_logo");
            megLiveManager.preDetect(mApp, bizToken, null, PRE_HOST, param, new PreCallback() {
                @Override
                public void onPreStart() {
                }

                @Override
                public void onPreFinish(String megviiToken, int resultCode, String resultMessage) {
                    // 1000 means success
                    if (resultCode == 1000) {
                        startDetect(callback);
                        return;
                    }
                    callbackResult(String.valueOf(resultCode), resultMessage, "", callback);
                }
            });
        }
    }

    private static void startDetect(final FaceCallback callback) {
        megLiveManager.setVerticalDetectionType(0);
        megLiveManager.startDetect(new DetectCallback() {
            @Override
            public void onDetectFinish(String megviiToken, int resultCode, String resultMessage, String faceKey) {
                if (resultCode == 1000) {
                    JSONObject obj = new JSONObject();
                    obj.put("faceKey", faceKey);
                    // The token stored here is the one returned by detection, not the bizToken
                    // passed in.
                    obj.put("bizToken", megviiToken);
                    // Success is reported as "200" so callers test the same code as on the
                    // server-response path.
                    callbackResult("200", resultMessage, obj.toString(), callback);
                } else {
                    callbackResult(String.valueOf(resultCode), resultMessage, "", callback);
                }

            }
        });
    }

    /**
     * data is put as a string, so on success the result nests escaped JSON, e.g.
     * {"code":"200","message":"...","data":"{\"faceKey\":...}"}; with a null callback nothing is
     * built.
     */
    private static void callbackResult(String code, String message, String data, FaceCallback callback) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("data", data);
            callback.onResult(jsonObject.toString());
        }
    }

    public interface FaceCallback {
        void onResult(String result);
    }
}
