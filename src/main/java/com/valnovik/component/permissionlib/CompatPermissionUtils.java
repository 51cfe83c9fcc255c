/*
 * Checks and requests Android runtime permissions and the three special-access settings, then
 * reports the outcome to a SingleCallback. init must run first, since every check goes through the
 * stored application. A request is built as permission(...).callback(...).request(); the
 * constructor makes the new object the static sInstance, and request sorts each permission into
 * granted or to-request. If anything is left, an invisible TransActivity is started with a
 * PermissionObserverImpl. That observer reaches the same object only through sInstance, asks the
 * system or opens a settings screen, then re-checks every asked permission and reports once.
 */
package com.valnovik.component.permissionlib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
public class CompatPermissionUtils {

    @SuppressLint("StaticFieldLeak")
    private static Application mApp;
    /**
     * Holds the most recently built request; each permission(...) call replaces it, and the
     * observer acts on whichever is current.
     */
    private static CompatPermissionUtils sInstance;
    private final String[] mPermissionsParam;
    private SingleCallback mSingleCallback;
    /**
     * These five lists are rebuilt by each request(); deniedForever only ever holds entries also
     * in denied.
     */
    private List<String> mSpecialPermissionsRequest;
    private List<String> mPermissionsRequest;
    private List<String> mPermissionsGranted;
    private List<String> mPermissionsDenied;
    private List<String> mPermissionsDeniedForever;

    private CompatPermissionUtils(String... permissions) {
        mPermissionsParam = permissions;
        sInstance = this;
    }

    public static void init(Context context) {
        mApp = (Application) context.getApplicationContext();
    }

