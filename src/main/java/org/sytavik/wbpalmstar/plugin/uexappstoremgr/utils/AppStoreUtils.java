package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.UserInfoVO;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.EMMUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.SafetyVerify;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMWWidgetData;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

public class AppStoreUtils {

    /** A broadcast for this app only (pkg), with the pairs as text extras. */
    public static Intent getIntent(String pkg, String action, List<NameValuePair> extras) {
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        for (NameValuePair pair : extras) {
            intent.putExtra(pair.getName(), pair.getValue());
        }
        return intent;
    }

    /** EMM's check code of the widget (its id and app key), sent with each store request. */
    public static String getAppVerifyCode(WWidgetData data) {
        EMMWWidgetData emm = new EMMWWidgetData();
        emm.m_appId = data.m_appId;
        emm.m_appkey = EUExUtil.getString("appkey");
        return SafetyVerify.getAppVerifyCode(emm);
    }

    /** The main app's id as EMM keeps it; the package name until it is kept. */
    public static String getMainAppId(Context context) {
        return EMMUtils.getMainAppId(context, context.getPackageName());
    }

    /** What a started sub-app is told: the user and the tokens it may use. */
    public static String getOpenSubAppInfo(Context context, String appId) {
        JSONObject info = new JSONObject();
        try {
            info.put("userName", UserInfoVO.getUserName());
            info.put("softToken", AppStoreTokenUtils.getSoftToken(context));
            info.put("accessToken", AppStoreTokenUtils.getAccessTokenByAppId(appId, context));
        } catch (JSONException e) {
            LogUtils.oe("getOpenSubAppInfo", e);
        }
        return info.toString();
    }

    /** Whether the document (MCM) plug-in is in the app. */
    public static boolean isMCMExist() {
        try {
            Class.forName("org.sytavik.wbpalmstar.plugin.uexmcm.EUExMCM");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
