/*
 * Bridges a web page's JavaScript calls to an identity-authentication library and a
 * face-recognition library, then sends each result back to the page. Each public action receives a
 * String array: element 0 is a numeric callback id, and for most actions element 1 is JSON text.
 * checkParam screens these, and the JSON is read into fields or a LoginParam. One IAMManager or
 * FaceManager call follows, with a callback that routes its result through callbackToJs under the
 * same id. Face actions first request the camera permission and fetch a biz token before the
 * IAMManager call. onApplicationCreate initialises both managers and the permission helper from
 * manifest meta-data at application start.
 */
package com.solviza.plugin.iam;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.iam.bean.LoginParam;
import com.valnovik.component.faceiam.FaceManager;
import com.valnovik.component.iam.IAMCallback;
import com.valnovik.component.iam.IAMManager;
import com.valnovik.component.iam.utils.AppUtils;
import com.valnovik.component.iam.utils.JsonUtils;
import com.valnovik.component.permissionlib.CompatPermissionUtils;

import java.util.List;

import org.sytavik.wbpalmstar.base.BDebug;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.widgetone.WidgetOneApplication;

/**
 * 身份认证
 * <p>
 */
public class EUExIAM extends EUExBase {

    private static final String TAG = "EUExIAM";

    /**
     * Manifest meta-data keys read by onApplicationCreate; GET_TOKEN is a relative path appended
     * to the face API base URL rather than a meta-data key.
     */
    private static final String KEY_CLIENT_ID = "com.solviza.plugin.iam.clientId";
    private static final String KEY_LOGIN_URL = "com.solviza.plugin.iam.loginUrl";
    private static final String KEY_API_URL = "com.solviza.plugin.iam.apiUrl";
    private static final String GET_TOKEN = "bam-epass-service/api/auth/getBizToken";
    private static final String KEY_API_FACE_URL = "com.solviza.plugin.iam.apiFaceUrl";

    private static final String TYPE_RESET_PWD = "resetPassword";     // 重置密码获取短信验证码

    /**
     * Code sent back to JS, together with CAMERA_DELAY_MSG, whenever a camera permission request
     * ends without every permission granted; the three face actions build the same {code, message}
     * object from these two constants.
     */
    private static final int CAMERA_DELAY = -10001;
    private static final String CAMERA_DELAY_MSG = "请打开相机权限";

    public EUExIAM(Context context, EBrowserView browserView) {
        super(context, browserView);
    }

    /**
     * Runs only when the context is a WidgetOneApplication, so a call with an Activity or any
     * other context initialises nothing. The clientId, apiUrl and loginUrl meta-data values go to
     * IAMManager.init unchanged.
     */
    public static void onApplicationCreate(Context context) {
        if (context instanceof WidgetOneApplication) {
            /* 身份认证 */
            String clientId = AppUtils.getMetaData(context, KEY_CLIENT_ID);
            String apiUrl = AppUtils.getMetaData(context, KEY_API_URL);
            String loginUrl = AppUtils.getMetaData(context, KEY_LOGIN_URL);
            IAMManager.init(context, clientId, apiUrl, loginUrl);

            /* 人脸识别 */
            String apiFaceUrl = AppUtils.getMetaData(context, KEY_API_FACE_URL);
            // The token URL is plain string concatenation, so the meta-data value must already end
            // where the GET_TOKEN path can follow, for example with a trailing slash; a missing
            // value would produce the text null in front of the path.
            FaceManager.init(context, apiFaceUrl + GET_TOKEN);

            /* 动态申请权限 */
            CompatPermissionUtils.init(context);
        }
    }

    /**
     * Activity lifecycle hooks; each body is empty, so no state is created or released per
     * Activity.
     */
    public static void onActivityCreate(Context context) {
    }

    public static void onActivityStart(Context context) {

    }

    public static void onActivityReStart(Context context) {

    }

    public static void onActivityResume(Context context) {

    }

    public static void onActivityPause(Context context) {

    }

    public static void onActivityStop(Context context) {

    }

    public static void onActivityDestroy(Context context) {

    }


