package com.ixdetec.bqmmsdk.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * The emoji SDK's state: the application context, the app's key and the address of the emoji
 * server, read from the manifest meta-data "com.valnezo.store.server".
 * ValnezoStore.initConfig hands its arguments to {@link #initConfig}.
 */
public class SdkManager {
    public static final String SERVER_META_DATA = "com.valnezo.store.server";
    private static final SdkManager INSTANCE = new SdkManager();

    private Context context;
    private String appId;
    private String serverUrl;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void initConfig(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        serverUrl = null;
        try {
            ApplicationInfo info = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                serverUrl = meta.getString(SERVER_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SdkManager", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    /** The emoji server's address without a trailing slash, or null before initConfig. */
    public String getServerUrl() {
        return serverUrl;
    }

    /** Opens a link that a message or promotion carries in the app that handles it. */
    public void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("SdkManager", "no app opens " + url);
        }
    }
}
