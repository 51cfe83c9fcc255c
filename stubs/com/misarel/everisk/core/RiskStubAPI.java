package com.misarel.everisk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galnolio.net.EventDispatcher;
import com.galnolio.net.PermissionHelper;
import com.galnolio.net.SdkUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the risk SDK's entry point (vendor code, not served; its checks run in native code
 * that can't be had). The permission calls hand on to the SDK's own Java helper PermissionHelper,
 * start-up hands on to SdkUtils.initSdk (hidden native code), and listeners join the SDK's
 * EventDispatcher when one exists. The vendor key is checked only inside the hidden code, so the
 * stand-in accepts no key: start-up answers false. Extra user data would go out with the SDK's
 * reports to the vendor (not rebuilt): it goes to the log.
 */
public class RiskStubAPI {

    private static final String TAG = "RiskStubAPI";

    public static void registerService(CallBack callBack, Type type) {
        EventDispatcher dispatcher = EventDispatcher.instance;
        if (dispatcher == null || dispatcher.listenersByCallback == null) {
            Log.i(TAG, "no event dispatcher, " + type + " listener not registered");
            return;
        }
        Map<Object, List<Object>> listeners = dispatcher.listenersByCallback;
        synchronized (listeners) {
            List<Object> callbacks = listeners.get(type);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                listeners.put(type, callbacks);
            }
            if (!callbacks.contains(callBack)) {
                callbacks.add(callBack);
            }
        }
    }

    public static void initMisarelPermission(Activity activity, String[] permissions) {
        PermissionHelper.getRealPermission(activity, permissions);
    }

    public static void initMisarelUsageStatsAlways(Activity activity, boolean always) {
        PermissionHelper.checkUsageState(activity, always);
    }

    public static boolean initMisarelEverisk(Context context, String key) {
        SdkUtils.initSdk(context);
        return false;
    }

    public static void addExtraUserData(JSONObject data) {
        Log.i(TAG, "extra user data " + data);
    }
}
