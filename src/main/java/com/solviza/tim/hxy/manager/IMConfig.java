package com.solviza.tim.hxy.manager;

import android.text.TextUtils;

import com.solviza.tim.hxy.util.AppUtils;

/**
 * The IM server of the private deployment. Its address comes from the manifest meta-data
 * com.solviza.plugin.tim.im.host and .im.port (connector, load balancer and file server share
 * them); the REST API is on the same server.
 */
public class IMConfig {

    /** A private deployment: the SDK is pointed at IMConfig's server (ECDevice.initServer). */
    public static final boolean isPrivate = true;

    public static final String DT_APP_ID = "YOUR_DT_APP_ID";
    public static final String DT_APP_SECRET = "YOUR_DT_APP_SECRET";

    private static final String APP_ID = "YOUR_IM_APP_ID";
    private static final String APP_TOKEN = "YOUR_IM_APP_TOKEN";
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static String getBaseIP() {
        return AppUtils.getApplicationMetaData("com.solviza.plugin.tim.im.host");
    }

    private static String getPort() {
        String port = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.im.port");
        return TextUtils.isEmpty(port) ? "" : port;
    }

    public static String getConnectPort() {
        return getPort();
    }

    public static String getLVSPort() {
        return getPort();
    }

    public static String getFilePort() {
        return getPort();
    }

    /** The REST API's base URL (http://host:port). */
    public static String getRestApi() {
        return "http://" + getBaseIP() + ":" + getPort();
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppToken() {
        return APP_TOKEN;
    }

    public static String getBuglyAppId() {
        return BUGLY_APP_ID;
    }
}
