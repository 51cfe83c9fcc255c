package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;

/** What the store keeps on this device: download progress, downloaded packages, the merged lists. */
public class AppLocalDataManager {

    private static final String PROGRESS = "plugin_appstore_progress";
    private static final String APK_PATH = "plugin_appstore_apk_path";

    public static int getProgress(Context context, String appId) {
        return SharedPrefUtils.getInt(context, PROGRESS, String.valueOf(appId), 0);
    }

    public static void saveProgress(Context context, String appId, int percent) {
        SharedPrefUtils.putInt(context, PROGRESS, String.valueOf(appId), percent);
    }

    public static void removeProgress(Context context, String appId) {
        SharedPrefUtils.remove(context, PROGRESS, String.valueOf(appId));
    }

    public static void saveApkPath(Context context, String appId, String path) {
        SharedPrefUtils.putString(context, APK_PATH, String.valueOf(appId), path);
    }

    /** "" when no package was kept. */
    public static String getApkPath(Context context, String appId) {
        return SharedPrefUtils.getString(context, APK_PATH, String.valueOf(appId), "");
    }

    /**
     * Merges the server's list into app_list: known apps take the server's data (an installed one
     * whose server version differs waits for its update, newApp 2); unknown ones are added (newApp
     * 1 when the user had apps before); with removeMissing, local apps the server no longer lists
     * go. A null list (no answer) changes nothing.
     */
    public static void refrshAppData(Context context, List<AppBean> netList, List<AppBean> localList, boolean removeMissing) {
        if (netList == null) {
            return;
        }
        AppBeanDao dao = new AppBeanDao(context);
        Map<String, AppBean> local = new HashMap<String, AppBean>();
        for (AppBean app : localList) {
            local.put(app.getAppId(), app);
        }
        for (AppBean app : netList) {
            AppBean known = local.remove(app.getAppId());
            if (known == null) {
                app.setState(AppUtils.isAppInstalled(context, app) ? 4 : 0);
                app.setNewApp(localList.isEmpty() ? 0 : 1);
                dao.addAppBean("app_list", app);
                continue;
            }
            dao.updateAppLocatData(app);
            if (known.getState() == 4 && !TextUtils.isEmpty(known.getInstallVersion())
                    && !TextUtils.isEmpty(app.getMaxVersion()) && !app.getMaxVersion().equals(known.getInstallVersion())) {
                dao.updateNewAppState(app.getAppId(), 2);
            }
        }
        if (removeMissing) {
            for (String appId : local.keySet()) {
                dao.deleteApp("app_list", appId);
            }
        }
    }

    /**
     * Merges the server's tiles into app_tile_list: new tiles are added, known ones take the
     * server's data, tiles the server no longer lists go.
     */
    public static void refrshAppTileData(Context context, List<AppTileBean> serverList, List<AppTileBean> localList) {
        AppTileBeanDao dao = new AppTileBeanDao(context);
        Map<String, AppTileBean> local = new HashMap<String, AppTileBean>();
        for (AppTileBean tile : localList) {
            local.put(tile.tileId, tile);
        }
        for (AppTileBean tile : serverList) {
            if (local.remove(tile.tileId) != null) {
                dao.updateTile(tile);
            }
        }
        dao.addTileList("app_tile_list", serverList);
        for (String tileId : local.keySet()) {
            dao.deleteTile(tileId);
        }
    }
}