    /**
     * 获取短信验证码.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void getSmsCode(String[] param) {
        // checkParam with true guarantees that param[0] parses as an int and that param[1] is
        // JSON, so the parse calls below do not fail for those reasons.
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);
            JSONObject jsonParam = JSON.parseObject(param[1]);
            String type = jsonParam.getString("type");
            String loginName = jsonParam.getString("loginName");
            // Only the exact type resetPassword takes the token-based branch; any other value,
            // including a missing type, sends an ordinary SMS code for loginName.
            if (TYPE_RESET_PWD.equals(type)) {
                String userToken = jsonParam.getString("userToken");
                IAMManager.sendSmsForSin(userToken, loginName, new IAMCallback() {
                    @Override
                    public void onCallback(String result) {
                        // The anonymous callback captures the final methodId, so the asynchronous
                        // result reaches the JS call that started this request.
                        callbackToJs(methodId, result);
                    }
                });
            } else {
                IAMManager.sendSmsCode(loginName, new IAMCallback() {
                    @Override
                    public void onCallback(String result) {
                        callbackToJs(methodId, result);
                    }
                });
            }
        }
    }

    /**
     * 根据用户名及输入框输入内容进行密码方式的登录鉴权.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void pwdLoginAuth(String[] param) {
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);

            // Maps the JSON onto LoginParam by field name; only loginName and password are read
            // here.
            LoginParam loginParam = JSONObject.parseObject(param[1], LoginParam.class);

            IAMManager.pwdLoginAuth(loginParam.loginName, loginParam.password, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 根据用户名及人脸识别获取登录鉴权.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void faceLoginAuth(String[] param) {
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);
            // loginParam is final because it is read later inside the permission callback, after
            // the user answers the prompt.
            final LoginParam loginParam = JSONObject.parseObject(param[1], LoginParam.class);

            // 动态申请相机权限
            CompatPermissionUtils.permission(android.Manifest.permission.CAMERA)
                    .callback(new CompatPermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, @NonNull List<String> granted,
                                             @NonNull List<String> deniedForever,
                                             @NonNull List<String> denied) {
                            // Only CAMERA is requested, so isAllGranted means the camera was
                            // allowed; any denial, including a permanent one, yields the
                            // CAMERA_DELAY response instead of starting face capture.
                            if (isAllGranted) {
                                startFaceLoginAuth(methodId, loginParam.loginName);
                            } else {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", CAMERA_DELAY);
                                jsonObject.put("message", CAMERA_DELAY_MSG);
                                callbackToJs(methodId, jsonObject.toJSONString());
                            }
                        }
                    }).request();
        }
    }

    /**
     * Fetches a biz token for loginName, then calls IAMManager.faceLoginAuth. The FaceManager
     * result is parsed as a JSON object. Only code 200 proceeds, compared as text, so fastjson's
     * getString turns a numeric 200 into "200" and it still matches. Any other code passes the raw
     * token response straight to JS under methodId.
     */
    private void startFaceLoginAuth(final int methodId, final String loginName) {
        FaceManager.getBizToken(loginName, new FaceManager.FaceCallback() {
            @Override
            public void onResult(String result) {
                JSONObject obj = JSON.parseObject(result);
                String code = obj.getString("code");
                if ("200".equals(code)) {
                    JSONObject data = obj.getJSONObject("data");
                    String bizToken = data.getString("bizToken");
                    String faceKey = data.getString("faceKey");
                    // faceKey is encoded from its bytes in the platform default charset.
                    // Base64.DEFAULT inserts line breaks into the encoded text, including a
                    // trailing newline.
                    IAMManager.faceLoginAuth(
                            loginName,
                            bizToken,
                            Base64.encodeToString(faceKey.getBytes(), Base64.DEFAULT),
                            new IAMCallback() {
                                @Override
                                public void onCallback(String result) {
                                    callbackToJs(methodId, result);
                                }
                            }
                    );
                } else {
                    callbackToJs(methodId, result);
                }
            }
        });
    }

