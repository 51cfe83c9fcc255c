/*
 * Gives the app one shared entry point for opening the login page, animating a card view and
 * running login and authentication calls. Most methods hand their arguments to the shared
 * AuthApiClient instance, and results go back through the callback, since every method here
 * returns void. Fingerprint authentication is the exception. auxAuth checks device support and
 * enrollment locally, then either reports an error through the callback or starts a fingerprint
 * prompt, while other auth types go to the client. The string constants name login and auth types
 * that callers can pass in.
 */
package com.garvotor.eaccount3.call;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import auth.CardAnimationHelper;
import auth.FingerprintAuthCallback;
import auth.AuthApiClient;
import auth.FingerprintAuthManager;
import auth.AuthCenterNavigator;
import auth.FingerprintHelper;

import com.garvotor.eaccount3.bean.LoginAuthReq;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;

public class EpassAuthSDK {

    //登录验证提供了多种方式
    public static final String LOGIN_TYPE_PASSWORD = "userAndPwd";//用户名密码登陆
    public static final String LOGIN_TYPE_SMS = "userAndSms";//验证码登陆
    public static final String LOGIN_TYPE_OTP = "userAndOtp";//otp登陆
    public static final String LOGIN_TYPE_CHECK_SMS = "checkSms";//短信验证通用场景
    public static final String LOGIN_TYPE_FACE = "sdkAuthFace";//人脸登陆
    public static final String LOGIN_TYPE_GESTRUE = "sdkAuthGesture";//手势登陆
    public static final String LOGIN_TYPE_VOICE = "sdkAuthVoice";//声纹登陆
    public static final String LOGIN_TYPE_FR = "sdkAuthFinger";//指纹登陆
    public static final String LOGIN_TYPE_BIND = "epassDeviceBind";//设备绑定
    public static final String LOGIN_TYPE_CHANGE_PWD_BY_TOKEN = "changePwdByToken";//修改密码
    //7种鉴权方式
    public static final String AUTH_TYPE_OTP = "appOtp";//otp鉴权
    public static final String AUTH_TYPE_FACE = "appFace";//人脸鉴权
    public static final String AUTH_TYPE_GESTURE = "appGesture";//手势鉴权
    public static final String AUTH_TYPE_VOICE = "appVoice";//声纹鉴权
    public static final String AUTH_TYPE_FR = "appFinger";//指纹鉴权
    public static final String AUTH_TYPE_QR = "appQr";//扫码鉴权
    /**
     * Holds the same string as LOGIN_TYPE_FACE, so comparing values cannot tell these two
     * constants apart.
     */
    public static final String AUTH_TYPE_FACE_NEW = "sdkAuthFace";//人脸认证

    /**
     * Shared instance handed out by Builder(). The class declares no instance fields, so this
     * object carries no state between calls.
     */
    public static final EpassAuthSDK eaccount = new EpassAuthSDK();

    public static EpassAuthSDK Builder() {
        return eaccount;
    }

    /**
     * Does nothing with the context. No method shown here depends on init having run, because each
     * one takes its own Context.
     */
    public void init(Context context) {

    }

    public void gotoH5LoginPage(Activity activity, int requestCode) {
        AuthCenterNavigator.getInstance().gotoAuthCenter(activity, requestCode);
    }

    public void setCardScaleAnimation(View view, boolean isOnceAnimation) {
        CardAnimationHelper.applyScaleAnimation(view, isOnceAnimation);
    }

    public void qrAuth(Context context, String qrContent, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().fetchAuthChain(context, qrContent, callBack);
    }

    public void qrAuthRedirect(Context context, String chain, String ePassSession, String urlToLoad, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().postAuth(context, chain, ePassSession, urlToLoad, callBack);
    }

    public void getAuthChainCode(Context context, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().getAuthChainCode(context, callBack);
    }

    /**
     * Both overloads call the same verifyPassword. This one tags the request "pwd" and sends an
     * empty feature string, while the five-argument overload sends the face picture under
     * "sdkFace" together with its features. The overloads differ only in argument count, so
     * passing four arguments selects this password form.
     */
    public void verifyPasswordOrFace(Context context, String type, String code, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().verifyPassword(context, type, code, "pwd", "", callBack);
    }

