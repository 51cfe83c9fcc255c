package com.misarel.andJni;

/**
 * Stand-in for the risk SDK's native dispatcher (native code that hides its logic and can't be
 * had). Each call returns at once with the plain value its type asks for: nothing, null, false or
 * 0. It decodes nothing and runs none of the hidden logic; the callers' bodies that live only
 * behind it are followed in the README, not run.
 */
public class JniLib1614757771 {

    public static void cV(Object... args) {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static boolean cZ(Object... args) {
        return false;
    }

    public static int cI(Object... args) {
        return 0;
    }
}
