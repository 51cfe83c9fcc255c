/*
 * Assembles the values that the EMM startup authorization sends and checks the app's signing
 * identity. getAppVerifyCode hashes the app id, key and current time, and getStartAuthorizeMsgEx
 * and getStartAuthorizeMsgExV4 gather the same device and app facts, as a ';'-separated string and
 * as JSON. These facts are drawn from DeviceInfo, NetworkUtils, EMMTokenUtils, stored preferences
 * and EMMUtils. getEncryptAppSign and checkAppSign both run the current app identifier through RC4
 * keyed by the package name, one to send it and one to compare it with the app_sign resource.
 */
package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexemm.dialog.EmmDialog;
import org.sytavik.wbpalmstar.plugin.uexemm.encryption.MD5Encryption;
import org.sytavik.wbpalmstar.plugin.uexemm.encryption.RC4Encryption;
import org.sytavik.wbpalmstar.plugin.uexdataanalysis.encryption.SignatureUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMWWidgetData;

public class SafetyVerify {

    /**
     * APP验证码
     */
    public static String getAppVerifyCode(EMMWWidgetData data) {
        // The timestamp is hashed together with the app id and key, then appended in clear after
        // ';'. For example, app id "A", key "K" and time 1000 give MD5("A:K:1000") followed by
        // ";1000".
        String timeStamp = System.currentTimeMillis() + "";
        String appVerifyCode = data.m_appId + ":" + data.m_appkey + ":" + timeStamp;
        return MD5Encryption.getMD5Code(appVerifyCode) + ";" + timeStamp;
    }

    public static String getEncryptAppSign(Context context) {
        // The identifier bytes are RC4-processed keyed by the package name and hex-encoded.
        // checkAppSign applies the same key when decoding the app_sign resource.
        String curAppSign = SignatureUtils.getCurrentAppIdentifier(context);
        // 对当前app的签名信息进行加密
        byte[] curStrBytes = curAppSign.getBytes();
        byte[] encryptedBytes = RC4Encryption.os_decrypt(curStrBytes, curStrBytes.length, context.getPackageName());
        String encryptedStr = HexConverter.binaryToHexString(encryptedBytes);
        return encryptedStr;
    }


    private static String getAppIdAppKeyMD5(String appId, String appKey) {
        LogUtils.logDebug("getAppIdAppKeyMD5:" + appId);
        // Hashes a single-element array holding "appId:appKey" through the array overload of
        // getMD5Code.
        String[] value = {appId + ":" + appKey};
        return (MD5Encryption.getMD5Code(value));
    }

