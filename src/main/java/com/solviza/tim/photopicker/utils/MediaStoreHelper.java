package com.solviza.tim.photopicker.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solviza.tim.photopicker.model.Photo;
import com.solviza.tim.photopicker.model.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the device's pictures and videos from the media store, off the main thread: the first
 * album holds all of them (newest first), then one album a folder.
 */
public class MediaStoreHelper {

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    public static void getPhotoAndVideoDirs(Activity activity, Bundle args, final PhotosResultCallback callback) {
        final ContentResolver resolver = activity.getContentResolver();
        final String allName = "全部";
        Observable.fromCallable(new Callable<List<PhotoDirectory>>() {
            @Override
            public List<PhotoDirectory> call() {
                List<Object[]> rows = new ArrayList<>();
                read(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Photo.TYPE_IMAGE, rows);
                read(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Photo.TYPE_VIDEO, rows);
                Collections.sort(rows, new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] a, Object[] b) {
                        return Long.compare((Long) b[2], (Long) a[2]);
                    }
                });
                PhotoDirectory all = new PhotoDirectory(allName);
                Map<String, PhotoDirectory> dirs = new LinkedHashMap<>();
                for (Object[] row : rows) {
                    Photo photo = (Photo) row[0];
                    String bucket = (String) row[1];
                    all.getPhotos().add(photo);
                    PhotoDirectory dir = dirs.get(bucket);
                    if (dir == null) {
                        dir = new PhotoDirectory(bucket);
                        dirs.put(bucket, dir);
                    }
                    dir.getPhotos().add(photo);
            }
            List<PhotoDirectory> result = new ArrayList<>();
            result.add(all);
            result.addAll(dirs.values());
            return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PhotoDirectory>>() {
                    @Override
                    public void accept(List<PhotoDirectory> dirs) {
                        callback.onResultCallback(dirs);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callback.onResultCallback(null);
                    }
                });
    }

    /** Adds {photo, album name, date} for each row whose file is on the device. */
    private static void read(ContentResolver resolver, Uri uri, int type, List<Object[]> rows) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, "bucket_display_name"};
        Cursor c = resolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String bucket = c.getString(3);
                if (TextUtils.isEmpty(bucket)) {
                    bucket = new File(path).getParentFile().getName();
                }
                rows.add(new Object[]{new Photo(c.getLong(0), path, type), bucket, c.getLong(2)});
            }
        } finally {
            c.close();
        }
    }
}
