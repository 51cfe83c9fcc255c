package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** The store's connection mode. */
public class AppStatusVO {

    /** Force-connected mode shows only what the server answers now, never a cached copy. */
    public static boolean isForceConnected() {
        return false;
    }
}
