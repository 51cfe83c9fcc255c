package com.garvotor.epasswork;

import android.app.Activity;
import android.content.Context;

import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.view.WebUtils;

import work.WorkManager;

public class EpassWorkSDK {
    /**
     * A single shared instance; Builder() returns it rather than creating a new one.
     */
    public static final EpassWorkSDK eaccount = new EpassWorkSDK();

    public static EpassWorkSDK Builder() {
        return eaccount;
    }

    /**
     * 设置连接JWT
     */
    public void setJwtString(Context context, String jwt) {

        // Null and empty both store an empty string, so this method never stores null.
        // "".equals(null) is false, so checking null second does not throw.
        if ("".equals(jwt) || jwt == null) {
            SPUtils.put(context, "bambooclound_jwt", "");
        } else {
            SPUtils.put(context, "bambooclound_jwt", jwt);
        }
    }

    /**
     * 获取JWT
     */
    public String getJwtString(Context context) {

        return WorkManager.getInstance().getJwt(context);
    }

    /**
     * 验证连接凭证
     */
    public void verifyJwt(Context context, ApiResultCallBack callback) {
        WorkManager.getInstance().verifyJwt(context, callback);
    }

    /**
     * 检查应用类型
     */
    public void checkAppType(Context context, String msg, ApiResultCallBack callback) {
        WorkManager.getInstance().checkApp(context, msg, callback);
    }

    /**
     * 应用信息
     */
    public void getAuthAppList(Context context, ApiResultCallBack callback) {
        WorkManager.getInstance().getApplicationList(context, callback);

    }

    /**
     * 打开应用页面
     */
    public void openApp(Context context, String msg, ApiResultCallBack callback) {
        WorkManager.getInstance().openApp(context, msg, callback);

    }


    /**
     * 打开h5应用页面
     */
    public void gotoH5AppPage(Activity context, String appId, int requestId) {
        // Both values must already be stored in preferences; until then this method opens nothing.
        String loginUrl = (String) SPUtils.get(context, "bambooclound_login_url", "");
        String USK = (String) SPUtils.get(context, "H5_LOGIN_USK", "");
        // "".contains(x) is true only for an empty x, so the page opens only when both values are
        // non-empty. Otherwise nothing happens and the caller gets no signal.
        if (!"".contains(loginUrl) && !"".contains(USK)) {
            // loginUrl is joined with no separator, so it must end with a slash.
            String URL = loginUrl + "authCenterApp/workbench/openAppH5/android/" + USK + "/" + appId;
            WebUtils.gotoWebPage(context, URL, requestId);
        }
    }


}