    /**
     * Empty or null input, and any device below API 23, give true; otherwise every permission must
     * pass check, so a single missing one gives false.
     */
    public static boolean isGranted(String... permissions) {
        if (!isAndroid6() || permissions == null || permissions.length == 0) {
            return true;
        }
        for (String s : permissions) {
            if (!check(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Special permissions use their own system queries. Some count as granted where the platform
     * lacks them: REQUEST_INSTALL_PACKAGES and ANSWER_PHONE_CALLS below API 26, and
     * ACCEPT_HANDOVER below API 28. READ_PHONE_NUMBERS below API 26 is judged by READ_PHONE_STATE.
     */
    private static boolean check(String permission) {
        if (!isAndroid6()) {
            return true;
        }
        boolean result;
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            result = true;
            if (isAndroid8()) {
                result = mApp.getPackageManager().canRequestPackageInstalls();
            }
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            result = Settings.canDrawOverlays(mApp);
        } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            result = Settings.System.canWrite(mApp);
        } else if (Manifest.permission.ACCEPT_HANDOVER.equals(permission)) {
            result = !isAndroid9() || checkSelf(permission);
        } else if (Manifest.permission.ANSWER_PHONE_CALLS.equals(permission)) {
            result = !isAndroid8() || checkSelf(permission);
        } else if (Manifest.permission.READ_PHONE_NUMBERS.equals(permission)) {
            result = isAndroid8() ? checkSelf(permission) : checkSelf(Manifest.permission.READ_PHONE_STATE);
        } else {
            result = checkSelf(permission);
        }
        return result;
    }

    private static boolean checkSelf(String permission) {
        return mApp.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isAndroid9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private static boolean isAndroid7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static CompatPermissionUtils permission(String... permissions) {
        return new CompatPermissionUtils(permissions);
    }

    public CompatPermissionUtils callback(SingleCallback callback) {
        mSingleCallback = callback;
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void requestInstall(SingleCallback callback) {
        // request(true) routes each missing permission to the special list, so it is handled by a
        // settings screen rather than the runtime dialog.
        permission(Manifest.permission.REQUEST_INSTALL_PACKAGES).callback(callback).request(true);
    }

    public static void requestAlertWindow(SingleCallback callback) {
        permission(Manifest.permission.SYSTEM_ALERT_WINDOW).callback(callback).request(true);
    }

    public static void requestWriteSetting(SingleCallback callback) {
        permission(Manifest.permission.WRITE_SETTINGS).callback(callback).request(true);
    }

    public void request() {
        request(false);
    }

    private void request(boolean needSpecial) {
        // With no permissions nothing happens, and the callback is not called.
        if (mPermissionsParam == null || mPermissionsParam.length <= 0) {
            return;
        }
        mSpecialPermissionsRequest = new ArrayList<>();
        mPermissionsRequest = new ArrayList<>();
        mPermissionsGranted = new ArrayList<>();
        mPermissionsDenied = new ArrayList<>();
        mPermissionsDeniedForever = new ArrayList<>();
        // Below API 23 the callback reports allGranted true with all lists empty, because nothing
        // was added to granted.
        if (!isAndroid6()) {
            requestCallback();
            return;
        }
        for (String permission : mPermissionsParam) {
            if (check(permission)) {
                mPermissionsGranted.add(permission);
                continue;
            }
            if (needSpecial) {
                mSpecialPermissionsRequest.add(permission);
            } else {
                mPermissionsRequest.add(permission);
            }
        }
        // When every permission already passes, the result is reported at once without starting
        // any activity.
        if (mSpecialPermissionsRequest.isEmpty() && mPermissionsRequest.isEmpty()) {
            requestCallback();
        } else {
            TransActivity.start(mApp, new PermissionObserverImpl());
        }
    }

    private void requestCallback() {
        if (mSingleCallback != null) {
            // allGranted is derived from the denied list alone; clearing the callback afterwards
            // means a second result for the same request reports nothing.
            mSingleCallback.callback(mPermissionsDenied.isEmpty(), mPermissionsGranted, mPermissionsDeniedForever, mPermissionsDenied);
            mSingleCallback = null;
        }
    }

    private void onRequestPermissionsResult(Activity activity) {
        getPermissionsStatus(activity);
        requestCallback();
    }

    /**
     * Results are added to the lists filled by request(), so permissions granted up front stay in
     * granted. Special permissions can only be granted or denied. A runtime one denied while
     * shouldShowRequestPermissionRationale is false, as after "don't ask again", lands in both
     * denied and deniedForever.
     */
    private void getPermissionsStatus(Activity activity) {
        for (String permission : mSpecialPermissionsRequest) {
            if (check(permission)) {
                mPermissionsGranted.add(permission);
                continue;
            }
            mPermissionsDenied.add(permission);
        }
        for (String permission : mPermissionsRequest) {
            if (check(permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsDenied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    mPermissionsDeniedForever.add(permission);
                }
            }
        }
    }

    public interface SingleCallback {
        void callback(boolean allGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied);
    }

    /**
     * Has no fields, so it survives being serialized into the Intent; all state comes from
     * sInstance.
     */
    public static class PermissionObserverImpl implements TransActivity.PermissionObserver {

        @Override
        public void onCreate(TransActivity activity) {
            // Without a live request there is nothing to ask, so the empty activity is closed at
            // once.
            if (sInstance == null) {
                Log.e("PermissionUtils", "sInstance is null.");
                activity.finish();
                return;
            }
            requestPermissions(activity);
        }

        @Override
        public void onRequestPermissionsResult(TransActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (sInstance != null) {
                sInstance.onRequestPermissionsResult(activity);
            }
        }

        @Override
        public void onActivityResult(TransActivity activity, int requestCode, int resultCode, Intent data) {
            // The request code is only logged; any returning settings screen leads to a full
            // re-check.
            Log.e("onActivityResult", "requestCode = " + requestCode + " resultCode = " + resultCode);
            if (sInstance != null) {
                sInstance.onRequestPermissionsResult(activity);
            }
        }

        private void requestPermissions(TransActivity activity) {
            // Only the first special permission gets a screen; the three request helpers each pass
            // exactly one.
            if (!sInstance.mSpecialPermissionsRequest.isEmpty()) {
                String permission = sInstance.mSpecialPermissionsRequest.get(0);
                switch (permission) {
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        toInstallSetting(activity);
                        break;
                    case Manifest.permission.SYSTEM_ALERT_WINDOW:
                        toAlertWindowSetting(activity);
                        break;
                    case Manifest.permission.WRITE_SETTINGS:
                        toWriteSetting(activity);
                        break;
                    default:
                        break;
                }
            } else {
                // Request code 1 is not read back; the permission result instead re-checks every
                // asked permission.
                activity.requestPermissions(sInstance.mPermissionsRequest.toArray(new String[0]), 1);
            }
        }

        // 弹出安装未知来源权限设置界面
        @TargetApi(Build.VERSION_CODES.O)
        private void toInstallSetting(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10002);
        }

        // 弹出应用悬浮窗权限设置界面
        private void toAlertWindowSetting(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10003);
        }

        // 弹出修改系统相关设置界面
        private void toWriteSetting(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10004);
        }

    }

}
