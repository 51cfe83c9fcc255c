package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.sytavik.wbpalmstar.plugin.uexemm.encryption.MD5Encryption;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMWWidgetData;

/** The device token (made once, then kept) and an app's soft token on this device. */
public class EMMTokenUtils {

    public static String getDeviceToken(Context context, String spName) {
        String token = SharedPrefUtils.getString(context, spName, "deviceToken", "");
        if (token.isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            token = MD5Encryption.getMD5Code(androidId + ":" + UUID.randomUUID());
            SharedPrefUtils.putString(context, spName, "deviceToken", token);
        }
        return token;
    }

    public static String getSoftToken(Context context, EMMWWidgetData data) {
        return MD5Encryption.getMD5Code(new String[]{getDeviceToken(context, "app"), ":", data.m_appId, ":", data.m_appkey});
    }
}
