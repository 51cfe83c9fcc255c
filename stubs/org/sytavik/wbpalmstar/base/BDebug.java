package org.sytavik.wbpalmstar.base;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for the engine's debug log. */
public class BDebug {

    public static void i(Object... msg) {
        Log.i("BDebug", Arrays.toString(msg));
    }
}
