package com.valnovik.component.iam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotor.eaccount3.bean.LoginAuthReq;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.otp.TOTPUtils;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassself.api.EpassSelfSDK;
import com.valnovik.component.iam.bean.AuthMethod;
import com.valnovik.component.iam.bean.GetAuthChainType;
import com.valnovik.component.iam.utils.EncryptUtils;
import com.valnovik.component.iam.utils.JsonUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static facade over the Epass SDKs. Every public method reports back through IAMCallback with one
 * JSON string, and callers read its "code" and "data" fields. All state is static, so init must
 * run once before any other call.
 */
public class IAMManager {
    /**
     * Set only by init. Until then every method that passes mApp to the SDK or to SPUtils receives
     * null.
     */
    private static Application mApp;
    /**
     * 成功统一返回code
     */
    private final static String SUCCESS_CODE = "200";

    /**
     * 初始化
     *
     * @param context  the context
     * @param entityId the entity id
     * @param baseUrl  the base url
     * @param fpUrl    the fp url
     */
    public static void init(Context context, String entityId, String baseUrl, String fpUrl) {
        // Keeping the Application context rather than the caller's Activity lets later static
        // calls outlive that Activity.
        mApp = (Application) context.getApplicationContext();
        // The base SDK is initialised before the global config is set. setGlobalConfig then
        // applies entityId, baseUrl and fpUrl to that initialised instance.
        EpassBaseSDK.Builder()
                .logEnable(false)
                .init(mApp);
        EpassBaseSDK.Builder().setGlobalConfig(entityId, baseUrl, fpUrl);
    }