    public void verifyPasswordOrFace(Context context, String type, String facePic, String faceFeatures, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().verifyPassword(context, type, facePic, "sdkFace", faceFeatures, callBack);
    }

    public void sendSmsForSin(Context context, String phone, String whereToUse, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().sendSms(context, phone, whereToUse, callBack);
    }

    /**
     * Unlike sendSmsForSin, this takes no whereToUse argument and calls a different client method,
     * sendSmsMsg.
     */
    public void sendSms(Context context, String phone, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().sendSmsMsg(context, phone, callBack);
    }

    public void smsCommonAuth(Context context, String phone, String otp, String smsPassword, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().commonSmsAuth(context, phone, otp, smsPassword, callBack);
    }

    public void loginAuth(Context context, String encryptJsonMsg, String loginName, LoginAuthReq.AuthParaBean authPara, String ePassLoginType, String authType, String otp, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().loginAuth(context, encryptJsonMsg, loginName, authPara, ePassLoginType, authType, otp, callBack);
    }

    public void queryAuthMethods(Context context, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().queryAuthMethods(context, callBack);
    }

    public void otpKeyGet(Context context, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().fetchOtpKey(context, callBack);
    }

    /**
     * Shorter form that passes an empty subAuthType to the full overload, so the fingerprint check
     * and the routing to the client below apply unchanged.
     */
    public void auxAuth(Context context, String userId, String authText, String authType, String ext, ApiResultCallBack callBack) {
        auxAuth(context, userId, authText, authType, "", ext, callBack);
    }

    public void auxAuth(Context context, String userId, String authText, String authType, String subAuthType, String ext, ApiResultCallBack callBack) {
        // Only AUTH_TYPE_FR is handled on the device. The constant is on the left of equals, so a
        // null authType does not throw and takes the else branch to executeAuth.
        if (EpassAuthSDK.AUTH_TYPE_FR.equals(authType)) {
            // The cast means context must be an Activity on the fingerprint path. Any other
            // Context raises ClassCastException here, before any check runs.
            FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance((Activity) context);
            // The callback receives this SDK plus the original arguments except subAuthType. It is
            // built before the checks, but it is handed over only when the prompt starts.
            FingerprintAuthCallback fingerprintAuthCallback = new FingerprintAuthCallback(this, callBack, context, userId, authText, authType, ext);
            // Support is checked before enrollment. A device that fails the support check reports
            // fr.error.four and never reaches the enrollment check, which would report
            // fr.error.five.
            if (!fingerprintHelper.isSupported()) {
                //返回4设备不支持指纹
                ApiErrorResult errorResult = new ApiErrorResult();
                errorResult.setCode("fr.error.four");
                errorResult.setMessage(context.getString(R.string.current_device_no_support));
                // Success is set as the string "false", not a boolean. After callBack.error runs,
                // no prompt is started for this call.
                errorResult.setSuccess("false");
                callBack.error(errorResult);
            } else if (!fingerprintHelper.hasEnrolledFingerprint()) {
                //5当前无指纹，请去系统设置中设定
                ApiErrorResult errorResult = new ApiErrorResult();
                errorResult.setCode("fr.error.five");
                errorResult.setMessage(context.getString(R.string.current_no_fr));
                errorResult.setSuccess("false");
                callBack.error(errorResult);
            } else {
                fingerprintHelper.startAuth(fingerprintAuthCallback);
            }
        } else {
            // Every non-fingerprint type, including ones not listed in the constants above, is
            // passed with subAuthType and ext to the client's executeAuth.
            AuthApiClient.getInstance().executeAuth(context, userId, authText, authType, subAuthType, ext, callBack);
        }
    }

    /**
     * Single fingerprint check that reports to SingalAuthCallBack through FingerprintAuthManager,
     * separate from the FingerprintHelper path that auxAuth uses.
     */
    public void frSignalAuth(Context context, SingalAuthCallBack signalAuthCallBack) {
        FingerprintAuthManager.getInstance().authenticate(context, signalAuthCallBack);
    }

    public void getJsPublicKey(Context context, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().fetchJsPublicKey(context, callBack);
    }

    /**
     * Calls the client's initApp with only the context and callback; no step value is passed from
     * here.
     */
    public void updateOtpStep(Context context, ApiResultCallBack callBack) {
        AuthApiClient.getInstance().initApp(context, callBack);
    }

}
