package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Owns "appstore_download.db": the Downloader table, one row per download URL. */
public class AppDownLoadDbHelper extends SQLiteOpenHelper {

    private static AppDownLoadDbHelper sInstance;

    public AppDownLoadDbHelper(Context context) {
        super(context, "appstore_download.db", null, 1);
    }

    public static synchronized AppDownLoadDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppDownLoadDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public static SQLiteDatabase getDB(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Downloader (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " url TEXT, filePath TEXT, fileSize TEXT, downSize TEXT, time TEXT, pkgType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
