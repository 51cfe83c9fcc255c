package com.solviza.tim.hxy.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.solviza.tim.hxy.util.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saving pictures. */
public class ImageUtils {

    /** Writes the bitmap to the file as JPEG; false when that fails. */
    public static boolean saveImageToLocal(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Lists the saved picture in the device's gallery. */
    public static void insertSystemMedia(Context context, File file, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            LogUtils.e("ImageUtils", "gallery insert failed: " + e);
        }
    }
}
