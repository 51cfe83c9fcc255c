/*
 * Wraps the auth server's HTTP endpoints in one shared client. Each public method gets an AuthApi
 * proxy from EpassBaseSDK, builds a URL or a JSON request body, and subscribes a dedicated
 * observer that passes the outcome to the caller's ApiResultCallBack. Requests run on the RxJava
 * io scheduler and results arrive on the Android main thread. Settings come from shared
 * preferences: the login URL and app id must be stored before use. LoginAuthObserver writes the
 * login name and user id after a successful loginAuth, and executeAuth and fetchOtpKey read them,
 * so without that login they send empty strings.
 */
package auth;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.AuthExecuteReq;
import com.garvotor.eaccount3.bean.LoginAuthReq;
import com.garvotor.eaccount3.bean.QueryAuthMethodsReq;
import com.garvotor.eaccount3.bean.SendSmsForSinReq;
import com.garvotor.eaccount3.bean.SmsCommonAuthReq;
import com.garvotor.eaccount3.bean.VerifyPasswordReq;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.SignUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AuthApiClient {

    /**
     * Created eagerly and shared; the client has no instance fields, so calls share nothing but
     * the preferences.
     */
    public static final AuthApiClient instance = new AuthApiClient();

    public static AuthApiClient getInstance() {
        return instance;
    }

    public void fetchJsPublicKey(Context activity, ApiResultCallBack callBack) {
        // The path is appended directly to the stored login URL, so that URL has to end with a
        // slash; with no stored URL only the bare path is requested.
        Observable<ApiResult<Object>> observable = ((AuthApi) EpassBaseSDK.Builder().getAPi(activity, AuthApi.class))
                .getJsPublicKey((String) SPUtils.get(activity, "bambooclound_login_url", "") + "authCenterSdk/getJsPublicKey");
        PublicKeyObserver publicKeyObserver = new PublicKeyObserver(this, activity, callBack);

        // subscribeOn moves the network call to the io pool and observeOn delivers the observer's
        // callbacks on the main thread, so callbacks may touch UI; every method here ends the same
        // way.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(publicKeyObserver);
    }

    public void initApp(Context activity, ApiResultCallBack callBack) {
        // Uses the same getJsPublicKey request method as fetchJsPublicKey; only the URL differs,
        // and the response goes to InitAppObserver.
        Observable<ApiResult<Object>> observable = ((AuthApi) EpassBaseSDK.Builder().getAPi(activity, AuthApi.class))
                .getJsPublicKey((String) SPUtils.get(activity, "bambooclound_login_url", "") + "/authCenter/initApp");
        InitAppObserver initAppObserver = new InitAppObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(initAppObserver);
    }


    public void fetchOtpKey(Context activity, ApiResultCallBack callBack) {
        // The user id comes from the H5_USER_ID preference written by LoginAuthObserver; before a
        // successful login it is empty and the query carries userId= with no value.
        Observable<ApiResult<Object>> observable = ((AuthApi) EpassBaseSDK.Builder().getAPi(activity, AuthApi.class))
                .getOtpKey("authn/getOtpKey?userId=" + (String) SPUtils.get(activity, "H5_USER_ID", "") + "&accessToken=xxx");
        OtpKeyObserver otpKeyObserver = new OtpKeyObserver(this, activity, callBack,activity);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(otpKeyObserver);
    }

    public void queryAuthMethods(Context activity, ApiResultCallBack callBack) {
        // The app id falls back to an empty string when unset and is sent as is rather than
        // rejected.
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);
        String appid = (String) SPUtils.get(activity, "bambooclound_app_id", "");
        QueryAuthMethodsReq queryAuthMethodsReq = new QueryAuthMethodsReq(appid, "chain_type", "1");
        Observable<ApiResult<Object>> observable = authApi.queryAuthMethods(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(queryAuthMethodsReq)));

        AuthMethodsObserver authMethodsObserver = new AuthMethodsObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authMethodsObserver);
    }

    /**
     * Overload for module types that need no second value; it passes an empty type2, so a face
     * type sent through here gets an empty bizToken.
     */
    public void executeAuth(Context activity, String authChainCode, String authModuleCode, String type, String key, ApiResultCallBack callBack) {
        executeAuth(activity, authChainCode, authModuleCode, type, "", key, callBack);
    }

    /**
     * Builds an AuthExecuteReq from the chain and module codes plus the stored app id and login
     * name, fills the key field chosen by type, adds a sign code and posts it to the relative path
     * authn/authn/authExecute.
     */
    public void executeAuth(Context activity, String authChainCode, String authModuleCode, String type, String type2, String key, ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);
        AuthExecuteReq authExecuteReq = new AuthExecuteReq();

        String appId = (String) SPUtils.get(activity, "bambooclound_app_id", "");
        authExecuteReq.setAuthChainCode(authChainCode);
        authExecuteReq.setAuthModuleCode(authModuleCode);
        authExecuteReq.setEntityId(appId);
        authExecuteReq.setRequestType("chain_type");
        // The request number is always empty on this path, whereas loginAuth fills it from its
        // publicKey argument.
        authExecuteReq.setRequestNumber("");

        String loginname = (String) SPUtils.get(activity, "H5_LOGIN_NAME", "");
        AuthExecuteReq.AuthParaBean authParaBean = new AuthExecuteReq.AuthParaBean();
        authParaBean.setLoginName(loginname);
        // A null type throws NullPointerException here, before any request is made. Unknown types
        // reach default, so only the login name and sign code are set on the para bean. appFace
        // and sdkAuthFace store key as the face key and type2 as the biz token. appFinger ignores
        // key and always sends the string true. appQr leaves the para bean alone and empties two
        // fields on the outer request.
        switch (type) {
            case "appFace":
                authParaBean.setFaceKey(key);
                authParaBean.setBizToken(type2);
                break;
            case "sdkAuthFace":
                authParaBean.setFaceKey(key);
                authParaBean.setBizToken(type2);
                break;
            case "appVoice":
                authParaBean.setVoiceKey(key);
                break;
            case "appGesture":
                authParaBean.setGestureKey(key);
                break;
            case "appFinger":
                authParaBean.setFingerKey("true");
                break;
            case "appQr":
                authExecuteReq.setEpSessionKey("");
                authExecuteReq.setLoginEntityId("");
                break;
            default:
                break;
        }
        authExecuteReq.setAuthPara(authParaBean);
        // The TOTP input is module + chain + appId + loginName concatenated; for module m, chain
        // c, app a and login u it is mcau, so changing any of the four values or their order
        // changes the code.
        String generateMyTOTP = SignUtil.generateMyTOTP(authModuleCode + authChainCode + appId + loginname);
        authParaBean.setSignCode(generateMyTOTP);

        Observable<ApiResult<Object>> observable = authApi.authExecute("authn/authn/authExecute",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(authExecuteReq)));

        AuthExecuteObserver authExecuteObserver = new AuthExecuteObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authExecuteObserver);
    }

    public void sendSmsMsg(Context activity, String loginWschatId, ApiResultCallBack callBack) {

        Observable<String> observable = ((AuthApi) EpassBaseSDK.Builder().getAPi(activity, AuthApi.class))
                .sendSmsMsg("authn/authn/sendSmsMsg?lang=zh_CN&loginName=" + loginWschatId);

        SendSmsMsgObserver sendSmsMsgObserver = new SendSmsMsgObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sendSmsMsgObserver);
    }

    public void verifyPassword(Context activity, String loginName, String type, String authType, String pwd, ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);


        VerifyPasswordReq verifyPasswordReq;
        // When authType is pwd, the request holds only the login name and auth type, and the pwd
        // argument is not sent. Any other authType, null included, uses the three-argument
        // constructor that carries pwd.
        if ("pwd".equals(authType)) {
            verifyPasswordReq = new VerifyPasswordReq(loginName, authType);
        } else {
            verifyPasswordReq = new VerifyPasswordReq(loginName,authType,pwd);
        }

        // type goes to AuthApi.commonAuth as a separate argument next to the JSON body.
        Observable<ApiResult<Object>> observable = authApi.commonAuth("bam-epass-service/api/auth/commonAuth",type
                ,RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(verifyPasswordReq)));

        VerifyPasswordObserver verifyPasswordObserver = new VerifyPasswordObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(verifyPasswordObserver);
    }

    public void commonSmsAuth(Context activity, String authPara, String authSystemVerify, String smsCode, ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);

        SmsCommonAuthReq smsCommonAuthReq = new SmsCommonAuthReq();
        smsCommonAuthReq.setAuthPara(authPara);
        smsCommonAuthReq.setVerifyCode(smsCode);
        smsCommonAuthReq.setAuthType("smsCode");

        // Uses the same commonAuth endpoint as verifyPassword, with authSystemVerify in the slot
        // where verifyPassword passes type, and the auth type fixed to smsCode.
        Observable<ApiResult<Object>> observable = authApi.commonAuth("bam-epass-service/api/auth/commonAuth", authSystemVerify
                , RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(smsCommonAuthReq)));

        SmsCommonAuthObserver smsCommonAuthObserver = new SmsCommonAuthObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(smsCommonAuthObserver);
    }


    public void fetchAuthChain(Context activity, String authChainCode, ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);
        Observable<String> observable = authApi.getAuthChain(authChainCode);
        AuthChainObserver authChainObserver = new AuthChainObserver(this, activity,activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authChainObserver);
    }

    public void postAuth(Context activity, String authPublicKey,String entityId,String accessEntityId, ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);
        Observable<ApiResult<Object>> observable = authApi.postAuth(authPublicKey,entityId,accessEntityId);
        AuthPostObserver authPostObserver = new AuthPostObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authPostObserver);
    }

    public void getAuthChainCode(Context context, ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        String loginUrl = (String) SPUtils.get(context, "bambooclound_login_url", "");
        String appid = (String) SPUtils.get(context, "bambooclound_app_id", "");
        // The device is identified by the SDK device id and Build.ID, the OS build label, sent
        // with the stored app id.
        Observable<ApiResult<Object>> observable = authApi.getAuthChainCode(loginUrl + "authCenterSdk/getAuthChainCode", appid,EpassUtils.get().getDeviceID(context), Build.ID);
        AuthChainCodeObserver authChainObserver = new AuthChainCodeObserver(this, context, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authChainObserver);
    }

    /**
     * Maps the arguments onto LoginAuthReq: keyStr becomes the lck field, publicKey the request
     * number and str the request type, with the stored app id as entity id. Unlike executeAuth, it
     * posts to the full login URL under authCenterSdk, and its observer saves the returned login
     * identity to preferences.
     */
    public void loginAuth(Context activity, String authChainCode, String authModuleCode, LoginAuthReq.AuthParaBean authPara, String keyStr,String publicKey,String str , ApiResultCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);
        String loginUrl = (String) SPUtils.get(activity, "bambooclound_login_url", "");
        String appid = (String) SPUtils.get(activity, "bambooclound_app_id", "");
        LoginAuthReq loginAuthReq = new LoginAuthReq();
        loginAuthReq.setAuthChainCode(authChainCode);
        loginAuthReq.setAuthModuleCode(authModuleCode);
        loginAuthReq.setLck(keyStr);
        loginAuthReq.setRequestNumber(publicKey);
        loginAuthReq.setEntityId(appid);
        loginAuthReq.setRequestType(str);
        // Only the three sdkAuth module codes copy the app id into authPara, which changes the
        // caller's bean in place; a null authModuleCode throws NullPointerException.
        switch (authModuleCode) {
            case "sdkAuthFace":
            case "sdkAuthFinger":
            case "sdkAuthVoice":
                authPara.setEntityId(appid);
                break;
            default:
                break;
        }
        loginAuthReq.setAuthPara(authPara);

        Observable<ApiResult<Object>> observable = authApi.authExecute(loginUrl + "authCenterSdk/authExecute",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(loginAuthReq)));
        LoginAuthObserver loginAuthObserver = new LoginAuthObserver(this, activity,activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginAuthObserver);
    }

    public void sendSms(Context activity, String loginWschatId, String loginName, ApiResultCallBack callBack) {

        AuthApi authApi = EpassBaseSDK.Builder().getAPi(activity, AuthApi.class);
        SendSmsForSinReq sendSmsForSinReq = new SendSmsForSinReq();
        // loginName becomes the username and loginWschatId the user token, whereas sendSmsMsg
        // sends loginWschatId as its loginName query value.
        sendSmsForSinReq.setUsername(loginName);
        sendSmsForSinReq.setUserToken(loginWschatId);
        Observable<ApiResult<Object>> observable = authApi.sendSms("bam-epass-service/api/user/sendSms",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(sendSmsForSinReq)));

        SendSmsObserver sendSmsObserver = new SendSmsObserver(this, activity, callBack);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sendSmsObserver);
    }

}
