/*
 * Stores and reads app-store records in SQLite through AppDbHelper, using the app_list table (or a
 * table named by the caller), t_apps and update_info, plus the Downloader table in the separate
 * download database from AppDownLoadDbHelper. Reads go through the private getAppBeanList
 * overloads, which turn each row into an AppBean. Writes either insert ContentValues or run
 * UPDATE/DELETE statements with bound arguments. Many statements add the condition text returned
 * by UserInfoVO.toDbSqlString() to their WHERE clause, while several others match on appId alone.
 * Methods get a database handle on each call and close it in finally blocks, and most catch
 * exceptions and print or log them instead of rethrowing, so a failed write returns normally to
 * the caller.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.UserInfoVO;

/**
 * app mgr db
 */
public class AppBeanDao implements ConstantUtils {

    /**
     * Kept so the download methods can get the AppDownLoadDbHelper instance as well as build
     * dbHelper.
     */
    private Context mContext;
    /**
     * One helper per DAO instance; it supplies the handles for app_list, t_apps, update_info and
     * any table name passed in.
     */
    private AppDbHelper dbHelper;

    /**
     * Used only by the insert log in addUpdate.
     */
    private String TAG = "AppBeanDao";

    public AppBeanDao(Context context) {
        mContext = context;
        dbHelper = new AppDbHelper(mContext);
    }


