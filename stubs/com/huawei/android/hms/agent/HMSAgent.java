package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Stand-in for the Huawei HMS agent (a push service, not served by any registry). No HMS core is
 * on the device: connecting and asking for a token answer that it is missing.
 */
public class HMSAgent {

    /** The result code when HMS is not available. */
    public static final int NO_HMS = -1005;

    private static boolean initialized;

    public static boolean init(Application app) {
        initialized = app != null;
        return initialized;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(NO_HMS);
        }
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }
    }
}
