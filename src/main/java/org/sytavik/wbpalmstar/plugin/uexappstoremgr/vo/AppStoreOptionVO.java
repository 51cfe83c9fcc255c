package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** How the store shows itself. */
public class AppStoreOptionVO {

    public static boolean isCanDelApp() {
        return true;
    }

    public static boolean isShowAdView() {
        return true;
    }

    /** An "add app" item in the app grid. */
    public static boolean isShowAddBtn() {
        return true;
    }

    public static boolean isShowAddBtnFirst() {
        return false;
    }

    /** The grid shows every app of the store instead of the user's installed list. */
    public static boolean isShowAllAppsInMain() {
        return false;
    }

    /** The page shows the store's titles and takes its clicks instead of native title bars. */
    public static boolean isShowAllViewsInWeb() {
        return false;
    }

    public static boolean isShowMCMDocument() {
        return true;
    }
}
