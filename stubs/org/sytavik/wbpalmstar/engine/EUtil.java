package org.sytavik.wbpalmstar.engine;

import android.content.Context;

/**
 * Stand-in for the engine's utilities. The engine derives the password of a widget's client
 * certificate from its own key material, which is not in this tree: the stand-in has none.
 */
public class EUtil {

    public static String getCertificatePsw(Context context, String appId) {
        return "";
    }
}
