/*
 * Helpers for runtime permissions and usage access on an Activity, all of which do nothing below
 * API 23. The usage-access settings screen opens only when the app-op check reports the permission
 * as not allowed. checkUsageState either forces that check or limits it to the first call, using a
 * flag kept in shared preferences.
 */
package com.galnolio.net;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedList;
import java.util.List;

public class PermissionHelper {
    public static String[] permissions = new String[]{
        "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE"};

    public static void goto_usiagestat_setting(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            AppOpsManager manager = (AppOpsManager) activity.getSystemService("appops");
            // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, opens the usage access
            // settings screen.
            if (manager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), activity.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                activity.startActivity(intent);
            }
        }
    }

    public static void checkUsageState(Activity activity, Boolean show) {
        if (Build.VERSION.SDK_INT >= 23) {
            String EVERISK_FIRST = "EVERISK_FIRST";
            if (show.booleanValue()) {
                goto_usiagestat_setting(activity);
            }else {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("everisk_start_flag", 0);
                // The flag defaults to true. The first call with show false clears it and runs the
                // check; later calls with show false do nothing, even if access was never granted.
                if (Boolean.valueOf(sharedPreferences.getBoolean(EVERISK_FIRST, true)).booleanValue()) {
                    sharedPreferences.edit().putBoolean(EVERISK_FIRST, false).apply();
                    goto_usiagestat_setting(activity);
                }
            }
        }
    }

    public static void getRealPermission(Activity activity, String[] permission) {
        String[] strArr;
        // A null or empty array falls back to the default list of location and phone-state
        // permissions.
        if (permission == null || permission.length == 0) {
            strArr = permissions;
        } else {
            strArr = permission;
        }
        List<String> badPermissions = new LinkedList<>();
        // Below API 23 permissions are granted at install time, so nothing is checked or
        // requested.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String check : strArr) {
                if (activity.checkSelfPermission(check) != PackageManager.PERMISSION_GRANTED) {
                    badPermissions.add(check);
                }
            }
            if (!badPermissions.isEmpty()) {
                // Only permissions not yet granted are requested. The answer arrives in the
                // activity's onRequestPermissionsResult with this request code.
                activity.requestPermissions(badPermissions.toArray(new String[badPermissions.size()]), 892746);
            }
        }
    }
}
