/*
 * Stores SDK configuration in a key-value store reached through SPUtils and reads it back with
 * fixed defaults, all behind one shared instance. init must run first: it saves the Context that
 * every setter and update method uses, resets the stored session and initializes DeviceInfo. Most
 * set methods write a key only while it is absent and otherwise log an error, so the first value
 * stands, while the matching update methods overwrite without checking. Getters take their own
 * Context and cast the stored object, so a value written with another type fails on read. A few
 * helpers pass through to random, device ID, encryption and Retrofit utilities.
 */
package com.garvotor.epassbase.api;

import android.content.Context;

import base.RetrofitManager;
import base.DeviceInfo;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

public class EpassBaseSDK {


    /**
     * Shared instance returned by Builder(). mContext lives on it, so calling init on this
     * instance is what makes later setter calls work.
     */
    public static final EpassBaseSDK eaccount = new EpassBaseSDK();
    public static final String DEFAULT = "";
    /**
     * Null until init runs. Setters and update methods use this field, while getters use the
     * Context passed to them.
     */
    public Context mContext;

    public static EpassBaseSDK Builder() {
        return eaccount;
    }

    public EpassBaseSDK init(Context context) {
        this.mContext = context;
        // Each init resets the session key to DEFAULT, so a session stored before init cannot be
        // read after it. clearSession writes the same value.
        SPUtils.put(context, "bambooclound_request_ep_session", DEFAULT);
        DeviceInfo.getInstance().init(context);
        return this;
    }

    public EpassBaseSDK setAppID(String appID) {
        // Only an empty string is rejected here. "".equals(null) is false, so a null appID passes
        // this check.
        if ("".equals(appID)) {
            throw new NullPointerException("AppID不能为空!");
        }
        // Unlike the other first-time setters, this keeps an existing app ID silently, with no
        // log. updateAppID is the way to replace it.
        if (!SPUtils.contains(mContext, "bambooclound_app_id")) {
            SPUtils.put(mContext, "bambooclound_app_id", appID);
        }
        return this;
    }

    public EpassBaseSDK setFaceRegCount(int faceRegCount) {
        if (SPUtils.contains(mContext, "bambooclound_face_reg_repeat_count")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_face_reg_repeat_count", faceRegCount);
        }
        return this;
    }

    /**
     * Has no first-time guard, so it behaves like updateOtpStep and overwrites any stored step.
     */
    public EpassBaseSDK setOtpStep(int otpStep) {

        SPUtils.put(mContext, "bambooclound_user_otp_step", otpStep);
        return this;
    }

    public EpassBaseSDK setVoiceRegCount(int voiceRegCount) {
        if (SPUtils.contains(mContext, "bambooclound_voice_reg_repeat_count")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_voice_reg_repeat_count", voiceRegCount);
        }
        return this;
    }

    public EpassBaseSDK setHttpRequestTimeOut(long httpRequestTimeOut) {
        if (SPUtils.contains(mContext, "bambooclound_http_request_time_out")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_http_request_time_out", httpRequestTimeOut);
        }
        return this;
    }

    /**
     * The update methods skip the first-time guard, so they can replace a value that the matching
     * set method would refuse to change.
     */
    public void updateHttpRequestTimeOut(long httpRequestTimeOut) {
        SPUtils.put(mContext, "bambooclound_http_request_time_out", httpRequestTimeOut);
    }

    public void updateFaceRegCount(int faceRegCount) {
        SPUtils.put(mContext, "bambooclound_face_reg_repeat_count", faceRegCount);
    }

    public void updateVoiceRegCount(int voiceRegCount) {
        SPUtils.put(mContext, "bambooclound_voice_reg_repeat_count", voiceRegCount);
    }

    public void updateAppID(String appID) {
        if ("".equals(appID)) {
            throw new NullPointerException("AppID不能为空!");
        }
        // Uses the same empty check as setAppID, then overwrites unconditionally.
        SPUtils.put(mContext, "bambooclound_app_id", appID);
    }

    public String getSession(Context context) {
        // Returns DEFAULT when no session has been stored, and also right after init or
        // clearSession.
        return (String) SPUtils.get(context, "bambooclound_request_ep_session", DEFAULT);
    }

    /*
    返回本地用户名 如果不存在会返回空字符串
     */
    public String getLocalUserName(Context context) {
        return (String) SPUtils.get(context, "bambooclound_offline_user_name", "");
    }

    public void setLocalUserName(String userName) {
        SPUtils.put(mContext, "bambooclound_offline_user_name", userName);
    }

    public void clearUserInfo(Context context) {
        SPUtils.clearUserInfo(context);
    }

    /*
    清除移动端sessionID 的缓存
     */
    public void clearSession(Context context) {
        SPUtils.put(context, "bambooclound_request_ep_session", DEFAULT);
    }

    /*
    清除jwt内容的SP缓存
     */
    public void setJwtContent(Context context) {
        SPUtils.put(context, "bambooclound_jwt", "");

    }

    public boolean getCheckRootStatus(Context context) {
        // Reads the flag written by isCheckRoot or updateCheckRoot, and returns false when the key
        // was never written.
        return (boolean) SPUtils.get(context, "bambooclound_is_check_root", false);
    }

