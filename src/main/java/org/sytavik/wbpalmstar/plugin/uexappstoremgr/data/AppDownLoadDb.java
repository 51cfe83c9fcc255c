/*
 * Records download tasks in the Downloader table, one row per URL with file path, total size,
 * downloaded size, last-touched time and package type. Most methods get a fresh helper through
 * creatTaskTable, run one statement, then close both the database and the helper, so no connection
 * is held between those calls. getFilePathFromDownload and deleteUpdateFromDb instead reach the
 * database through AppDownLoadDbHelper.getInstance and getDB. addTaskToDB and isInstallReport
 * build on selectTaskFromDB to test whether a URL already has a row.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SystemInfo;

/**
 * Only static methods; each takes a Context so it can open the database itself.
 */
public class AppDownLoadDb implements ConstantUtils {

    /**
     * Opens a new helper and database on every call and pairs them so the caller can close both.
     * Any failure while opening is printed and returned as null, which every caller checks before
     * using the database.
     */
    private static DataBaseInfo creatTaskTable(Context mContext) {
        DataBaseInfo dataBaseInfo = null;
        try {
            AppDownLoadDbHelper mDatabaseHelper = new AppDownLoadDbHelper(mContext);
            SQLiteDatabase mDatabase = mDatabaseHelper.getReadableDatabase();
            dataBaseInfo = new DataBaseInfo();
            dataBaseInfo.mDatabaseHelper = mDatabaseHelper;
            dataBaseInfo.mDatabase = mDatabase;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBaseInfo;
    }

    /**
     * 新增下载目标到数据库
     *
     * @param url
     * @param filePath
     * @param fileSize
     * @param pkgType
     */
    public static void addTaskToDB(Context mContext, String url, String filePath,
                                   long fileSize, String pkgType) {
        // If the database cannot be opened, the task is silently not recorded.
        DataBaseInfo dataBaseInfo = creatTaskTable(mContext);
        if (dataBaseInfo != null) {
            // The duplicate check opens and closes its own connection. A URL that already has a
            // row is left untouched, so adding the same download again does not reset its
            // progress.
            if (selectTaskFromDB(mContext, url) == null) {
                // downSize starts at '0' and time is SystemInfo's current time. Every value is
                // bound as a string: fileSize 1048576 is stored as "1048576", and a null url
                // becomes the text "null".
                String sql = "INSERT INTO Downloader (url,filePath,fileSize,downSize,time,pkgType) VALUES (?,?,?,'0',?,?)";
                dataBaseInfo.mDatabase.execSQL(sql, new Object[]{String.valueOf(url), String.valueOf(filePath),
                        String.valueOf(fileSize), String.valueOf(SystemInfo.getNowTime()), String.valueOf(pkgType)});
            }
            dataBaseInfo.mDatabase.close();
            dataBaseInfo.mDatabaseHelper.close();
        }
    }

    /**
     * Updates progress by changing only time and downSize on every row whose url matches. A URL
     * with no row leaves the table unchanged.
     */
    public static void updateTaskFromDB(Context mContext, String url, long downSize) {
        DataBaseInfo mDatabaseInfo = creatTaskTable(mContext);
        if (null != mDatabaseInfo) {
            String sql = "UPDATE Downloader SET time = ?,downSize =?  WHERE url = ?";
            mDatabaseInfo.mDatabase.execSQL(sql, new Object[]{String.valueOf(SystemInfo.getNowTime()),
                    String.valueOf(downSize), String.valueOf(url)});
            mDatabaseInfo.mDatabase.close();
            mDatabaseInfo.mDatabaseHelper.close();
        }
    }

    /**
     * Same as the two-argument update, but also rewrites filePath on the matching rows.
     */
    public static void updateTaskFromDB(Context mContext, String url, String filePath,
                                        long downSize) {
        DataBaseInfo mDatabaseInfo = creatTaskTable(mContext);
        if (null != mDatabaseInfo) {
            String sql = "UPDATE Downloader SET time = ?, filePath=?, downSize =?  WHERE url = ?";
            mDatabaseInfo.mDatabase.execSQL(sql, new Object[]{String.valueOf(SystemInfo.getNowTime()),
                    String.valueOf(filePath), String.valueOf(downSize), String.valueOf(url)});
            mDatabaseInfo.mDatabase.close();
            mDatabaseInfo.mDatabaseHelper.close();
        }
    }

    /**
     * Returns {filePath, fileSize, downSize, time, pkgType} as strings. Returns null when no row
     * matches or the database could not be opened.
     */
    public static String[] selectTaskFromDB(Context mContext, String url) {
        DataBaseInfo mDatabaseInfo = creatTaskTable(mContext);
        String[] reslt = null;
        if (null != mDatabaseInfo) {
            String sql = "SELECT * FROM Downloader WHERE url = ?";
            Cursor cursor = mDatabaseInfo.mDatabase.rawQuery(sql, new String[]{String.valueOf(url)});
            if (null != cursor) {
                int filePathIndex = cursor.getColumnIndex("filePath");
                int fileSizeIndex = cursor.getColumnIndex("fileSize");
                int downSizeIndex = cursor.getColumnIndex("downSize");
                int timeIndex = cursor.getColumnIndex("time");
                int pkgTypeIndex = cursor.getColumnIndex("pkgType");
                // Each pass overwrites reslt, so if several rows share a url, the last one read is
                // returned.
                while (cursor.moveToNext()) {
                    reslt = new String[]{cursor.getString(filePathIndex),
                            cursor.getString(fileSizeIndex),
                            cursor.getString(downSizeIndex),
                            cursor.getString(timeIndex),
                            cursor.getString(pkgTypeIndex)
                    };
                }
            }
            cursor.close();
            mDatabaseInfo.mDatabase.close();
            mDatabaseInfo.mDatabaseHelper.close();
        }
        return reslt;
    }

    /**
     * Removes every row for the URL; a URL without a row changes nothing.
     */
    public static void deleteTaskFromDB(Context mContext, String url) throws SQLException {
        DataBaseInfo mDatabaseInfo = creatTaskTable(mContext);
        if (null != mDatabaseInfo) {
            String sql = "DELETE FROM Downloader WHERE url = ?";
            mDatabaseInfo.mDatabase.execSQL(sql, new Object[]{String.valueOf(url)});
            mDatabaseInfo.mDatabase.close();
            mDatabaseInfo.mDatabaseHelper.close();
        }
    }

    /**
     * Returns true when the URL is null or empty, or when no task row exists for it, and false
     * only when a row is found. For example, a URL stored by addTaskToDB and not yet removed by
     * deleteTaskFromDB yields false.
     */
    public static boolean isInstallReport(Context mContext, String downloadUrl) {
        boolean installReport = true;
        if (!TextUtils.isEmpty(downloadUrl)) {
            String[] datas = selectTaskFromDB(mContext, downloadUrl);
            if (null != datas) {
                installReport = false;
            }
        }
        return installReport;
    }

    /**
     * Reads through the shared helper from getInstance and closes only the cursor, leaving the
     * database open. Returns {filePath, fileSize} from the first matching row, or null when none
     * matches.
     */
    public static String[] getFilePathFromDownload(Context context, String url) {

        AppDownLoadDbHelper dbHelper = AppDownLoadDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM Downloader WHERE url=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(url)});
        String[] result = null;
        // The getCount check guards the single moveToNext, so the getString calls never run on an
        // empty result.
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            String path = c.getString(c.getColumnIndex("filePath"));
            String fileSize = c.getString(c.getColumnIndex("fileSize"));
            result = new String[]{path, fileSize};
        }
        if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * Synchronized on the class, so concurrent callers of this method run one at a time. The
     * database from getDB is closed in finally, and any failure is only printed, so the caller
     * cannot tell whether the row was removed.
     */
    public static synchronized void deleteUpdateFromDb(Context context, String url) {
        SQLiteDatabase db = AppDownLoadDbHelper.getDB(context);
        try {
            String sql = "DELETE FROM Downloader WHERE url=?";
            db.execSQL(sql, new Object[]{String.valueOf(url)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Pairs the helper with the database it opened so both can be closed together after one
     * operation.
     */
    static class DataBaseInfo {
        AppDownLoadDbHelper mDatabaseHelper;
        SQLiteDatabase mDatabase;
    }
}
