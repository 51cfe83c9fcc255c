package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.EMMTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMWWidgetData;

/** The store's tokens: EMM's soft token of the main app, and the access token kept per app. */
public class AppStoreTokenUtils {

    public static String getSoftToken(Context context) {
        EMMWWidgetData main = new EMMWWidgetData();
        main.m_appId = AppStoreUtils.getMainAppId(context);
        main.m_appkey = EUExUtil.getString("appkey");
        return EMMTokenUtils.getSoftToken(context, main);
    }

    /** "" until the app was given one. */
    public static String getAccessTokenByAppId(String appId, Context context) {
        return SharedPrefUtils.getString(context, "accessToken", String.valueOf(appId), "");
    }
}
