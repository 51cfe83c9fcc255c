package com.solviza.tim.hxy.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solviza.tim.hxy.ImManager;

/** The application's manifest meta-data. */
public class AppUtils {

    /** The meta-data value of the key as text; null when it is missing. */
    public static String getApplicationMetaData(String key) {
        try {
            ApplicationInfo info = ImManager.getApp().getPackageManager()
                    .getApplicationInfo(ImManager.getApp().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
