package com.solviza.tim.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/** Helpers of the IM module: names, hashes, pictures and sounds. */
public class DemoUtils {

    /** MD5 of the text in lower-case hex. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file name of a path (after the last '/'). */
    public static String getFilename(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of a path without its dot; empty when it has none. */
    public static String getExtensionName(String path) {
        String name = getFilename(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The picture's size (outWidth/outHeight), read without decoding it. */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        return options;
    }

    /** The rotation a photo's EXIF data asks for, in degrees. */
    public static int getBitmapDegrees(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by the degrees. */
    public static Bitmap processBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Writes a copy of the picture scaled to fit w x h into dir/name. */
    public static boolean createThumbnailFromOrig(String src, int w, int h, Bitmap.CompressFormat format, int quality,
                                                  String dir, String name) {
        BitmapFactory.Options o = getBitmapOptions(src);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options d = new BitmapFactory.Options();
        d.inSampleSize = Math.max(1, Math.min(o.outWidth / Math.max(1, w), o.outHeight / Math.max(1, h)));
        Bitmap b = decode(src, d);
        return b != null && save(b, format, quality, dir, name);
    }

    /** Writes the picture at path turned by the degrees into dir/name. */
    public static boolean rotateCreateBitmap(String path, int degrees, Bitmap.CompressFormat format, String dir, String name) {
        Bitmap b = decode(path, null);
        return b != null && save(processBitmap(b, degrees), format, 100, dir, name);
    }

    /** The picture of the file decoded from its stream (null when it can't be read). */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean save(Bitmap b, Bitmap.CompressFormat format, int quality, String dir, String name) {
        new File(dir).mkdirs();
        try (OutputStream o = new FileOutputStream(new File(dir, name))) {
            return b.compress(format, quality, o);
        } catch (IOException e) {
            return false;
        }
    }

    /** Plays a sound of the app's assets once. */
    public static void playNotifycationMusic(Context context, String asset) throws IOException {
        AssetFileDescriptor fd = context.getAssets().openFd(asset);
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } finally {
            fd.close();
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.prepare();
        player.start();
    }

    public static boolean isNullOrNil(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The digits of a phone number, without spaces, dashes or other signs. */
    public static String filterUnNumber(String number) {
        return number == null ? null : number.replaceAll("[^0-9]", "");
    }

    /** A group name or description may not hold control characters or the characters < > \ ' ". */
    public static boolean isGroupNameDescValid(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isISOControl(c) || "<>\\'\"".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
