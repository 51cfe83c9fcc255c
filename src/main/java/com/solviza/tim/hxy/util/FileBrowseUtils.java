package com.solviza.tim.hxy.util;

import android.content.Context;

import com.solviza.tim.common.CCPAppManager;
import com.tencent.smtt.sdk.ValueCallback;

/** Opens a downloaded file in an app that shows its kind; the callback hears "opened" or the failure. */
public class FileBrowseUtils {

    public static void openFile(Context context, String path) {
        openFile(context, path, false, null);
    }

    public static void openFile(Context context, String path, boolean inApp, ValueCallback<String> callback) {
        String result;
        try {
            CCPAppManager.doViewFilePrevieIntent(context, path);
            result = "opened";
        } catch (RuntimeException e) {
            result = "failed: " + e.getMessage();
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