    /**
     * 将数据添加到数据库表
     *
     * @param tableName 数据库表名
     */
    public void addAppBean(String tableName, AppBean appBean) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Duplicate check: looks for a row with this appId that also meets the UserInfoVO
            // condition; the table name is concatenated and appId is bound.
            String sql = "SELECT * FROM " + tableName + " WHERE " + UserInfoVO.toDbSqlString() + " and appId=?";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(appBean.getAppId())});
            // The result is read into a local before the cursor is closed, so the cursor is
            // released on both the skip path and the insert path.
            boolean exists = c != null && c.getCount() > 0;
            if (c != null) {
                c.close();
            }
            // An existing row is left unchanged, not refreshed; updateAppLocatData is the method
            // that rewrites stored fields.
            if (exists) {
                return;
            }

            ContentValues cv = new ContentValues(7);
            cv.put("store_id", appBean.getId());
            cv.put("app_key", appBean.getAppKey());
            cv.put("app_name", appBean.getAppName());
            cv.put("type", appBean.getType());
            cv.put("download_url", appBean.getDownloadUrl());
            cv.put("icon_url", appBean.getIconLoc());
            cv.put("state", appBean.getState());
            cv.put("install_path", appBean.getInstallPath());
            // The installed version is computed by AppUtils.getAppInstallVersion from the bean
            // rather than taken from a getter; getAppBeanList later reads this column back into
            // setInstallVersion.
            cv.put("app_ver", AppUtils.getAppInstallVersion(appBean));
            cv.put("max_ver", appBean.getMaxVersion());
            cv.put("certificates_path", appBean.getCertificatesPath());
            cv.put("certificates_pwd", appBean.getCertificatesPwd());
            cv.put("package_name", appBean.getPackageName());
            cv.put("certificates_url", appBean.getCertificatesUrl());
            cv.put("appId", appBean.getAppId());
            cv.put("mainApp", appBean.getMainApp());
            cv.put("wgtAppId", appBean.getWgtAppId());
            cv.put("default_app", appBean.getDefaultApp());
            cv.put("remain_app", appBean.getRemainApp());
            cv.put("new_app", appBean.getNewApp());
            cv.put("app_size", appBean.getAppSize());
            cv.put("isOmmApp", appBean.getIsOMMApp());
            // These three columns are filled from the static UserInfoVO getters at insert time, so
            // the row records the user info that was current when it was added.
            cv.put("tenantAccount", UserInfoVO.getTenantAccount());
            cv.put("domainName", UserInfoVO.getDomainName());
            cv.put("loginName", UserInfoVO.getUserName());

            // SQLiteDatabase.insert returns -1 when the row could not be inserted, and that value
            // only appears in the debug log.
            long rowId = db.insert(tableName, null, cv);
            LogUtils.logDebug(true, "addAppBean rowId = " + rowId);
        } catch (SQLException e) {
            LogUtils.oe("addAppBean", e);
        } finally {
            db.close();
        }
    }

    /**
     * 删除数据库表数据
     *
     * @param tableName 表名
     */
    public void deleteAllFromTable(String tableName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // No WHERE clause, so every row in the named table is removed whatever user it was
            // stored for.
            String delSql = "DELETE FROM " + tableName;
            db.execSQL(delSql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * 数据同步到本地数据库表
     *
     * @param tableName 表名
     * @param appBeans  数据
     */
    public void addAppList(String tableName, List<AppBean> appBeans) {
        // A null or empty list is a no-op.
        if (appBeans == null || appBeans.size() < 1) {
            return;
        }
        try {
            int size = appBeans.size();
            // Each bean goes through a separate addAppBean call, which opens and closes its own
            // handle; null entries are skipped and appIds already present for the user are not
            // inserted again.
            for (int i = 0; i < size; i++) {
                AppBean appBean = appBeans.get(i);
                if (appBean != null) {
                    addAppBean(tableName, appBean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个应用
     */
    public void deleteApp(String tableName, String appId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // An empty appId, or the text "null" in any letter case, skips the delete; the handle
            // is still opened and closed.
            if (!TextUtils.isEmpty(appId) && !"null".equalsIgnoreCase(appId)) {
                // Matches on appId only, without the UserInfoVO condition, so every row with that
                // appId in the table is deleted.
                String deleteSql = "DELETE FROM " + tableName + " WHERE appId=?";
                db.execSQL(deleteSql, new Object[]{appId});
                LogUtils.logDebug(true, "deleteSql:" + deleteSql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * 更新下载链接
     */
    public void updateDownloadUrl(String tabName, String appId, String downloadUrl) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Matches on appId alone. String.valueOf turns a null downloadUrl or appId into the
            // text "null", which is what gets bound.
            String sql = "Update " + tabName + " set " + "download_url" + " = ?" +
                    " where " + "appId" + " = ?";
            LogUtils.logDebug(true, "updateDownloadUrl sql:" + sql);
            db.execSQL(sql, new Object[]{String.valueOf(downloadUrl), String.valueOf(appId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新包名
     */
    public void updatePackageName(String tabName, String appId, String packageName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Same shape as updateDownloadUrl: matches on appId only, and null arguments are bound
            // as the text "null".
            String sql = "Update " + tabName + " set " + "package_name" + " = ?" +
                    " where " + "appId" + " = ?";
            LogUtils.logDebug(true, "updatePackageName sql：" + sql);
            db.execSQL(sql, new Object[]{String.valueOf(packageName), String.valueOf(appId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新app的安装版本号
     *
     * @param appBean    应用对象
     * @param appVersion 安装的版本号
     */
    public void updateAppVer(AppBean appBean, String appVersion) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Always targets app_list and is limited by the UserInfoVO condition. app_ver comes
            // from the appVersion argument, while max_ver and install_path are copied from the
            // bean.
            String sql = "Update app_list set " + "app_ver" + " = ?,"
                    + "max_ver" + " = ?,"
                    + "install_path" + " = ?" +
                    " where " + UserInfoVO.toDbSqlString() + " and " + "appId" + " = ?";
            LogUtils.logDebug(true, "updateAppVer sql:" + sql);
            db.execSQL(sql, new Object[]{String.valueOf(appVersion),
                    String.valueOf(appBean.getMaxVersion()),
                    String.valueOf(appBean.getInstallPath()),
                    String.valueOf(appBean.getAppId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新app的安装状态
     */
    public void updateAppState(String appId, int state, String installPath) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // No UserInfoVO condition, so the state and path are written to every app_list row
            // with this appId. The int state is bound as its string form, for example 2 becomes
            // "2".
            String sql = "Update app_list set " + "state" + " = ?" +
                    ", " + "install_path" + "=?" +
                    " where " + "appId" + " = ?";
            LogUtils.logDebug(true, "updateAppState sql：" + sql);
            db.execSQL(sql, new Object[]{String.valueOf(state), String.valueOf(installPath),
                    String.valueOf(appId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 修改AppBean的本地信息,以下字段不更新
     * 【安装状态、安装版本、安装地址、新应用状态、用户信息】
     */
    public void updateAppLocatData(AppBean appBean) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Rewrites 16 columns of the app_list row with this appId, with no UserInfoVO
            // condition. wgtAppId is also not among the columns set, so it keeps its stored value.
            String sql = "Update app_list set " +
                    "store_id" + " = ?, " +
                    "app_key" + " = ?, " +
                    "app_name" + " = ?, " +
                    "type" + " = ?, " +
                    "download_url" + " = ?, " +
                    "icon_url" + " = ?, " +
                    "mainApp" + " = ?, " +
                    "certificates_path" + " = ?, " +
                    "certificates_pwd" + " = ?, " +
                    "certificates_url" + " = ?, " +
                    "package_name" + " = ?, " +
                    "default_app" + " = ?, " +
                    "remain_app" + " = ?, " +
                    "app_size" + " = ?, " +
                    "isOmmApp" + " = ?" +
                    ", " + "max_ver" + "=?" +
                    " where " + "appId" + " = ?";
            // The order must match the placeholders exactly: the first 16 values fill the SET list
            // in sequence, and the 17th (appId) fills the WHERE placeholder. Any null getter value
            // is bound as the text "null".
            Object[] bindArgs = new Object[]{
                    String.valueOf(appBean.getId()),
                    String.valueOf(appBean.getAppKey()),
                    String.valueOf(appBean.getAppName()),
                    String.valueOf(appBean.getType()),
                    String.valueOf(appBean.getDownloadUrl()),
                    String.valueOf(appBean.getIconLoc()),
                    String.valueOf(appBean.getMainApp()),
                    String.valueOf(appBean.getCertificatesPath()),
                    String.valueOf(appBean.getCertificatesPwd()),
                    String.valueOf(appBean.getCertificatesUrl()),
                    String.valueOf(appBean.getPackageName()),
                    String.valueOf(appBean.getDefaultApp()),
                    String.valueOf(appBean.getRemainApp()),
                    String.valueOf(appBean.getAppSize()),
                    String.valueOf(appBean.getIsOMMApp()),
                    String.valueOf(appBean.getMaxVersion()),
                    String.valueOf(appBean.getAppId())};
            LogUtils.logDebug(true, "updateAppLocatData sql：" + sql);
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 通用查询方法,外部传入查询sql参数
     */
    private List<AppBean> getAppBeanList(String queryFormatStr) {
        // For SQL with no placeholders; an empty argument array is passed to rawQuery.
        return getAppBeanList(queryFormatStr, new String[0]);
    }

    /**
     * Runs the given SELECT and maps every row to a new AppBean, in cursor order. Callers decide
     * the table, the filter and the sort through the SQL they pass in.
     */
    private List<AppBean> getAppBeanList(String queryFormatStr, String[] selectionArgs) {
        List<AppBean> appList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = queryFormatStr;
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                // Column positions are resolved once before the loop. getColumnIndex returns -1
                // for a column the result does not contain.
                int storeIdIndex = cursor.getColumnIndex("store_id");
                int nameIndex = cursor.getColumnIndex("app_name");
                int typeIndex = cursor.getColumnIndex("type");
                int downUrlIndex = cursor.getColumnIndex("download_url");
                int iconUrlIndex = cursor.getColumnIndex("icon_url");
                int stateIndex = cursor.getColumnIndex("state");
                int installPathIndex = cursor.getColumnIndex("install_path");
                /* 安装版本号 */
                int installVerIndex = cursor.getColumnIndex("app_ver");
                /* 最大版本号 */
                int maxVerIndex = cursor.getColumnIndex("max_ver");
                /* 证书路径 */
                int certificatesPathIndex = cursor.getColumnIndex("certificates_path");
                /* 证书密码 */
                int certificatesPwdIndex = cursor.getColumnIndex("certificates_pwd");
                /* 包名 */
                int pckNameIndex = cursor.getColumnIndex("package_name");
                /* 证书下载地址 */
                int certificatesUrlIndex = cursor.getColumnIndex("certificates_url");
                /* 唯一标识 */
                int appIdIndex = cursor.getColumnIndex("appId");
                /* 大包id */
                int wgtAppIdIndex = cursor.getColumnIndex("wgtAppId");
                /* 是否为主应用 */
                int mainAppIndex = cursor.getColumnIndex("mainApp");
                /* 是否新应用 */
                int new_appIndex = cursor.getColumnIndex("new_app");
                /* 包大小 */
                int appSizeIndex = cursor.getColumnIndex("app_size");
                /* app_key */
                int appKeyIndex = cursor.getColumnIndex("app_key");
                int isOmmAppIndex = cursor.getColumnIndex("isOmmApp");
                while (cursor.moveToNext()) {
                    AppBean appBean = new AppBean();
                    appBean.setId(cursor.getString(storeIdIndex));
                    appBean.setAppName(cursor.getString(nameIndex));
                    appBean.setType(cursor.getInt(typeIndex));
                    appBean.setDownloadUrl(cursor.getString(downUrlIndex));
                    appBean.setIconLoc(cursor.getString(iconUrlIndex));
                    appBean.setState(cursor.getInt(stateIndex));
                    // app_ver is loaded as the install version, the value addAppBean filled from
                    // AppUtils.getAppInstallVersion, while max_ver becomes the max version.
                    appBean.setInstallVersion(cursor.getString(installVerIndex));
                    appBean.setMaxVersion(cursor.getString(maxVerIndex));
                    appBean.setCertificatesPath(cursor.getString(certificatesPathIndex));
                    appBean.setCertificatesPwd(cursor.getString(certificatesPwdIndex));
                    appBean.setPackageName(cursor.getString(pckNameIndex));
                    appBean.setCertificatesUrl(cursor.getString(certificatesUrlIndex));
                    appBean.setAppId(cursor.getString(appIdIndex));
                    appBean.setAppSize(cursor.getString(appSizeIndex));
                    appBean.setAppKey(cursor.getString(appKeyIndex));
                    // wgtAppId and new_app (below) are read only when the column exists, so a
                    // result set without them still maps; the other columns are read unguarded.
                    if (wgtAppIdIndex > -1) {
                        appBean.setWgtAppId(cursor.getString(wgtAppIdIndex));
                    }
                    appBean.setMainApp(cursor.getString(mainAppIndex));
                    /* 只有类型为3的应用读取安装路径 */
                    if (appBean.getType() == 3) {
                        appBean.setInstallPath(cursor.getString(installPathIndex));
                    }
                    if (new_appIndex >= 0) {
                        appBean.setNewApp(cursor.getInt(new_appIndex));
                    }
                    appBean.setIsOMMApp(cursor.getString(isOmmAppIndex));
                    appList.add(appBean);
                }
            }
        } catch (SQLException e) {
            // Only SQLException is caught here, and beans mapped before the failure stay in the
            // list that is returned.
            LogUtils.oe("getAppBeanList", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Never null: an empty list means no matching rows, or an error before the first row.
        return appList;
    }

    public List<AppBean> getAppBeanList() {
        // All app_list rows that meet the UserInfoVO condition, sorted by _id ascending.
        String sql = "SELECT * FROM " + "app_list" + " WHERE "
                + UserInfoVO.toDbSqlString() + " ORDER BY " + "_id";
        return getAppBeanList(sql);
    }

    public AppBean getAppBean(String appId) {
        // Looks up by appId in app_list under the UserInfoVO condition, returning the first match
        // or null.
        return getAppBeanByUserInfoAndOtherKey("app_list", "appId", appId);
    }

    /**
     * 传入参数,从不同表查询应用
     */
    private AppBean getAppBeanByUserInfoAndOtherKey(String tableName, String whereKey, String whereValue) {
        // Builds "column = ?" from whereKey, which is concatenated as a column name, and binds
        // whereValue. A null whereValue is bound as the text "null", so it matches only rows that
        // store that text.
        AppBean appBean = null;
        String sql = "SELECT * FROM " + tableName + " WHERE " + UserInfoVO.toDbSqlString()
                + " and " + whereKey + "=?";
        List<AppBean> list = getAppBeanList(sql, new String[]{String.valueOf(whereValue)});
        if (list != null && list.size() != 0) {
            // With no ORDER BY, the row returned when several match is whichever the query yields
            // first.
            appBean = list.get(0);
        }
        return appBean;
    }

    /**
     * 根据包名来获取AppBean
     */
    public AppBean getAppByPkgName(String pckName) {
        // Same lookup keyed on package_name instead of appId, so it returns null when no row for
        // the user has this package name.
        return getAppBeanByUserInfoAndOtherKey("app_list", "package_name", pckName);
    }

    /**
     * 删除默认应用
     */
    public void deleteDefaultApp(String appId) {
        // An empty or null appId returns without touching the database.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Reads the installed version recorded for this app in t_apps, under the UserInfoVO
            // condition, before app_list is changed.
            String sql1 = "SELECT " + "app_ver" + " FROM " + "t_apps" +
                    " WHERE " + UserInfoVO.toDbSqlString() + " and " + "appId" + "=?";
            String installVersion = null;
            Cursor c = db.rawQuery(sql1, new String[]{appId});
            if (c != null && c.getCount() > 0) {
                // Only the first matching t_apps row is used; if none exists, installVersion stays
                // null.
                if (c.moveToNext()) {
                    int installVersionIndex = c.getColumnIndex("app_ver");
                    installVersion = c.getString(installVersionIndex);
                }
            }
            if (c != null) {
                c.close();
            }

            // Marks the app_list row as state 0, default_app 0 and remain_app 1, and copies the
            // version from t_apps, under the UserInfoVO condition. The row itself is not deleted.
            String sql2 = "Update app_list set " +
                    "state" + "=0, "
                    + "app_ver" + "=?" + ", "
                    + "default_app" + "=0" + ", "
                    + "remain_app" + "=1" +
                    " where " + UserInfoVO.toDbSqlString() + " and " + "appId" + " = ?";
            LogUtils.logDebug(true, "deleteDefaultApp sql：" + sql2);
            // When no t_apps row was found, String.valueOf(null) stores the text "null" in
            // app_ver.
            db.execSQL(sql2, new Object[]{String.valueOf(installVersion), appId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除t_apps表中的应用数据,通过appId来删除
     */
    public void deleteDownloadApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Deletes from t_apps only, under the UserInfoVO condition; the app_list row is left
            // in place.
            String sql = "DELETE FROM " + "t_apps" +
                    " where " + UserInfoVO.toDbSqlString() + " and " +
                    "appId" + " = ?";
            LogUtils.logDebug(true, "deleteDownloadApp sql:" + sql);
            db.execSQL(sql, new Object[]{appId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 清除指定下载任务的数据库缓存
     */
    public void deleteDownFileWithDB(AppBean appBean) {
        try {
            if (appBean != null && !TextUtils.isEmpty(appBean.getDownloadUrl())) {
                // The Downloader table lives in the database of the AppDownLoadDbHelper instance,
                // not in dbHelper's. A bean without a download URL is skipped.
                AppDownLoadDbHelper dBhelper = AppDownLoadDbHelper.getInstance(mContext);
                SQLiteDatabase db = dBhelper.getWritableDatabase();
                String sql = "DELETE FROM " + "Downloader" +
                        " WHERE " + "url" + "=?";
                // Deletes every Downloader row whose url equals the bean's download URL.
                db.execSQL(sql, new Object[]{appBean.getDownloadUrl()});
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从下载数据库获取下载文件的路径
     */
    public String getDownFileFromDB(AppBean appBean) {
        String filePath = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            if (appBean != null && !TextUtils.isEmpty(appBean.getDownloadUrl())) {
                AppDownLoadDbHelper dBhelper = AppDownLoadDbHelper.getInstance(mContext);
                db = dBhelper.getWritableDatabase();
                String sql = "SELECT * FROM " + "Downloader" +
                        " WHERE " + "url" + "=?";
                c = db.rawQuery(sql, new String[]{appBean.getDownloadUrl()});
                // Only the first row with this URL is read; with no match, filePath stays null.
                if (c != null && c.getCount() >= 1) {
                    if (c.moveToNext()) {
                        int filePathIndex = c.getColumnIndex("filePath");
                        filePath = c.getString(filePathIndex);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any exception returns null, and the finally block still closes the cursor and handle
            // before that return.
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return filePath;
    }


    /**
     * Records a pending update for the app in update_info: identity and name from the bean, plus
     * the new version, download URL and file path from the arguments.
     */
    public void addUpdate(AppBean appBean, String newVersion, String newDownload, String newPath) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues(6);
            cv.put("store_id", appBean.getId());
            cv.put("appId", appBean.getAppId());
            cv.put("app_name", appBean.getAppName());
            cv.put("app_ver", newVersion);
            cv.put("download_url", newDownload);
            cv.put("file_path", newPath);

            // No existence check, so repeated calls for the same appId add more rows; getUpdate
            // reads only the first one.
            long insertId = db.insert("update_info", null, cv);
            LogUtils.i(TAG, "insertId=========" + insertId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void deleteUpdate(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Removes every update_info row for this appId, with no UserInfoVO condition.
            String delUpdateInfo = "DELETE FROM " + "update_info"
                    + " WHERE  " + "appId" + "=?";
            db.execSQL(delUpdateInfo, new Object[]{appId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns {file path, version} from the first update_info row for appId, or null when appId is
     * empty, no row exists or the query fails.
     */
    public String[] getUpdate(String appId) {
        String[] updateVal = null;
        if (TextUtils.isEmpty(appId)) {
            return updateVal;
        }

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "SELECT * FROM " + "update_info"
                    + " WHERE  " + "appId" + "=?";
            c = db.rawQuery(sql, new String[]{appId});
            if (c != null && c.getCount() > 0) {
                if (c.moveToNext()) {
                    int pathIndex = c.getColumnIndex("file_path");
                    String path = c.getString(pathIndex);
                    int verIndex = c.getColumnIndex("app_ver");
                    String ver = c.getString(verIndex);
                    // Index 0 is the file_path column and index 1 is app_ver, the reverse of the
                    // order in which addUpdate passes version and path.
                    updateVal = new String[]{path, ver};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return updateVal;
    }

    /**
     * 更新新应用状态
     */
    public void updateNewAppState(String id, int upstate) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // upstate is written into the SQL as an integer literal, for example 1 gives "new_app
            // = 1", while the appId is bound. The row must also meet the UserInfoVO condition.
            String sql = "Update app_list set " +
                    "new_app" + " = " + upstate + " where " +
                    UserInfoVO.toDbSqlString() + " and " + "appId" + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
