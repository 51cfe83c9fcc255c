package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppHttpDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * App types: 1 web app (nothing to install), 2 and 4 native packages, 3 widgets (a zip unpacked
 * into the widget folder). States: 0 none, 1 downloaded, 2 downloading, 4 installed.
 */
public class AppUtils {

    public static boolean isNativeApp(int type) {
        return type == 2 || type == 4;
    }

    public static boolean isNativeAppInstalled(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The folder a widget is unpacked into. */
    public static File getWidgetDir(String appId) {
        return new File(Environment.getExternalStorageDirectory(), "widgetone/widgets/" + appId);
    }

    public static boolean isWidgetInstalled(String appId) {
        return !TextUtils.isEmpty(appId) && new File(getWidgetDir(appId), "config.xml").exists();
    }

    public static boolean isAppInstalled(Context context, AppBean app) {
        switch (app.getType()) {
            case 1:
                return true;
            case 2:
            case 4:
                return isNativeAppInstalled(context, app.getPackageName());
            case 3:
                return isWidgetInstalled(app.getAppId());
            default:
                return false;
        }
    }

    public static String gatNativeAppLocalVersionName(Context context, String pkg) {
        try {
            String name = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed version to keep in the local table ("" when none is). */
    public static String getAppInstallVersion(AppBean app) {
        return app.getInstallVersion() == null ? "" : app.getInstallVersion();
    }

    /** Hands a downloaded package to the system installer. */
    public static void installApp(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether one of the user's apps came new from the store and was not looked at yet. */
    public static boolean checkNewApp(Context context) {
        for (AppBean app : new AppBeanDao(context).getAppBeanList()) {
            if (app.getNewApp() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the app installed in the local table, reports the installation and tells the open
     * screens.
     */
    public static void changeAppStateToInstall(final Context context, final WWidgetData widget, final AppBean app) {
        String version = isNativeApp(app.getType())
                ? gatNativeAppLocalVersionName(context, app.getPackageName()) : app.getMaxVersion();
        AppBeanDao dao = new AppBeanDao(context);
        dao.updateAppState(app.getAppId(), 4, app.getInstallPath());
        app.setState(4);
        app.setInstallVersion(version);
        dao.updateAppVer(app, version);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AppHttpDataManager.appInstallReport(context, app, widget);
                return null;
            }
        }.execute();
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("plugin_appstore_notify_download_status_appId", app.getAppId()));
        values.add(new BasicNameValuePair("plugin_appstore_download_btn_status", EUExUtil.getString("plugin_appstore_installed")));
        context.sendBroadcast(AppStoreUtils.getIntent(context.getPackageName(), "plugin_appstore_notify_download_status", values));
    }

    /**
     * Removes an app: a native package goes to the system's uninstaller (the removal broadcast
     * updates the table); a widget's files, the web app's or widget's row and its progress go here,
     * and the removal is reported.
     */
    public static void deleteApp(final Context context, final WWidgetData widget, final AppBean app) {
        if (isNativeApp(app.getType())) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        deleteDir(getWidgetDir(app.getAppId()));
        AppBeanDao dao = new AppBeanDao(context);
        dao.deleteApp("app_list", app.getAppId());
        dao.deleteUpdate(app.getAppId());
        dao.deleteDownFileWithDB(app);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AppHttpDataManager.appDeleteReport(context, app, widget);
                return null;
            }
        }.execute();
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /**
     * Opens an app: a native one by its launcher entry (openInfo as extra "appInfo"); a web app or
     * widget is loaded by the page (cbLoadWidget).
     */
    public static void openApp(Context context, AppBean app, String openInfo, boolean showFailure) {
        if (isNativeApp(app.getType())) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(String.valueOf(app.getPackageName()));
            if (intent == null) {
                if (showFailure) {
                    ViewUtils.showToast(context, EUExUtil.getString("plugin_appstore_not_install"), Toast.LENGTH_SHORT);
                }
                return;
            }
            intent.putExtra("appInfo", openInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            EUExAppStoreMgr.cbLoadWidget(0, app, openInfo);
        }
    }
}