    /**
     * 获取认证公钥
     *
     * @param callback the callback
     */
    public static void getPublicKey(final IAMCallback callback) {
        // The SDK result is serialised whole by callbackResult. Callers that chain on it, such as
        // pwdLoginAuth, read "code" and "data" from that serialised form.
        EpassAuthSDK.Builder().getJsPublicKey(mApp, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 获取认证链
     *
     * @param callback the callback
     */
    public static void getAuthChainCode(final IAMCallback callback) {
        EpassAuthSDK.Builder().getAuthChainCode(mApp, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });

    }

    /**
     * 获取认证链and获取其中任一模块的认证链Code
     *
     * @param moduleCode    the module code
     * @param callback      the callback
     * @param loginCallback the login callback
     */
    private static void getAuthChainCodeByType(@NonNull final String moduleCode, final IAMCallback callback,
                                               final LoginTypeCallback loginCallback) {
        // Calls getAuthChainCode, picks the entry for moduleCode and hands chain code, module
        // code, lck and request type to loginCallback. Only a non-200 reply goes to callback. A
        // 200 reply always reaches loginCallback, even when nothing matched.
        getAuthChainCode(new IAMCallback() {
            @Override
            public void onCallback(String result) {
                // fastjson getString turns a non-string value into its text, so a numeric 200 in
                // "code" also equals SUCCESS_CODE.
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (SUCCESS_CODE.equals(code)) {
                    String data = jsonObject.getString("data");
                    GetAuthChainType getAuthChainType = JSON.parseObject(data, GetAuthChainType.class);
                    // When "data" is missing or empty, all four values are passed on as empty
                    // strings.
                    if (getAuthChainType == null) {
                        loginCallback.onCallback("", "", "", "");
                    } else {
                        List<GetAuthChainType.AuthListBean> authList = getAuthChainType.getAuthList();
                        // With no auth list, lck and request type are still forwarded, but chain
                        // code and module code are empty.
                        if (authList != null) {
                            //匹配模块
                            GetAuthChainType.AuthListBean authListBean = null;
                            // The first entry whose module code equals moduleCode wins. Later
                            // duplicates are ignored.
                            for (GetAuthChainType.AuthListBean bean : authList) {
                                if (moduleCode.equals(bean.getModuleCode())) {
                                    authListBean = bean;
                                    break;
                                }
                            }
                            //获取认证链
                            if (authListBean != null) {
                                loginCallback.onCallback(authListBean.getAuthChainCode(),
                                        authListBean.getModuleCode(),
                                        getAuthChainType.getLck(),
                                        getAuthChainType.getRequestType());
                            } else {
                                // No module matched. The login still proceeds, with empty chain
                                // and module codes.
                                loginCallback.onCallback("", "",
                                        getAuthChainType.getLck(),
                                        getAuthChainType.getRequestType());
                            }
                        } else {
                            loginCallback.onCallback("", "",
                                    getAuthChainType.getLck(),
                                    getAuthChainType.getRequestType());
                        }
                    }
                } else {
                    // A null callback means a failed lookup ends silently, and loginCallback is
                    // not invoked either.
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param loginName the login name
     * @param callback  the callback
     */
    public static void sendSmsCode(@NonNull final String loginName, final IAMCallback callback) {
        EpassAuthSDK.Builder().sendSms(mApp, loginName, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 短信验证码登录
     *
     * @param loginName the login name
     * @param smsCode   the sms code
     * @param callback  the callback
     */
    public static void smsLoginAuth(@NonNull final String loginName,
                                    @NonNull final String smsCode,
                                    final IAMCallback callback) {
        // The chain code is looked up by the fixed module code "userAndSms". The short form passes
        // an empty n on to the login call.
        getAuthChainCodeByType("userAndSms", callback, new LoginTypeCallback() {
            @Override
            public void onCallback(String authChainCode, String moduleCode, String lck, String requestType) {
                smsLoginAuth(loginName, smsCode, authChainCode, moduleCode, lck, "", requestType, callback);
            }
        });
    }

    /**
     * 短信验证码登录
     *
     * @param loginName   the login name
     * @param smsCode     the sms code
     * @param authChainID the auth chain id
     * @param moduleCode  the module code
     * @param lck         the lck
     * @param n           the n
     * @param reqType     the req type
     * @param callback    the callback
     */
    public static void smsLoginAuth(@NonNull final String loginName,
                                    @NonNull final String smsCode,
                                    @NonNull final String authChainID,
                                    @NonNull final String moduleCode,
                                    @NonNull final String lck,
                                    @NonNull final String n,
                                    @NonNull final String reqType,
                                    final IAMCallback callback) {
        // The caller supplies chain id, module code, lck, n and request type, so no chain lookup
        // happens here.
        LoginAuthReq.AuthParaBean authParaBean = getSmsLoginBean(loginName, smsCode);
        loginAuth(mApp, authChainID, moduleCode, authParaBean, lck, n, reqType, callback);
    }

    /**
     * 人脸登录
     *
     * @param loginName the login name
     * @param bizToken  the biz token
     * @param faceKey   the face key
     * @param callback  the callback
     */
    public static void faceLoginAuth(@NonNull final String loginName,
                                     @NonNull final String bizToken,
                                     @NonNull final String faceKey,
                                     final IAMCallback callback) {
        // The chain code is looked up by the fixed module code "sdkAuthFace".
        getAuthChainCodeByType("sdkAuthFace", callback, new LoginTypeCallback() {
            @Override
            public void onCallback(String authChainCode, String moduleCode, String lck, String requestType) {
                faceLoginAuth(loginName, bizToken, faceKey, authChainCode, moduleCode, lck, requestType, callback);
            }
        });
    }

    /**
     * 人脸登录
     *
     * @param loginName   the login name
     * @param bizToken    the biz token
     * @param faceKey     the face key
     * @param authChainID the auth chain id
     * @param moduleCode  the module code
     * @param lck         the lck
     * @param reqType     the req type
     * @param callback    the callback
     */
    public static void faceLoginAuth(@NonNull final String loginName,
                                     @NonNull final String bizToken,
                                     @NonNull final String faceKey,
                                     @NonNull final String authChainID,
                                     @NonNull final String moduleCode,
                                     @NonNull final String lck,
                                     @NonNull final String reqType,
                                     final IAMCallback callback) {
        LoginAuthReq.AuthParaBean authParaBean = getFaceLoginBean(loginName, bizToken, faceKey);
        loginAuth(mApp, authChainID, moduleCode, authParaBean, lck, "", reqType, callback);
    }

    /**
     * 用户名口令登录
     *
     * @param loginName the login name
     * @param pwd       the pwd
     * @param callback  the callback
     */
    public static void pwdLoginAuth(@NonNull final String loginName,
                                    @NonNull final String pwd,
                                    final IAMCallback callback) {
        // The chain code is looked up by the fixed module code "userAndPwd".
        getAuthChainCodeByType("userAndPwd", callback, new LoginTypeCallback() {
            @Override
            public void onCallback(String authChainCode, String moduleCode, String lck, String requestType) {
                pwdLoginAuth(loginName, pwd, authChainCode, moduleCode, lck, requestType, callback);
            }
        });
    }

    /**
     * 用户名口令登录
     * 先获取公钥加密密码，再调用统一登录接口
     *
     * @param loginName   用户名
     * @param pwd         登录密码
     * @param authChainID 认证链ID
     * @param moduleCode  the module code
     * @param lck         the lck
     * @param reqType     the req type
     * @param callback    the callback
     */
    public static void pwdLoginAuth(@NonNull final String loginName,
                                    @NonNull final String pwd,
                                    @NonNull final String authChainID,
                                    @NonNull final String moduleCode,
                                    @NonNull final String lck,
                                    @NonNull final String reqType,
                                    final IAMCallback callback) {
        // A fresh public key is fetched on every call. The password is encrypted with it before
        // the login request is built, so the plain password is never put in the bean.
        getPublicKey(new IAMCallback() {
            @Override
            public void onCallback(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (SUCCESS_CODE.equals(code)) {
                    String data = jsonObject.getString("data");
                    // "data" of the key reply is used directly as the public key string for
                    // EncryptUtils.
                    LoginAuthReq.AuthParaBean authParaBean = getPwdLoginBean(loginName, pwd, data);
                    if (authParaBean.getPassword() == null) {
                        callbackResult("-1", "加密失败", null, callback);
                        return;
                    }
                    loginAuth(mApp, authChainID, moduleCode, authParaBean, lck, "", reqType, callback);
                } else {
                    // When the key request fails, its serialised reply is forwarded and no login
                    // request is sent.
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param loginName   the login name
     * @param smsCode     the sms code
     * @param authChainID the auth chain id
     * @param moduleCode  the module code
     * @param lck         the lck
     * @param n           the n
     * @param reqType     the req type
     * @param callback    the callback
     */
    public static void forceUpdatePwdCheckSmsCode(@NonNull final String loginName,
                                                  @NonNull final String smsCode,
                                                  @NonNull final String authChainID,
                                                  @NonNull final String moduleCode,
                                                  @NonNull final String lck,
                                                  @NonNull final String n,
                                                  @NonNull final String reqType,
                                                  final IAMCallback callback) {
        // The caller supplies the chain parameters. The bean carries only login name and SMS code.
        LoginAuthReq.AuthParaBean authParaBean = getForceUpdatePwdCheckSmsCodeBean(loginName, smsCode);
        loginAuth(mApp, authChainID, moduleCode, authParaBean, lck, n, reqType, callback);
    }

    /**
     * 重置密码
     * 先获取公钥加密新密码，再调用统一登录接口
     *
     * @param loginName   the login name
     * @param smsToken    the sms token
     * @param newPwd      the new pwd
     * @param authChainID the auth chain id
     * @param moduleCode  the module code
     * @param lck         the lck
     * @param n           the n
     * @param reqType     the req type
     * @param callback    the callback
     */
    public static void forceUpdatePwdSetPwd(@NonNull final String loginName,
                                            @NonNull final String smsToken,
                                            @NonNull final String newPwd,
                                            @NonNull final String authChainID,
                                            @NonNull final String moduleCode,
                                            @NonNull final String lck,
                                            @NonNull final String n,
                                            @NonNull final String reqType,
                                            final IAMCallback callback) {
        // Same order as pwdLoginAuth: fetch key, encrypt the new password, then call the unified
        // login.
        getPublicKey(new IAMCallback() {
            @Override
            public void onCallback(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (SUCCESS_CODE.equals(code)) {
                    String data = jsonObject.getString("data");
                    LoginAuthReq.AuthParaBean authParaBean = getForceUpdatePwdSetPwdBean(loginName, smsToken, newPwd, data);
                    if (authParaBean.getNewPassword() == null) {
                        callbackResult("-1", "加密失败", null, callback);
                        return;
                    }
                    loginAuth(mApp, authChainID, moduleCode, authParaBean, lck, n, reqType, callback);
                } else {
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            }
        });
    }

    /**
     * 指纹登录
     *
     * @param activity    the activity
     * @param loginName   the login name
     * @param authChainID the auth chain id
     * @param moduleCode  the module code
     * @param lck         the lck
     * @param reqType     the req type
     * @param callback    the callback
     */
    private static void fingerLoginAuth(@NonNull final Activity activity,
                                        @NonNull final String loginName,
                                        @NonNull final String authChainID,
                                        @NonNull final String moduleCode,
                                        @NonNull final String lck,
                                        @NonNull final String reqType,
                                        final IAMCallback callback) {
        // On a true result the fingerprint check leads to the login request. On false, or on an
        // SDK error, the result goes to callback and no login is sent.
        EpassAuthSDK.Builder().frSignalAuth(activity, new SingalAuthCallBack() {
            @Override
            public void signalAuthSuccess(boolean isSuc) {
                if (isSuc) {
                    LoginAuthReq.AuthParaBean authParaBean = getFingerBean(loginName);
                    // The Activity is passed as context here, unlike the mApp used by the other
                    // login paths.
                    loginAuth(activity, authChainID, moduleCode, authParaBean, lck, "", reqType, callback);
                } else {
                    // "-1" with message "授权失败" is the code reported when the user check returns
                    // false.
                    callbackResult("-1", "授权失败", null, callback);
                }
            }

            @Override
            public void error(String code, String msg) {
                callbackResult(code, msg, null, callback);
            }
        });
    }

    /**
     * 设备绑定
     *
     * @param authChainCode the auth chain code
     * @param moduleCode    the module code
     * @param lck           the lck
     * @param n             the n
     * @param reqType       the req type
     * @param loginName     the login name
     * @param smsCode       the sms code
     * @param callback      the callback
     */
    public static void bindDevice(@NonNull final String authChainCode,
                                  @NonNull final String moduleCode,
                                  @NonNull final String lck,
                                  @NonNull final String n,
                                  @NonNull final String reqType,
                                  @NonNull final String loginName,
                                  @NonNull final String smsCode,
                                  final IAMCallback callback) {
        // temporaryCheck is always the string "false" for device binding.
        LoginAuthReq.AuthParaBean authParaBean = getDeviceBindLoginBean(loginName, smsCode, "false");
        loginAuth(mApp, authChainCode, moduleCode, authParaBean, lck, n, reqType, callback);
    }

    /**
     * 统一登录接口
     *
     * @param context      the context
     * @param authChainID  认证链ID
     * @param moduleCode   the module code
     * @param authParaBean the auth para bean
     * @param lck          the lck
     * @param n            the n
     * @param reqType      the req type
     * @param callback     the callback
     */
    private static void loginAuth(@NonNull final Context context,
                                  @NonNull final String authChainID,
                                  @NonNull final String moduleCode,
                                  @NonNull final LoginAuthReq.AuthParaBean authParaBean,
                                  @NonNull final String lck,
                                  @NonNull final String n,
                                  @NonNull final String reqType,
                                  final IAMCallback callback) {
        // Every login variant ends here. Success and error are both reported through
        // callbackResult as serialised SDK results.
        EpassAuthSDK.Builder().loginAuth(context, authChainID, moduleCode, authParaBean, lck, n, reqType, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 获取用户所有可用认证方式
     *
     * @param callback the callback
     */
    public static void queryAuthMethods(final IAMCallback callback) {
        EpassAuthSDK.Builder().queryAuthMethods(mApp, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 获取用户所有可用认证方式  and 获取其中一种认证方式的认证链信息
     *
     * @param moduleCode   the module code
     * @param callback     the callback
     * @param authCallback the auth callback
     */
    private static void queryAuthMethodsByType(@NonNull final String moduleCode, final IAMCallback callback,
                                               final AuthTypeCallback authCallback) {
        // Same pattern as getAuthChainCodeByType, applied to the user's available auth methods. On
        // success authCallback always runs, with empty strings when nothing matches.
        queryAuthMethods(new IAMCallback() {
            @Override
            public void onCallback(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (SUCCESS_CODE.equals(code)) {
                    String data = jsonObject.getString("data");
                    List<AuthMethod> authMethodList = JSON.parseArray(data, AuthMethod.class);
                    // The first method whose moduleCode equals the requested one is used.
                    if (authMethodList != null) {
                        //匹配模块
                        AuthMethod authMethodBean = null;
                        for (AuthMethod bean : authMethodList) {
                            if (moduleCode.equals(bean.moduleCode)) {
                                authMethodBean = bean;
                                break;
                            }
                        }
                        //获取认证方式中的认证链
                        if (authMethodBean != null) {
                            authCallback.onCallback(authMethodBean.authChainCode, authMethodBean.moduleCode);
                        } else {
                            // No match. Empty chain and module codes are passed on, not an error.
                            authCallback.onCallback("", "");
                        }
                    } else {
                        authCallback.onCallback("", "");
                    }
                } else {
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            }
        });
    }

    /**
     * 指纹辅助认证
     * 先查询appFinger认证方式的认证链，再发起辅助认证
     *
     * @param activity the activity
     * @param callback the callback
     */
    public static void fingerAuxAuth(@NonNull final Activity activity, final IAMCallback callback) {
        // The chain is looked up by the fixed module code "appFinger".
        queryAuthMethodsByType("appFinger", callback, new AuthTypeCallback() {
            @Override
            public void onCallback(String authChainCode, String moduleCode) {
                fingerAuxAuth(activity, authChainCode, moduleCode, callback);
            }
        });
    }

    /**
     * 指纹辅助认证
     *
     * @param activity  the activity
     * @param authChain the auth chain
     * @param module    the module
     * @param callback  the callback
     */
    public static void fingerAuxAuth(@NonNull final Activity activity,
                                     @NonNull final String authChain,
                                     @NonNull final String module,
                                     final IAMCallback callback) {
        //固定的认证数据
        String data = "1231232";
        EpassAuthSDK.Builder().auxAuth(activity, authChain, module, module, data, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 人脸辅助认证
     * 先查询appFace认证方式的认证链，再发起辅助认证
     *
     * @param bizToken the biz token
     * @param faceKey  the face key
     * @param callback the callback
     */
    public static void faceAuxAuth(@NonNull final String bizToken, @NonNull final String faceKey, final IAMCallback callback) {
        // The chain is looked up by the fixed module code "appFace". mApp is used as context here,
        // not an Activity.
        queryAuthMethodsByType("appFace", callback, new AuthTypeCallback() {
            @Override
            public void onCallback(String authChainCode, String moduleCode) {
                EpassAuthSDK.Builder().auxAuth(mApp, authChainCode, moduleCode, moduleCode, bizToken, faceKey, new ApiResultCallBack<String>() {
                    @Override
                    public void success(ApiResult<String> apiResult) {
                        callbackResult(apiResult, callback);
                    }

                    @Override
                    public void error(ApiErrorResult apiErrorResult) {
                        callbackResult(apiErrorResult, callback);
                    }
                });
            }
        });
    }

    /**
     * 获取动态令牌key
     *
     * @param callback the callback
     */
    public static void getOtpKey(final IAMCallback callback) {
        // On success the OTP step is refreshed as a separate request. Its outcome is discarded.
        EpassAuthSDK.Builder().otpKeyGet(mApp, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                EpassAuthSDK.Builder().updateOtpStep(mApp, new ApiResultCallBack<String>() {
                    @Override
                    public void success(ApiResult<String> apiResult) {
                    }

                    @Override
                    public void error(ApiErrorResult apiErrorResult) {
                    }
                });
                // The key result is delivered without waiting for updateOtpStep. A caller that
                // reads the step right away, as getOtpCode does, may still see the previously
                // stored value.
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 动态令牌辅助认证
     * 获取动态令牌key后生成动态口令
     *
     * @param callback the callback
     */
    public static void otpAuxAuth(final IAMCallback callback) {
        getOtpKey(new IAMCallback() {
            @Override
            public void onCallback(String result) {
                // "data" of a 200 reply is used as the OTP key. Any other reply is forwarded
                // unchanged.
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (SUCCESS_CODE.equals(code)) {
                    String data = jsonObject.getString("data");
                    getOtpCode(data, callback);
                } else {
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            }
        });
    }

    /**
     * Get otp code.
     *
     * @param mOtpKey  the m otp key
     * @param callback the callback
     */
    private static void getOtpCode(@NonNull final String mOtpKey, final IAMCallback callback) {
        // Step in seconds, read from the value stored under "bambooclound_user_otp_step". It falls
        // back to 60 when nothing is stored.
        int mStep = (Integer) SPUtils.get(mApp, "bambooclound_user_otp_step", 60);
        // 6 is the number of digits in the generated code.
        String otpCode = TOTPUtils.generateMyTOTP(mOtpKey, mStep, 6);
        //剩余时间
        long time = TOTPUtils.getReduceTime() / 1000;

        // getReduceTime is in milliseconds and the division truncates, so 42 500 ms becomes a
        // period of 42. The map holds OTPCode, period (seconds left) and step.
        Map<String, Object> map = new HashMap<>(3);
        map.put("OTPCode", otpCode);
        map.put("period", time);
        map.put("step", mStep);
        // The map is sent as JSON text. callbackResult embeds it as an object under "data", not as
        // an escaped string.
        callbackResult(SUCCESS_CODE, null, JSON.toJSONString(map), callback);
    }

    /**
     * 校验旧密码
     *
     * @param loginName 用户名
     * @param oldPwd    旧密码
     * @param callback  the callback
     */
    public static void checkOldPassword(@NonNull final String loginName,
                                        @NonNull final String oldPwd,
                                        final IAMCallback callback) {
        EpassAuthSDK.Builder().verifyPasswordOrFace(mApp, oldPwd, loginName, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 校验人脸
     *
     * @param loginName 用户名
     * @param bizToken  the biz token
     * @param faceKey   人脸key
     * @param callback  the callback
     */
    public static void checkFace(@NonNull final String loginName,
                                 @NonNull final String bizToken,
                                 @NonNull final String faceKey,
                                 final IAMCallback callback) {

        EpassAuthSDK.Builder().verifyPasswordOrFace(mApp, faceKey, loginName, bizToken, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 身份认证-发送认证短信验证码
     *
     * @param userToken the user token
     * @param loginName 用户名
     * @param callback  the callback
     */
    public static void sendSmsForSin(@NonNull final String userToken,
                                     @NonNull final String loginName,
                                     final IAMCallback callback) {
        EpassAuthSDK.Builder().sendSmsForSin(mApp, userToken, loginName, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 身份认证-校验短信验证码
     *
     * @param userToken the user token
     * @param loginName 用户名
     * @param smsCode   短信验证码
     * @param callback  the callback
     */
    public static void checkSmsCode(@NonNull final String userToken,
                                    @NonNull final String loginName,
                                    @NonNull final String smsCode,
                                    final IAMCallback callback) {
        EpassAuthSDK.Builder().smsCommonAuth(mApp, userToken, loginName, smsCode, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param userToken the user token
     * @param newPwd    新密码
     * @param callback  the callback
     */
    public static void updatePassword(@NonNull final String userToken,
                                      @NonNull final String newPwd,
                                      final IAMCallback callback) {
        EpassSelfSDK.Builder().updatePassword(mApp, userToken, newPwd, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 登出
     *
     * @param callback the callback
     */
    public static void loginOut(final IAMCallback callback) {
        // Local user info is cleared only when logout succeeds. After an error it stays stored.
        EpassSelfSDK.Builder().logout(mApp, new ApiResultCallBack<String>() {
            @Override
            public void success(ApiResult<String> apiResult) {
                //清除本地保存的用户信息
                EpassUtils.get().clearUserInfo(mApp);
                callbackResult(apiResult, callback);
            }

            @Override
            public void error(ApiErrorResult apiErrorResult) {
                callbackResult(apiErrorResult, callback);
            }
        });
    }

    /**
     * 获取设备支持的验证方式
     *
     * @param callback the callback
     */
    public static void getDeviceSupportVerify(final IAMCallback callback) {
        // The result is a JSON array. It stays empty when the device has no fingerprint hardware
        // or runs below SDK 23.
        List<Map<String, Object>> list = new ArrayList<>();
        int state = checkFingerprint(mApp);
        if (state > 0) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("type", 1);
            map.put("value", "TouchID");
            // "enable" is true only when at least one fingerprint is enrolled. State 1 (hardware
            // present, none enrolled) still lists the entry, but disabled.
            map.put("enable", state == 2);
            list.add(map);
        }
        String data = JSONArray.toJSONString(list);
        callbackResult(SUCCESS_CODE, null, data, callback);
    }

    /**
     * 获取登录信息bean
     *
     * @param loginName the login name
     * @param pwd       the pwd
     * @param publicKey the public key
     * @return the pwd login bean
     */
    public static LoginAuthReq.AuthParaBean getPwdLoginBean(@NonNull final String loginName,
                                                            @NonNull final String pwd,
                                                            @NonNull final String publicKey) {
        // Only loginName and password are set. On a GeneralSecurityException the bean is still
        // returned, without a password, and pwdLoginAuth sends no login request.
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        try {
            authParaBean.setPassword(EncryptUtils.encrypt(pwd, publicKey));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName the login name
     * @param smsCode   the sms code
     * @return the sms login bean
     */
    public static LoginAuthReq.AuthParaBean getSmsLoginBean(@NonNull final String loginName, @NonNull final String smsCode) {
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setSmsCode(smsCode);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName the login name
     * @param optCode   the otp code
     * @return the otp bean
     */
    public static LoginAuthReq.AuthParaBean getOTPBean(@NonNull final String loginName, @NonNull final String optCode) {
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setOtpCode(optCode);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName the login name
     * @param voiceKey  the voice key
     * @return the voice bean
     */
    public static LoginAuthReq.AuthParaBean getVoiceBean(@NonNull final String loginName, @NonNull final String voiceKey) {
        // The entity id comes from the value stored under "bambooclound_app_id". It falls back to
        // "" when nothing is stored. The finger, gesture and face beans read it the same way.
        String appId = (String) SPUtils.get(mApp, "bambooclound_app_id", "");
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setEntityId(appId);
        authParaBean.setVoiceKey(voiceKey);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName the login name
     * @return the finger bean
     */
    public static LoginAuthReq.AuthParaBean getFingerBean(@NonNull final String loginName) {
        String appId = (String) SPUtils.get(mApp, "bambooclound_app_id", "");
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setEntityId(appId);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName  the login name
     * @param gestureKey the gesture key
     * @return the gesture bean
     */
    public static LoginAuthReq.AuthParaBean getGestureBean(@NonNull final String loginName, @NonNull final String gestureKey) {
        String appId = (String) SPUtils.get(mApp, "bambooclound_app_id", "");
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setEntityId(appId);
        authParaBean.setGestureKey(gestureKey);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName the login name
     * @param bizToken  the biz token
     * @param faceKey   the face key
     * @return the face login bean
     */
    public static LoginAuthReq.AuthParaBean getFaceLoginBean(@NonNull final String loginName,
                                                             @NonNull final String bizToken,
                                                             @NonNull final String faceKey) {
        String appId = (String) SPUtils.get(mApp, "bambooclound_app_id", "");
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setEntityId(appId);
        authParaBean.setFaceKey(faceKey);
        authParaBean.setBizToken(bizToken);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName      the login name
     * @param smsCode        the sms code
     * @param temporaryCheck the temporary check
     * @return the device bind login bean
     */
    public static LoginAuthReq.AuthParaBean getDeviceBindLoginBean(@NonNull final String loginName,
                                                                   @NonNull final String smsCode,
                                                                   @NonNull final String temporaryCheck) {
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setSmsCode(smsCode);
        authParaBean.setTemporaryCheck(temporaryCheck);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName the login name
     * @param smsCode   the sms code
     * @return the force update pwd check sms code bean
     */
    public static LoginAuthReq.AuthParaBean getForceUpdatePwdCheckSmsCodeBean(@NonNull final String loginName,
                                                                              @NonNull final String smsCode) {
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setSmsCode(smsCode);
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param loginName   the login name
     * @param smsToken    the sms token
     * @param newPassword the new password
     * @param publicKey   the public key
     * @return the force update pwd set pwd bean
     */
    public static LoginAuthReq.AuthParaBean getForceUpdatePwdSetPwdBean(@NonNull final String loginName,
                                                                        @NonNull final String smsToken,
                                                                        @NonNull final String newPassword,
                                                                        @NonNull final String publicKey) {
        // On a GeneralSecurityException the bean is returned without a new password set.
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setLoginName(loginName);
        authParaBean.setSmsToken(smsToken);
        try {
            authParaBean.setNewPassword(EncryptUtils.encrypt(newPassword, publicKey));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return authParaBean;
    }

    /**
     * 获取登录信息Bean
     *
     * @param account the account
     * @param usk     the usk
     * @return the account bean
     */
    public static LoginAuthReq.AuthParaBean getAccountBean(@NonNull final String account, @NonNull final String usk) {
        LoginAuthReq.AuthParaBean authParaBean = new LoginAuthReq.AuthParaBean();
        authParaBean.setUsk(usk);
        authParaBean.setAccount(account);
        return authParaBean;
    }

    /**
     * 检查设备指纹模块
     *
     * @param context the context
     * @return 0 无指纹模块，1 有模块无指纹注册，2 有模块也指纹注册
     */
    private static int checkFingerprint(@NonNull final Context context) {
        // 0 means no fingerprint hardware, 1 means hardware without an enrolled fingerprint, 2
        // means hardware with at least one enrolled. Below SDK 23 the result is always 0, since
        // FingerprintManager exists only from API 23.
        int fingerprintState = 0;
        //当系统版本大于等于sdk23时
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            //判断设备是否有硬件模块
            if (manager.isHardwareDetected()) {
                fingerprintState = 1;
                //判断硬件是否注册了指纹
                if (manager.hasEnrolledFingerprints()) {
                    fingerprintState = 2;
                }
            }
        }
        return fingerprintState;
    }

    /**
     * Callback result.
     *
     * @param code     the code
     * @param msg      the msg
     * @param callback the callback
     */
    private static void callbackResult(String code, String msg, final IAMCallback callback) {
        // Sends an empty "data" string, for replies that carry only code and message.
        callbackResult(code, msg, "", callback);
    }

    /**
     * Callback result.
     *
     * @param code     the code
     * @param msg      the msg
     * @param dataJson the data json
     * @param callback the callback
     */
    private static void callbackResult(String code, String msg,
                                       String dataJson, final IAMCallback callback) {
        // A null callback drops the result without building anything.
        if (callback != null) {
            //拼装数据
            JSONObject jsonResult = new JSONObject();
            // Null code or message becomes "", so both keys are always present in the reply.
            jsonResult.put("code", code == null ? "" : code);
            jsonResult.put("message", msg == null ? "" : msg);
            // Data recognised as JSON is embedded as a parsed object or array. Anything else is
            // stored as a plain string.
            if (JsonUtils.isJson(dataJson)) {
                jsonResult.put("data", JSON.parse(dataJson));
            } else {
                jsonResult.put("data", dataJson);
            }
            callback.onCallback(jsonResult.toJSONString());
        }
    }

    /**
     * Callback result.
     *
     * @param result   the result
     * @param callback the callback
     */
    private static void callbackResult(ApiResult<String> result, final IAMCallback callback) {
        // Forwards the SDK result as-is after serialisation. Its field names decide what callers
        // find under "code" and "data".
        if (callback != null) {
            callback.onCallback(JSON.toJSONString(result));
        }
    }

    /**
     * Callback result.
     *
     * @param result   the result
     * @param callback the callback
     */
    private static void callbackResult(ApiErrorResult result, final IAMCallback callback) {
        if (callback != null) {
            callback.onCallback(JSON.toJSONString(result));
        }
    }
}
