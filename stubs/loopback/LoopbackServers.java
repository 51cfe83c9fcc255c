package loopback;

import android.util.Log;

/**
 * Starts the loopback stand-ins of the remote services the app calls (each a small server on
 * 127.0.0.1 in this package, serving from its data file). The app's settings point at these ports.
 * A server whose class is not in the build is skipped.
 */
public class LoopbackServers {

    /** Class name and port of each server. */
    private static final String[][] SERVERS = {
            {"loopback.SignInServer", "18081"},
            {"loopback.AppStoreServer", "18082"},
            {"loopback.ImRelayServer", "18083"},
            {"loopback.RiskServer", "18084"},
    };

    /** Starts each server once (a server's start(int) returns at once when it already runs). */
    public static void startAll() {
        for (String[] server : SERVERS) {
            try {
                Class.forName(server[0]).getMethod("start", int.class).invoke(null, Integer.parseInt(server[1]));
            } catch (ClassNotFoundException e) {
                // not in the build
            } catch (Exception e) {
                Log.e("LoopbackServers", server[0], e);
            }
        }
    }
}
