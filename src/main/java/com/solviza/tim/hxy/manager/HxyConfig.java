/*
 * Resolves server addresses and identifiers for the chat backend. Values from application
 * meta-data are preferred, and built-in UAT constants are used when a key is absent or empty.
 * getHxyBaseUrl joins the API base, the app id, the session id held by HxyManager and the portal
 * into one path ending in a slash. The avatar URL prefix embeds the current STS token; it is built
 * once and cached in a static field until destroy clears it.
 */
package com.solviza.tim.hxy.manager;

import android.text.TextUtils;

import com.solviza.tim.hxy.util.AppUtils;

public class HxyConfig {

    private HxyConfig() {}

    private static final String HXY_API_TEST = "http://mobile.corp.example:18080/TestServer";
    private static final String HXY_API_UAT = "https://mobile.corp.example:28443/UATServer";
    private static final String HXY_API_PROD = "https://mobile.corp.example:28443/ProdServer";
    private static final String APP_ID_TEST = "YOUR_APP_ID_TEST";
    private static final String APP_ID_UAT = "YOUR_APP_ID_UAT";
    private static final String APP_ID_PROD = "YOUR_APP_ID_PROD";
    private static final String HXY_SID_TEST = "YOUR_HXY_SID_TEST";
    private static final String HXY_SID_UAT = "YOUR_HXY_SID_UAT";
    private static final String HXY_SID_PROD = "YOUR_HXY_SID_PROD";
    private static final String HXY_PORTAL_TEST = "PortalMas";
    private static final String HXY_PORTAL_UAT = "PortalMas";
    private static final String HXY_PORTAL_PROD = "PortalMasProd";

    /**
     * Cached avatar URL prefix; it is null until the first getHxyHeadUrl call and again after
     * destroy.
     */
    private static String hxyHeadUrl;

    private static final String HXY_HEAD_URL = "http://203.0.113.25:18845/file/getImageApi";

    public static String getHxyApiBaseUrl() {
        String url = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.hxy.api");
        if (TextUtils.isEmpty(url)) {
            url = HXY_API_UAT;
        }
        return url;
    }


    public static String getHxyAppId() {
        String appId = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.hxy.app_id");
        if (TextUtils.isEmpty(appId)) {
            appId = APP_ID_UAT;
        }
        return appId;
    }

    /**
     * Always returns the UAT sid without consulting meta-data; getHxyBaseUrl takes its sid from
     * HxyManager instead.
     */
    public static String getHxySid() {
        return HXY_SID_UAT;
    }


    public static String getHxyPortal() {
        String portal = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.hxy.portal");
        if (TextUtils.isEmpty(portal)) {
            portal = HXY_PORTAL_UAT;
        }
        return portal;
    }

    public static String getHxyBaseUrl() {
        return getHxyApiBaseUrl() + "/" +
                getHxyAppId() + "/" +
                HxyManager.getInstance().getHxySid() + "/" +
                getHxyPortal() + "/";
    }

    public static String getHxyHeadUrl(String userCode) {
        if (TextUtils.isEmpty(hxyHeadUrl)) {
            String photoUrl = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.hxy.photo");
            if (TextUtils.isEmpty(photoUrl)) {
                photoUrl = HXY_HEAD_URL;
            }
            // The token is captured when the prefix is first built, so destroy must run before a
            // new token appears in URLs; userCode is appended on every call, so user u1 gives
            // prefix plus u1.
            hxyHeadUrl = photoUrl + "?userType=0&type=3&token=" +
                    HxyManager.getInstance().getSTSToken() + "&userCode=";
        }
        return hxyHeadUrl + userCode;
    }

    /**
     * Clearing the cache makes the next getHxyHeadUrl re-read the meta-data and the current token.
     */
    public static void destroy() {
        hxyHeadUrl = null;
    }

}
