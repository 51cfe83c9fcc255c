package com.galnolio.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;

/**
 * The device's hardware ids, as UdidManager reads them.
 */
public class DeviceInfo {
    /**
     * Placeholder MACs that Android hands out in place of the real one; an id starting so is no id.
     */
    public static final String[] invalidMacPrefixes = {"02:00:00:00:00:00", "00:00:00:00:00:00"};

    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The Wi-Fi MAC, or "unknown" when it can't be read.
     */
    public String getMac() {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "unknown" : mac;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * An id is valid when it holds something besides zeros and separators.
     */
    public boolean isValidId(String id) {
        return id != null && !id.trim().isEmpty() && !id.matches("[0:\\-\\s]+");
    }
}
