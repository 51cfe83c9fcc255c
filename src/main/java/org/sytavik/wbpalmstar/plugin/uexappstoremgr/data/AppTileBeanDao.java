package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.UserInfoVO;

/** The current user's tiles in app_tile_list. */
public class AppTileBeanDao {

    private static final String USER_WHERE = "tenantAccount=? and domainName=? and loginName=?";

    private final AppDbHelper dbHelper;

    public AppTileBeanDao(Context context) {
        dbHelper = new AppDbHelper(context);
    }

    public List<AppTileBean> getAppTileList() {
        List<AppTileBean> tiles = new ArrayList<AppTileBean>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT * FROM app_tile_list WHERE " + USER_WHERE + " ORDER BY _id", userArgs())) {
            while (c.moveToNext()) {
                AppTileBean tile = new AppTileBean();
                tile.tileJsonStr = c.getString(c.getColumnIndex("tile_json_str"));
                tile.tileId = c.getString(c.getColumnIndex("tile_id"));
                tile.appId = c.getString(c.getColumnIndex("tile_app_id"));
                tile.appName = c.getString(c.getColumnIndex("tile_app_name"));
                tile.tileName = c.getString(c.getColumnIndex("tile_name"));
                tile.tileIcon = c.getString(c.getColumnIndex("tile_icon"));
                tile.linkUrl = c.getString(c.getColumnIndex("tile_link_url"));
                tile.startPage = c.getString(c.getColumnIndex("tile_start_page"));
                tile.version = c.getString(c.getColumnIndex("tile_version"));
                tile.addHomePage = c.getString(c.getColumnIndex("tile_add_home_page"));
                tile.defaultTab = c.getString(c.getColumnIndex("defaultTab"));
                tiles.add(tile);
            }
        } finally {
            db.close();
        }
        return tiles;
    }

    /** Adds the tiles that the user does not have yet (by tile id). */
    public void addTileList(String table, List<AppTileBean> tiles) {
        if (tiles == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            for (AppTileBean tile : tiles) {
                try (Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + USER_WHERE
                        + " and tile_id=?", userArgs(String.valueOf(tile.tileId)))) {
                    if (c.getCount() > 0) {
                        continue;
                    }
                }
                ContentValues cv = values(tile);
                cv.put("tile_id", tile.tileId);
                cv.put("tenantAccount", UserInfoVO.getTenantAccount());
                cv.put("domainName", UserInfoVO.getDomainName());
                cv.put("loginName", UserInfoVO.getUserName());
                db.insert(table, null, cv);
            }
        } finally {
            db.close();
        }
    }

    /** Takes the server's copy of a tile, keeping whether the user put it on the home page. */
    public void updateTile(AppTileBean tile) {
        ContentValues cv = values(tile);
        cv.remove("tile_add_home_page");
        update(cv, tile.tileId);
    }

    public void setOnHomePage(String tileId, boolean onHomePage) {
        ContentValues cv = new ContentValues();
        cv.put("tile_add_home_page", String.valueOf(onHomePage));
        update(cv, tileId);
    }

    public void deleteTile(String tileId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("app_tile_list", USER_WHERE + " and tile_id=?", userArgs(String.valueOf(tileId)));
        } finally {
            db.close();
        }
    }

    private void update(ContentValues cv, String tileId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.update("app_tile_list", cv, USER_WHERE + " and tile_id=?", userArgs(String.valueOf(tileId)));
        } finally {
            db.close();
        }
    }

    /** The current user's tenant, domain and login name, then the given values. */
    private static String[] userArgs(String... more) {
        String[] args = new String[3 + more.length];
        args[0] = UserInfoVO.getTenantAccount();
        args[1] = UserInfoVO.getDomainName();
        args[2] = UserInfoVO.getUserName();
        System.arraycopy(more, 0, args, 3, more.length);
        return args;
    }

    private static ContentValues values(AppTileBean tile) {
        ContentValues cv = new ContentValues();
        cv.put("tile_json_str", tile.tileJsonStr);
        cv.put("tile_app_id", tile.appId);
        cv.put("tile_app_name", tile.appName);
        cv.put("tile_name", tile.tileName);
        cv.put("tile_icon", tile.tileIcon);
        cv.put("tile_link_url", tile.linkUrl);
        cv.put("tile_start_page", tile.startPage);
        cv.put("tile_version", tile.version);
        cv.put("tile_add_home_page", tile.addHomePage);
        cv.put("defaultTab", tile.defaultTab);
        return cv;
    }
}