    /**
     * 验证协议字段拼装(启动认证时协议字段)
     */
    public static String getStartAuthorizeMsgEx(Context ctx, EMMWWidgetData data) {
        TelephonyManager systemService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder reportData = new StringBuilder();
        // The fields are positional and joined by ';', so adding, removing or reordering any
        // append shifts every later field. The root state is sent as 1 or 0, the run time stored
        // under "app"/"appTotalTime" defaults to 0, and the erased-data flag defaults to "false".
        reportData.append(4).append(";").append(data.m_appId).append(";").append(data.m_widgetName).
                append(";").append(data.m_ver).append(";").append(data.m_channelCode).
                append(";").append(Build.MODEL).append(";").append("Android ").append(Build.VERSION.RELEASE).
                append(";").append(Settings.System.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID)).append(";").append(DeviceInfo.getDeviceResolution(ctx)).
                append(";").append(DeviceInfo.getMobileOperatorName(ctx)).
                append(";").append(NetworkUtils.getNetName(ctx)).
                append(";").append(SystemTime.getNowTime()).
                append(";").append(getAppIdAppKeyMD5(data.m_appId, data.m_appkey)).
                append(";").append(SharedPrefUtils.getLong(ctx, "app", "appTotalTime", 0l)).
                append(";").append(DeviceInfo.getMacAddress(ctx)).
                append(";").append(DeviceInfo.getSerialNumber()).
                append(";").append(EMMTokenUtils.getDeviceToken(ctx, "app")).
                append(";").append(EMMUtils.getManufacturerName()).
                append(";").append(EMMUtils.getReportAddress(ctx, data.m_appId)).
                append(";").append(SignatureUtils.getCurrentAppIdentifier(ctx)).
                append(";").append(SharedPrefUtils.getString(ctx, "app", "erased_data_flg", "false")).
                append(";").append(DeviceInfo.deviceBeRoot() ? 1 : 0);
        String reportDataStr = reportData.toString();
        return reportDataStr;
    }

    public static JSONObject getStartAuthorizeMsgExV4(Context context, EMMWWidgetData data) {
        TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Carries the same facts as getStartAuthorizeMsgEx under named keys, and adds
        // tenantAccount, softToken and clientId. Here duration is sent as a string and isCrossed
        // as a boolean. A JSONException stops the remaining puts, and the partly filled object is
        // still returned.
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("appId", data.m_appId);
            jsonMsg.put("tenantAccount", EMMUtils.getTenantAccount(context));
            jsonMsg.put("appName", data.m_widgetName);
            jsonMsg.put("version", data.m_ver);
            jsonMsg.put("channel", data.m_channelCode);//渠道号
            jsonMsg.put("model", Build.MODEL);//手机型号
            jsonMsg.put("osVersion", "Android " + Build.VERSION.RELEASE);
            jsonMsg.put("imei", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));//AndroidId
            jsonMsg.put("screenSize", DeviceInfo.getDeviceResolution(context));
            jsonMsg.put("mobileCarrier", DeviceInfo.getMobileOperatorName(context));
            jsonMsg.put("mobileNetwork", NetworkUtils.getNetName(context));
            jsonMsg.put("widgetStartupAt", SystemTime.getNowTime());
            jsonMsg.put("md5Code", getAppIdAppKeyMD5(data.m_appId, data.m_appkey));
            jsonMsg.put("duration", String.valueOf(SharedPrefUtils.getLong(context, "app", "appTotalTime", 0l)));
            jsonMsg.put("mac", DeviceInfo.getMacAddress(context));
            jsonMsg.put("sid", DeviceInfo.getSerialNumber());
            jsonMsg.put("deviceToken", EMMTokenUtils.getDeviceToken(context, "app"));
            jsonMsg.put("brandName", EMMUtils.getManufacturerName());
            jsonMsg.put("mobileLocation", EMMUtils.getReportAddress(context, data.m_appId));
            String softToken = EMMTokenUtils.getSoftToken(context, data);
            jsonMsg.put("softToken", softToken);
            // For example, MAC "aa:bb:cc:dd:ee:ff" with app id "123" gives clientId
            // "aabbccddeeff123".
            jsonMsg.put("clientId", DeviceInfo.getMacAddress(context).replaceAll(":", "") + data.m_appId);
            jsonMsg.put("eraseData", SharedPrefUtils.getString(context, "app", "erased_data_flg", "false"));
            jsonMsg.put("isCrossed", DeviceInfo.deviceBeRoot());
            jsonMsg.put("appIdentifier", SignatureUtils.getCurrentAppIdentifier(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonMsg;
    }

    /**
     * 证书路径
     */
    public static String getCertificatepath(Context context, boolean isUpdateWidget) {
        String cPath = null;
        if (isUpdateWidget) {
            cPath = context.getFilesDir().getPath() + "/widget/wgtRes/clientCertificate.p12";
        } else {
            cPath = "file:///android_asset/widget/wgtRes/clientCertificate.p12";
        }
        return cPath;
    }

    public static boolean checkAppSign(Context context) {
        /**
         * 签名校验,true 通过; false:不通过
         */
        boolean isAppSignvalidity = false;
        String appSign = EUExUtil.getString("app_sign");
        LogUtils.logDebugO("sign: " + appSign);
        // An empty app_sign resource leaves the result false. Otherwise the hex is decoded,
        // RC4-processed with the package name, and compared with the current identifier.
        if (!TextUtils.isEmpty(appSign)) {
            byte[] appSignBytes = HexConverter.hexStringToBinary(appSign);
            String appSignDecrypted = new String(
                    RC4Encryption.os_decrypt(appSignBytes, appSignBytes.length, context.getPackageName())); // 解密签名
            LogUtils.logDebugO("de sign: " + appSignDecrypted);
            String curAppSign = SignatureUtils.getCurrentAppIdentifier(context);
            LogUtils.logDebugO("cur sign: " + curAppSign);
            if (null != curAppSign && null != appSignDecrypted && curAppSign.equals(appSignDecrypted)) {
                isAppSignvalidity = true;
            }
        }
        // Every failed check, including an empty resource, shows the signature error dialog before
        // returning false.
        if (!isAppSignvalidity) {
            EmmDialog.signatureError(context);
        }
        return isAppSignvalidity;
    }

}
