package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AppCanDatabaseUtils {

    /** Adds the column unless the table already has it. Table, column and type are fixed names. */
    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int name = c.getColumnIndex("name");
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(name))) {
                    return;
                }
            }
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }
}
