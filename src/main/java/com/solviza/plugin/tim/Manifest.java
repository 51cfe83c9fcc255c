/*
 * Holds two custom permission names as constants, in the same nested layout as Android's generated
 * Manifest.permission class.
 */
package com.solviza.plugin.tim;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.UAT.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.UAT.permission.RECEIVE_MSG";
    }
}
