package com.solviza.tim.hxy.util;

/** Tells a repeated tap (within half a second of the last one) from a new one. */
public class ClickUtils {

    private static final long MIN_DELAY = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_DELAY;
        lastClickTime = now;
        return fast;
    }
}
