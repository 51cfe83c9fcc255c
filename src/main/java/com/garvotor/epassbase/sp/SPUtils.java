package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotor.epassbase.config.InitConfigValue;

/**
 * The SDK's settings and session values, kept in one SharedPreferences file. A value is read back
 * with the type of the default that the caller passes.
 */
public class SPUtils {

    private static final String FILE_NAME = "bambooclound_epass";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    /**
     * Forgets the signed-in user: the session values that a login stores. The SDK settings stay.
     */
    public static void clearUserInfo(Context context) {
        sp(context).edit()
                .remove(InitConfigValue.HEADER_AUTHORIZATION)
                .remove(InitConfigValue.H5_LOGIN_USK)
                .remove(InitConfigValue.H5_LOGIN_NAME)
                .remove(InitConfigValue.H5_USER_ID)
                .remove(InitConfigValue.USER_JWT)
                .apply();
    }
}
