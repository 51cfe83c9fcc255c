package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;

/** A tile: an entry of an app (its start page) that the tile home can show. */
public class AppTileBean {
    public String tileJsonStr;
    public String tileId;
    public String appId;
    public String appName;
    public String tileName;
    public String tileIcon;
    public String linkUrl;
    public String startPage;
    public String version;
    /** "true" when the tile is on the home page. */
    public String addHomePage;
    public String defaultTab;

    public boolean isOnHomePage() {
        return "true".equals(addHomePage);
    }

    /** The tiles on the home page whose app is the user's (in app_list) and installed. */
    public static List<AppTileBean> getShowTileList(Context context, List<AppTileBean> tiles) {
        List<AppTileBean> shown = new ArrayList<AppTileBean>();
        if (tiles == null) {
            return shown;
        }
        AppBeanDao dao = new AppBeanDao(context);
        for (AppTileBean tile : tiles) {
            AppBean app = dao.getAppBean(tile.appId);
            if (tile.isOnHomePage() && app != null && AppUtils.isAppInstalled(context, app)) {
                shown.add(tile);
            }
        }
        return shown;
    }

    /** Every tile of the apps, each knowing its app. */
    public static List<AppTileBean> getTileListFromAppList(List<AppBean> apps) {
        List<AppTileBean> tiles = new ArrayList<AppTileBean>();
        for (AppBean app : apps) {
            for (AppTileBean tile : app.getTilesList()) {
                tile.appId = app.getAppId();
                tile.appName = app.getAppName();
                tiles.add(tile);
            }
        }
        return tiles;
    }
}