    /**
     * 根据用户名及短信验证码获取登录鉴权.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void smsLoginAuth(String[] param) {
        if (checkParam(param, true)) {
            final int methodId = Integer.parseInt(param[0]);
            // Only loginName and smsCode are read from the mapped LoginParam.
            LoginParam loginParam = JSONObject.parseObject(param[1], LoginParam.class);
            IAMManager.smsLoginAuth(loginParam.loginName, loginParam.smsCode, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 根据用户名及短信验证码进行设备绑定.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void bindDevice(String[] param) {
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);
            LoginParam loginParam = JSON.parseObject(param[1], LoginParam.class);
            // Seven LoginParam fields are forwarded in this fixed positional order; keys absent
            // from the JSON leave the matching fields at LoginParam's defaults.
            IAMManager.bindDevice(loginParam.authChainCode, loginParam.authModuleCode, loginParam.lck, loginParam.requestNumber, loginParam.requestType, loginParam.loginName, loginParam.smsCode, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 根据用户名及短信验证码进行强制修改密码的校验.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void forceUpdatePwdCheckSmsCode(String[] param) {
        // No checkParam call precedes these parses, so the caller must supply an integer id at
        // index 0 and JSON at index 1; otherwise parseInt or the array access throws here.
        final int methodId = Integer.parseInt(param[0]);
        LoginParam loginParam = JSON.parseObject(param[1], LoginParam.class);
        // The argument order differs from bindDevice: loginName and smsCode come first, followed
        // by the five chain and request fields.
        IAMManager.forceUpdatePwdCheckSmsCode(loginParam.loginName, loginParam.smsCode, loginParam.authChainCode, loginParam.authModuleCode, loginParam.lck, loginParam.requestNumber, loginParam.requestType, new IAMCallback() {
            @Override
            public void onCallback(String result) {
                callbackToJs(methodId, result);
            }
        });
    }

    /**
     * 根据用户名及新密码进行密码的修改.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void forceUpdatePwdSetPwd(String[] param) {
        // Input is not screened here either; besides the chain and request fields, this reads
        // smsToken and newPassword from the JSON.
        final int methodId = Integer.parseInt(param[0]);
        LoginParam loginParam = JSON.parseObject(param[1], LoginParam.class);
        IAMManager.forceUpdatePwdSetPwd(loginParam.loginName, loginParam.smsToken, loginParam.newPassword, loginParam.authChainCode, loginParam.authModuleCode, loginParam.lck, loginParam.requestNumber, loginParam.requestType, new IAMCallback() {
            @Override
            public void onCallback(String result) {
                callbackToJs(methodId, result);
            }
        });
    }

    /**
     * 获取可用辅助登录方式列表.
     * <p>
     * param[0] : methodId
     *
     * @param param
     */
    public void queryAuthMethods(String[] param) {
        // With hasData false, only the numeric id is checked, and any extra elements are ignored.
        if (checkParam(param, false)) {
            final int methodId = Integer.parseInt(param[0]);
            IAMManager.queryAuthMethods(new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 根据辅助登录方式获取登录鉴权信息.
     * <p>
     * param[0] : methodId
     *
     * @param param
     */
    public void otpAuxAuth(String[] param) {
        if (checkParam(param, false)) {
            final int methodId = Integer.parseInt(param[0]);
            IAMManager.otpAuxAuth(new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 根据辅助登录方式获取登录鉴权信息.
     * <p>
     * param[0] : methodId
     *
     * @param param
     */
    public void fingerAuxAuth(String[] param) {
        if (checkParam(param, false)) {
            final int methodId = Integer.parseInt(param[0]);
            // mContext is cast to Activity, so this action needs the plugin to hold an Activity
            // context; any other Context throws ClassCastException here.
            IAMManager.fingerAuxAuth((Activity) mContext, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 根据辅助登录方式获取登录鉴权信息.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void faceAuxAuth(String[] param) {
        if (checkParam(param, true)) {
            final int methodId = Integer.parseInt(param[0]);
            JSONObject jsonObject = JSON.parseObject(param[1]);
            // loginName is read from the raw JSON rather than from LoginParam, and it is used only
            // to fetch the biz token.
            final String loginName = jsonObject.getString("loginName");
            // 动态申请相机权限
            CompatPermissionUtils.permission(android.Manifest.permission.CAMERA)
                    .callback(new CompatPermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, @NonNull List<String> granted,
                                             @NonNull List<String> deniedForever,
                                             @NonNull List<String> denied) {
                            if (isAllGranted) {
                                FaceManager.getBizToken(loginName, new FaceManager.FaceCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        JSONObject obj = JSON.parseObject(result);
                                        String code = obj.getString("code");
                                        if ("200".equals(code)) {
                                            JSONObject data = obj.getJSONObject("data");
                                            String bizToken = data.getString("bizToken");
                                            String faceKey = data.getString("faceKey");
                                            // Unlike the login and check flows, this call takes
                                            // only the biz token and the encoded face key, without
                                            // loginName.
                                            IAMManager.faceAuxAuth(
                                                    bizToken,
                                                    Base64.encodeToString(faceKey.getBytes(), Base64.DEFAULT),
                                                    new IAMCallback() {
                                                        @Override
                                                        public void onCallback(String result) {
                                                            callbackToJs(methodId, result);
                                                        }
                                                    }
                                            );
                                        } else {
                                            callbackToJs(methodId, result);
                                        }
                                    }
                                });
                            } else {
                                // This local jsonObject shadows the outer one that holds the
                                // request JSON; it is a fresh error payload.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", CAMERA_DELAY);
                                jsonObject.put("message", CAMERA_DELAY_MSG);
                                callbackToJs(methodId, jsonObject.toJSONString());
                            }
                        }
                    }).request();
        }
    }

    /**
     * 获取当前设备是否支持生物识别登录功能.
     * <p>
     * param[0] : methodId
     *
     * @param param
     */
    public void getDeviceSupportVerify(String[] param) {
        if (checkParam(param, false)) {
            final int methodId = Integer.parseInt(param[0]);
            IAMManager.getDeviceSupportVerify(new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 校验原密码是否正确.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void checkOldPassword(String[] param) {
        if (checkParam(param, true)) {
            final int methodId = Integer.parseInt(param[0]);
            JSONObject jsonParam = JSON.parseObject(param[1]);
            String loginName = jsonParam.getString("loginName");
            String oldPassword = jsonParam.getString("oldPassword");
            // Both values are forwarded exactly as read from the JSON, with no local checks on
            // length or content; a missing key arrives as null.
            IAMManager.checkOldPassword(loginName, oldPassword, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 校验用户输入的人脸是否正确.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void checkFace(String[] param) {
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);
            JSONObject jsonParam = JSON.parseObject(param[1]);
            final String loginName = jsonParam.getString("loginName");
            // 动态申请相机权限
            CompatPermissionUtils.permission(android.Manifest.permission.CAMERA)
                    .callback(new CompatPermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, @NonNull List<String> granted,
                                             @NonNull List<String> deniedForever,
                                             @NonNull List<String> denied) {
                            if (isAllGranted) {
                                // Same permission gate as faceLoginAuth; only after the camera is
                                // granted does startCheckFace fetch the token.
                                startCheckFace(methodId, loginName);
                            } else {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", CAMERA_DELAY);
                                jsonObject.put("message", CAMERA_DELAY_MSG);
                                callbackToJs(methodId, jsonObject.toJSONString());
                            }
                        }
                    }).request();
        }
    }

    /**
     * Follows the same token-then-call sequence as startFaceLoginAuth and ends in
     * IAMManager.checkFace with loginName, bizToken and the encoded faceKey. A non-200 token
     * response goes to JS unchanged.
     */
    private void startCheckFace(final int methodId, final String loginName) {
        FaceManager.getBizToken(loginName, new FaceManager.FaceCallback() {
            @Override
            public void onResult(String result) {
                JSONObject obj = JSON.parseObject(result);
                String code = obj.getString("code");
                if ("200".equals(code)) {
                    JSONObject data = obj.getJSONObject("data");
                    String bizToken = data.getString("bizToken");
                    String faceKey = data.getString("faceKey");
                    IAMManager.checkFace(loginName, bizToken, Base64.encodeToString(faceKey.getBytes(), Base64.DEFAULT), new IAMCallback() {
                        @Override
                        public void onCallback(String result) {
                            callbackToJs(methodId, result);
                        }
                    });
                } else {
                    callbackToJs(methodId, result);
                }
            }
        });
    }

    /**
     * 校验用户输入的验证码是否正确.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void checkSmsCode(String[] param) {
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);
            JSONObject jsonParam = JSON.parseObject(param[1]);
            // The three values are taken as they are; fastjson's getString returns null for any
            // missing key.
            String userToken = jsonParam.getString("userToken");
            String loginName = jsonParam.getString("loginName");
            String smsCode = jsonParam.getString("smsCode");

            IAMManager.checkSmsCode(userToken, loginName, smsCode, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 用户修改密码.
     * <p>
     * param[0] : methodId
     * param[1] : json数据
     *
     * @param param
     */
    public void updatePassword(String[] param) {
        if (checkParam(param, true)) {

            final int methodId = Integer.parseInt(param[0]);
            JSONObject jsonParam = JSON.parseObject(param[1]);
            // Only userToken and newPassword are read; no login name is sent for this password
            // change.
            String userToken = jsonParam.getString("userToken");
            String newPassword = jsonParam.getString("newPassword");
            IAMManager.updatePassword(userToken, newPassword, new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 退出登录.
     * <p>
     * param[0] : methodId
     *
     * @param param
     */
    public void loginOut(String[] param) {
        if (checkParam(param, false)) {
            final int methodId = Integer.parseInt(param[0]);
            IAMManager.loginOut(new IAMCallback() {
                @Override
                public void onCallback(String result) {
                    callbackToJs(methodId, result);
                }
            });
        }
    }

    /**
     * 校验参数合法性.
     */
    private boolean checkParam(String[] param, boolean hasData) {
        // Returns true only when param is non-empty and param[0] parses as an int. When hasData is
        // true, it also needs at least two elements and JsonUtils.isJson must accept param[1]. For
        // example, {"7"} passes with hasData false, and {"x"} fails at the parse. Failures are
        // only logged, so the calling action makes no JS callback.
        boolean ok = false;

        if (param == null || param.length == 0) {
            Log.e(TAG, "参数为空");
            return ok;
        }

        try {
            // The parsed value is discarded; callers parse param[0] again after this check
            // succeeds.
            Integer.parseInt(param[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return ok;
        }

        if (hasData) {
            if (param.length >= 2 && JsonUtils.isJson(param[1])) {
                ok = true;
            } else {
                Log.e(TAG, "参数不符合");
                return ok;
            }
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * 调用JS返回数据的方法.
     *
     * @param methodName 回调方法名.
     * @param jsonData   回调数据.
     */
    private void callBackPluginJs(String methodName, String jsonData) {
        // Wraps jsonData in single quotes so the JS function receives a string; the if guard skips
        // the call when methodName evaluates to a falsy value.
        String js = "javascript:if(" + methodName + "){" + methodName + "('" + jsonData + "');}";
        onCallback(js);
    }

    private void callBackPluginJsWithJsonObject(String methodName, String jsonData) {
        // Inlines jsonData unquoted, so the function receives it as an object literal, and
        // jsonData must be valid JS expression text.
        String js = "javascript:if(" + methodName + "){" + methodName + "(" + jsonData + ");}";
        onCallback(js);
    }

    @Override
    protected boolean clean() {
        // Returns true without releasing anything; all fields of this class are static constants,
        // so there is no instance state to clear.
        return true;
    }

    public void toast(String[] parm) {
        String msg;
        // Falls back to the text toast when no argument is given; the log line joins the prefix
        // and the message without a separator.
        if (parm.length > 0) {
            msg = parm[0];
        } else {
            msg = "toast";
        }
        Log.d(TAG, "toast" + msg);
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    public void evaluateRootWindowScript(String script) {
        // Logs the script, then hands it to the base class's evaluateScript for the window named
        // root.
        BDebug.i(script);
        evaluateScript("root", 0, script);
    }

    public void callbackToJs(int methodId, String json) {
        if (null != json) {
            // Doubles the backslash before each already-escaped quote. The pattern matches a quote
            // preceded by a backslash and replaces it with a backslash and a quote, so x\"y
            // becomes x\\"y. A null json skips this step and is passed on as null.
            json = json.replaceAll("(?<=[\\\\])(\")", "\\\\\"");
        }
        // Delegates to the base class overload of callbackToJs, passing false as its flag.
        callbackToJs(methodId, false, json);
    }
}
