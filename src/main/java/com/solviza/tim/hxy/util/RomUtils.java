package com.solviza.tim.hxy.util;

import android.os.Build;

/** Which maker's Android the device runs (the push channel follows it). */
public class RomUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
