/*
 * Defines and migrates the app store's local SQLite database. It holds two tables with the same
 * app schema (app_list and t_apps), an update_info table and an app_tile_list table. Android calls
 * onCreate when the database file does not exist yet, and calls onUpgrade or onDowngrade when the
 * stored schema version differs from 4. Both migration paths first rerun onCreate, whose CREATE
 * TABLE IF NOT EXISTS statements add only the missing tables, and then add columns to tables that
 * already existed.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppCanDatabaseUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;

/**
 * Every schema change must be made in two places: the CREATE statement used by onCreate and an
 * addColumn call in onUpgrade. Otherwise new installs and upgraded databases end up with different
 * columns.
 */
public class AppDbHelper extends SQLiteOpenHelper implements ConstantUtils {

    /**
     * Holds rows for pending local updates: store and app ids, version, downloaded file path and
     * source URL. SQLite assigns _id, so inserts leave it out.
     */
    private static final String CREATE_UPDATE = "CREATE TABLE IF NOT EXISTS update_info"//更新
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "store_id TEXT,"
            + "appId TEXT,"
            + "app_name TEXT,"
            + "app_ver TEXT,"
            + "file_path TEXT,"
            + "download_url TEXT)";
    /**
     * Every tile column is TEXT, including flag-like fields such as tile_add_home_page and
     * defaultTab, so callers store and compare them as strings; tile_json_str keeps a raw JSON
     * text next to the split-out fields.
     */
    private static final String CREATE_TILE_TABLE =
            "CREATE TABLE IF NOT EXISTS app_tile_list"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " tile_json_str TEXT,"
                    + " tile_id TEXT,"
                    + " tile_app_id TEXT,"
                    + " tile_app_name TEXT,"
                    + " tile_name TEXT,"
                    + " tile_icon TEXT,"
                    + " tile_link_url TEXT,"
                    + " tile_start_page TEXT,"
                    + " tile_version TEXT,"
                    + " tile_add_home_page TEXT,"
                    + " defaultTab TEXT,"
                    + "tenantAccount TEXT,"
                    + "domainName TEXT,"
                    + "loginName TEXT)";

    public AppDbHelper(Context context) {
        // Schema version 4: raising this number is what makes Android run onUpgrade on existing
        // installs, which is how newer columns reach old databases.
        super(context, "gdydappmarket.db", null, 4);
    }

    //开启数据库时默认创建此表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both app tables come from the same createTable template, so app_list and t_apps share
        // one column layout when freshly created.
        this.createTable(db, "app_list");
        this.createTable(db, "t_apps");
        //本地更新
        db.execSQL(CREATE_UPDATE);
        db.execSQL(CREATE_TILE_TABLE);
    }

    /**
     * Runs for any stored version below 4 and never branches on oldVersion, so a database at
     * version 1 and one at version 3 go through exactly the same steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creating first makes sure all four tables exist before any column is added. On a table
        // that already exists, CREATE IF NOT EXISTS does nothing, and the table keeps its old
        // columns until the addColumn calls below.
        onCreate(db);
        //为表格添加新字段
        AppCanDatabaseUtils.addColumn(db, "app_list", "wgtAppId", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "wgtAppId", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "app_list", "default_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "app_list", "remain_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "default_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "remain_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "app_list", "new_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db,"app_list","isOmmApp","TEXT");
        AppCanDatabaseUtils.addColumn(db,"app_list","tenantAccount","TEXT");
        AppCanDatabaseUtils.addColumn(db,"app_list","domainName","TEXT");
        AppCanDatabaseUtils.addColumn(db,"app_list","loginName","TEXT");
        AppCanDatabaseUtils.addColumn(db, "app_list", "max_ver", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "app_list", "app_size", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "new_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "isOmmApp", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "tenantAccount", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "domainName", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "loginName", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "max_ver", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "app_size", "TEXT");
        //添加tile表字段
        AppCanDatabaseUtils.addColumn(db, "app_tile_list", "tile_json_str", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "app_tile_list", "defaultTab", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "app_tile_list", "tile_add_home_page", "TEXT");
        AppCanDatabaseUtils.addColumn(db,"app_tile_list","tenantAccount","TEXT");
        AppCanDatabaseUtils.addColumn(db,"app_tile_list","domainName","TEXT");
        AppCanDatabaseUtils.addColumn(db,"app_tile_list","loginName","TEXT");
    }

    /**
     * Android calls this when the stored version is above 4, and the default implementation would
     * throw. This override reuses the create-then-add-columns steps with a shorter column list.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        //为表格添加新字段
        AppCanDatabaseUtils.addColumn(db, "app_list", "wgtAppId", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "wgtAppId", "TEXT");
        AppCanDatabaseUtils.addColumn(db, "app_list", "default_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "app_list", "remain_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "default_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "t_apps", "remain_app", "INTEGER");
        AppCanDatabaseUtils.addColumn(db, "app_list", "new_app", "INTEGER");
        //添加tile表字段
        AppCanDatabaseUtils.addColumn(db, "app_tile_list", "tile_json_str", "TEXT");
    }

    //创建应用表，表名由调用方指定
    private void createTable(SQLiteDatabase db, String tableName) {
        //execSQL方法用于创建表的一些操作
        String createTable = "CREATE TABLE IF NOT EXISTS " + tableName
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "store_id TEXT,"
                + "app_key TEXT,"
                + "app_name TEXT,"
                + "type INTEGER,"
                + "download_url TEXT,"
                + "icon_url TEXT,"
                + "state INTEGER,"
                + "install_path TEXT,"
                + "mainApp TEXT,"
                + "app_ver TEXT,"
                + "max_ver TEXT,"
                + "certificates_path TEXT,"
                + "certificates_pwd TEXT,"
                + "package_name TEXT,"
                + "certificates_url TEXT,"
                + "appId TEXT,"
                + "wgtAppId TEXT,"
                + "default_app INTEGER,"
                + "remain_app TEXT,"
                + "app_size TEXT,"
                + "new_app INTEGER,"
                + "isOmmApp" + " TEXT,"
                + "tenantAccount TEXT,"
                + "domainName TEXT,"
                + "loginName TEXT"
                + ")";//没有写默认项
        // tableName is concatenated straight into the SQL, so callers pass only fixed names such
        // as the two in onCreate.
        db.execSQL(createTable);
    }
}
