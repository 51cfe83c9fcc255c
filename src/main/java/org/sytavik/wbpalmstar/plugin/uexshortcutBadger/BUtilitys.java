package org.sytavik.wbpalmstar.plugin.uexshortcutBadger;

import android.content.Context;
import android.provider.Settings;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The badge plug-in's helpers: the app key, the soft token that names this device and app to the
 * push server, and that server's host.
 */
public class BUtilitys {

    /** The app key as configured; this build keeps it as plain text, so nothing is decoded. */
    public static String decodeStr(String value) {
        return value;
    }

    /** MD5 (hex) of the device id and the app key. */
    public static String getSoftToken(Context context, String appKey) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((deviceId + ":" + appKey).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getBindUserHost(Context context) {
        return EUExUtil.getString("push_host");
    }
}
