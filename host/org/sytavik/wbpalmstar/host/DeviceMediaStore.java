package org.sytavik.wbpalmstar.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media store (a part of the device, not of the app): Robolectric has
 * no provider for it. It keeps the rows put in it (pictures, videos) by their table and answers
 * queries with them, newest first.
 */
public class DeviceMediaStore extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    /** Makes the media store the device's (authority {@code media}). */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's gallery gets the file: copied into its Pictures folder and listed as a picture,
     * or a video by its name; gives the copy.
     */
    public static File add(Context context, File source) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File copy = new File(dir, source.getName());
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String name = copy.getName().toLowerCase();
        boolean video = name.endsWith(".mp4") || name.endsWith(".3gp");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, copy.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put("bucket_display_name", dir.getName());
        context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return copy;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + id);
        }
        table(uri).add(0, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[]{MediaStore.MediaColumns._ID} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private List<ContentValues> table(Uri uri) {
        List<ContentValues> rows = tables.get(uri.getPath());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(uri.getPath(), rows);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
