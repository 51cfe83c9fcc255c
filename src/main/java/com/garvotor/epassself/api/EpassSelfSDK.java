/*
 * Entry point for self-service account calls. There is one shared instance whose methods each pass
 * their arguments to SelfApiClient.getInstance() and deliver outcomes through the given
 * ApiResultCallBack. logout differs only in taking the usk from local storage instead of from the
 * caller.
 */
package com.garvotor.epassself.api;

import android.content.Context;

import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.List;

import self.SelfApiClient;

public class EpassSelfSDK {
    public static final EpassSelfSDK eaccount = new EpassSelfSDK();

    /**
     * Returns the same eagerly created instance on every call; no new object is built.
     */
    public static EpassSelfSDK Builder() {
        return eaccount;
    }

    /**
     * 添加人脸信息
     */
    public void addFace(Context context, List<String> fileBytesList, ApiResultCallBack callBack) {
        SelfApiClient.getInstance().addFace(context, fileBytesList, callBack);
    }

    /**
     * 得到用户信息
     */
    public void getUserInfo(Context context, int flags, ApiResultCallBack callBack) {
        SelfApiClient.getInstance().getUserInfo(context, flags, callBack);
    }

    /**
     * 退出登录，使用本地保存的usk
     */
    public void logout(Context context, ApiResultCallBack callBack) {
        // Reads the usk that WebActivity's jsCallBackApp saved under H5_LOGIN_USK, with an empty
        // string when none was stored.
        String usk = (String) SPUtils.get(context, "H5_LOGIN_USK", "");
        if (usk != null || usk.equals("")) {
            SelfApiClient.getInstance().logoutSession(context, usk, callBack);
        }
    }

    /**
     * 退出指定usk的登录
     */
    public void logoutSession(Context context, String usk, ApiResultCallBack callBack) {
        SelfApiClient.getInstance().logoutSession(context, usk, callBack);
    }
    /**
     * 更新登录密码
     */
    public void updatePassword(Context context, String oldPassword, String newPassword, ApiResultCallBack callBack) {
        SelfApiClient.getInstance().updatePassword(context, oldPassword, newPassword, callBack);
    }
}