    public int getVoiceRegCount(Context context) {
        // Returns 3 until setVoiceRegCount or updateVoiceRegCount writes the key. The cast needs
        // the stored object to be an Integer.
        return (int) SPUtils.get(context, "bambooclound_voice_reg_repeat_count", 3);
    }

    public int getOtpStep(Context context) {
        // Returns 30 until setOtpStep or updateOtpStep writes a value.
        return (int) SPUtils.get(context, "bambooclound_user_otp_step", 30);

    }

    public int getAudioCountDownTime(Context context) {
        // The default of 5 lies inside the 3 to 20 range that setAudioAuthTime and
        // updateAudioAuthTime enforce on written values.
        return (int) SPUtils.get(context, "bambooclound_audio_record_countdown", 5);
    }

    public String getBaseUrl(Context context) {
        return (String) SPUtils.get(context, "bambooclound_base_url", DEFAULT);
    }

    public String getQrDecryptKey(Context context) {
        return (String) SPUtils.get(context, "bambooclound_qr_decrypt_key", DEFAULT);

    }

    public String getQrDecryptPrefix(Context context) {
        return (String) SPUtils.get(context, "bambooclound_qr_decrypt_prefix", DEFAULT);
    }

    public EpassBaseSDK logEnable(boolean isDebug) {
        LogUtil.getInstance().logEnable(isDebug);
        return this;
    }

    public Long getRequestTimeOut(Context context) {
        // The cast to Long matches the long that both timeout writers box on storing. An Integer
        // stored under this key would fail the cast.
        return (Long) SPUtils.get(context, "bambooclound_http_request_time_out", 5L);
    }

    public boolean getCheckReinstallStatus(Context context) {
        // Reads the flag written by isCheckReInstall or updateIsCheckReInstall, and returns false
        // when it was never set.
        return (boolean) SPUtils.get(context, "bambooclound_is_check_reinstall", false);
    }

    public EpassBaseSDK setAuthType(String authType) {
        if (SPUtils.contains(mContext, "bambooclound_global_auth_type")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_global_auth_type", authType);
        }
        return this;
    }

    public void updateAuthType(String authType) {

        SPUtils.put(mContext, "bambooclound_global_auth_type", authType);

    }

    public EpassBaseSDK setBaseUrl(String baseUrl) {
        // An empty URL throws before the first-time check, so the exception comes even when a base
        // URL is already stored.
        if ("".equals(baseUrl)) {
            throw new NullPointerException("后台地址不能为空!");
        }
        if (SPUtils.contains(mContext, "bambooclound_base_url")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_base_url", baseUrl);
        }
        return this;
    }

    /*
   更新base_url
    */
    public void updateBaseUrl(String baseUrl) {
        if ("".equals(baseUrl)) {
            throw new NullPointerException("后台地址不能为空!");
        }

        SPUtils.put(mContext, "bambooclound_base_url", baseUrl);

    }

    public EpassBaseSDK setQrDecryptKey(String qrDecryptKey) {
        if (SPUtils.contains(mContext, "bambooclound_qr_decrypt_key")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_qr_decrypt_key", qrDecryptKey);
        }
        return this;
    }

    /**
     * Writes the same key as setQrDecryptKey, replacing any value the first-time setter kept.
     */
    public void updateQrDecrypt(String qrDecrypt) {

        SPUtils.put(mContext, "bambooclound_qr_decrypt_key", qrDecrypt);

    }

    public EpassBaseSDK setQrDecryptPrefix(String qrDecryptPrefix) {
        if (SPUtils.contains(mContext, "bambooclound_qr_decrypt_prefix")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_qr_decrypt_prefix", qrDecryptPrefix);
        }
        return this;
    }

    public void updateQrDecryptPrefix(String qrDecryptPrefix) {
        SPUtils.put(mContext, "bambooclound_qr_decrypt_prefix", qrDecryptPrefix);

    }

    public void updateCheckRoot(boolean checkRoot) {

        SPUtils.put(mContext, "bambooclound_is_check_root", checkRoot);

    }

    /*
  设置是否需要ROOT判断 仅首次设置生效
   */
    public EpassBaseSDK isCheckRoot(boolean checkRoot) {
        if (SPUtils.contains(mContext, "bambooclound_is_check_root")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_is_check_root", checkRoot);
        }
        return this;
    }


    public boolean isCheckBM(Context context) {
        // Reads the flag written by isBrushMachine or updateBrushMachine, and returns false when
        // it was never set.
        return (boolean) SPUtils.get(context, "bambooclound_is_check_bm", false);
    }

    /*
  设置是否需要刷机判断 仅首次设置生效
   */
    public EpassBaseSDK isBrushMachine(boolean isBm) {
        if (SPUtils.contains(mContext, "bambooclound_is_check_bm")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_is_check_bm", isBm);
        }
        return this;
    }

    public void updateBrushMachine(boolean isBm) {
        SPUtils.put(mContext, "bambooclound_is_check_bm", isBm);

    }

