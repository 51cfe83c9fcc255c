/*
 * Wraps the static RiskStubAPI calls behind a lazily created singleton so that callers go through
 * one object. Through it they register the result listener, request location and phone-state
 * permissions and usage-stats access, start the SDK with a key, and attach extra user data parsed
 * from a JSON string. The manager keeps no state beyond the instance, so the order of calls is
 * left to the caller; EUExMisarelEverisk registers the listener before initialising.
 */
package com.solviza.misarel.everisk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.misarel.everisk.core.RiskStubAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MisarelEveriskManager {

    private static MisarelEveriskManager instance = null;

    /**
     * Fine and coarse location plus phone state, shared by both methods that request permissions.
     */
    private static final String[] reqPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE};

    private MisarelEveriskManager() {
    }

    public static MisarelEveriskManager getInstance() {
        // The outer test skips locking once the instance exists, and the inner test stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MisarelEveriskManager.class) {
                if (instance == null) {
                    instance = new MisarelEveriskManager();
                }
            }
        }
        return instance;
    }

    public void regCallBack(){
        EveriskCallback.regCallback();
    }

    public void requestPermissions(Activity activity) {
        RiskStubAPI.initMisarelPermission(activity, reqPermissions);
    }

    public void requestUsageStatsPermission(Activity activity,boolean isAlways) {
        RiskStubAPI.initMisarelUsageStatsAlways(activity, isAlways);
    }

    /**
     * Same as calling requestPermissions and then requestUsageStatsPermission, in that order.
     */
    public void requestPermissionsAndUsageStats(Activity activity,boolean isAlways){
        RiskStubAPI.initMisarelPermission(activity, reqPermissions);
        RiskStubAPI.initMisarelUsageStatsAlways(activity, isAlways);
    }

    public boolean initMisarelEverisk(Context context, String key) {
        return RiskStubAPI.initMisarelEverisk(context, key);
    }

    public void addUserData(String data) {

        // Malformed input such as "{a:" only prints the stack trace: nothing reaches the SDK and
        // the caller gets no sign of failure.
        try {
            JSONObject jsonObject = new JSONObject(data);
            RiskStubAPI.addExtraUserData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
