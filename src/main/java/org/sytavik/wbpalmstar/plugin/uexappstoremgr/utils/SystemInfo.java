package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

public class SystemInfo {

    /** Now, in milliseconds since 1970. */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }
}