    /*
  设置是否需要重装判断 仅首次设置生效
   */
    public EpassBaseSDK isCheckReInstall(boolean checkReInstall) {

        if (SPUtils.contains(mContext, "bambooclound_is_check_reinstall")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_is_check_reinstall", checkReInstall);
        }
        return this;
    }

    public void updateIsCheckReInstall(boolean checkReInstall) {


        SPUtils.put(mContext, "bambooclound_is_check_reinstall", checkReInstall);

    }

    public void updateOtpStep(int otpStep) {
        SPUtils.put(mContext, "bambooclound_user_otp_step", otpStep);
    }

    /*
        语音识别 倒计时时长  同步到存储库
         */
    public EpassBaseSDK setAudioAuthTime(int countDownTime) {
        // The bounds are inclusive: 3 and 20 are accepted, while 2 or 21 throw. The check runs
        // before the first-time guard, so a bad value throws even when a countdown is already
        // stored.
        if (countDownTime < 3 || countDownTime > 20) {
            throw new NullPointerException("声纹认证倒计时不合法!");
        }
        if (SPUtils.contains(mContext, "bambooclound_audio_record_countdown")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_audio_record_countdown", countDownTime);
        }
        return this;
    }

    public void updateAudioAuthTime(int countDownTime) {
        if (countDownTime < 3 || countDownTime > 20) {
            throw new NullPointerException("声纹认证倒计时不合法!");
        }
        SPUtils.put(mContext, "bambooclound_audio_record_countdown", countDownTime);
    }

    /*
    设置语音认证类型 同步到存储库
     */
    public EpassBaseSDK setAudioAuthType(String authType) {
        // An empty type throws before the first-time guard is consulted.
        if ("".equals(authType)) {
            throw new NullPointerException("声纹认证类型不能为空!");
        }
        if (SPUtils.contains(mContext, "bambooclound_audio_auth_type")) {
            LogUtil.getInstance().e("已初始化,无法再次初始化");
        } else {
            SPUtils.put(mContext, "bambooclound_audio_auth_type", authType);
        }
        return this;
    }

    /*
    更新语音认证类型 同步到存储库
     */
    public void updateAudioAuthType(String authType) {


        if ("".equals(authType)) {
            throw new NullPointerException("声纹认证类型不能为空!");
        }
        SPUtils.put(mContext, "bambooclound_audio_auth_type", authType);

    }

    /*
    同时设置AppID、后台地址和登录地址 同步到存储库
     */
    public void setGlobalConfig(String appid, String baseUrl, String loginUrl) {
        // checkEmpty throws rather than returning false, so an empty or null argument ends the
        // call with an exception. Because all checks run before the writes, none of the three keys
        // is written in that case. On success, the writes overwrite any values that setAppID and
        // setBaseUrl had kept.
        if (!checkEmpty(appid) || !checkEmpty(baseUrl) || !checkEmpty(loginUrl)) {
            return;
        }
        SPUtils.put(mContext, "bambooclound_app_id", appid);
        SPUtils.put(mContext, "bambooclound_base_url", baseUrl);
        SPUtils.put(mContext, "bambooclound_login_url", loginUrl);
    }

    private boolean checkEmpty(String str) {
        // A null str throws NullPointerException from length() itself. An empty one throws the
        // explicit exception.
        if (str.length() <= 0 || str.isEmpty()) {
            throw new NullPointerException("请输入正确的参数");

        }
        return true;
    }

    public String getAudioAuthType(Context context) {
        // Falls back to "audio_type_normal" when no audio auth type has been stored.
        return (String) SPUtils.get(context, "bambooclound_audio_auth_type", "audio_type_normal");
    }

    /*
    获取鉴权方式的类型
     */
    public String getGlobalAuthType(Context context) {
        return (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
    }

    //局部鉴权是否设置过密码或是否过人脸
    public boolean isSetLocalGesturePassword(Context context, String userId) {
        // The key is userId placed in front of the global auth-type key name, giving each user a
        // separate entry. For userId "u1", the key begins with "u1". Returns true for any stored
        // non-empty value, and false when the key is absent or empty.
        return !((String) SPUtils.get(context, userId + "bambooclound_global_auth_type", "")).equals("");
    }

    /*
    获取随机串
     */
    public String getRandomString(int length) {

        return RandomUtil.getNumRandomString(length);
    }

    /*
    获取设备唯一标识
     */
    public String getDeviceID(Context context) {
        return EpassUtils.get().getDeviceID(context);
    }

    /*
    使用公钥进行加密
     */
    public String encryt(String msg, String publicKey) {
        // Passes msg and publicKey to V2SignUtil.encryt and returns its result unchanged.
        return V2SignUtil.encryt(msg, publicKey);
    }

    /*
    获取网络请求通用对象
    */
    public <T> T getAPi(Context context, Class classAPi) {
        // Retrofit's create builds a proxy implementing the interface given in classAPi. The cast
        // to T is unchecked, so a mismatched target type fails only where the result is used.
        return (T) RetrofitManager.getInstance(context).getRetrofit().create(classAPi);
    }
}
