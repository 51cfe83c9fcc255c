/*
 * Keeps process-wide allow and deny string lists, each with an enable flag, in static fields.
 * Every accessor and mutator is static synchronized, so calls through them take the class lock.
 * Each method body is a single native library call that receives the arguments.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;

import java.util.ArrayList;
import java.util.List;

public class ListRegistry {
    /**
     * These fields are public and mutable, so code that touches the lists directly does not take
     * the class lock that the synchronized methods use.
     */
    public static List<String> allowList = new ArrayList<>();
    public static List<String> denyList = new ArrayList<>();
    public static boolean allowEnabled = true;
    public static boolean denyEnabled = true;

    public synchronized static List<String> getAllowList() {
        return (List) JniLib1614757771.cL(114);
    }

    public synchronized static void addAllow(String scope, int start) {
        JniLib1614757771.cV(scope, start, 115);
    }

    public synchronized static void addAllowAll(String[] scopes) {
        JniLib1614757771.cV(scopes, 116);
    }

    public synchronized static List<String> getDenyList() {
        return (List) JniLib1614757771.cL(117);
    }

    public synchronized static void addDeny(String scope, int start) {
        JniLib1614757771.cV(scope, start, 118);
    }

    public synchronized static void addDenyAll(String[] scopes) {
        JniLib1614757771.cV(scopes, 119);
    }

    public synchronized static boolean isAllowEnabled() {
        return JniLib1614757771.cZ(120);
    }

    public synchronized static boolean isDenyEnabled() {
        return JniLib1614757771.cZ(121);
    }

}
