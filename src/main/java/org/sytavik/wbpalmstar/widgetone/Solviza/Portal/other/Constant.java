/*
 * Holds the broadcast action and extra key that XgPushUtils.sendPushMsg uses.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other;

public interface Constant {
    public static String ACTION = "com.solviza.hxy.action.";

    public static String ACTION_SAVE_MSG = ACTION + "ACTION_SAVE_MSG";
    public static String KEY_SAVE_MSG = "KEY_SAVE_MSG";
}
