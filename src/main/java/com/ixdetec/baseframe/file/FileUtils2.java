/*
 * Builds cache paths for emoji images under the app's files directory and offers filesystem
 * helpers: saving a bitmap as PNG, copying one file through file channels, copying a directory
 * tree, and deleting a tree recursively. The path lookup without a Context takes the one held by
 * the SdkManager singleton. copyDirectory walks the source tree, calling itself for subfolders and
 * copyFile for files; both rely on deleteRecursively to clear what sits at the destination before
 * writing, and copyFile closes both of its streams through closeQuietly on every exit.
 */
package com.ixdetec.baseframe.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdetec.bqmmsdk.manager.SdkManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils2 {

    // imageFileType: 0 = keyboard icon, 1 = thumbnail, 2 = full image
    public static String getCachePath(Context context, String emoji_identity, String guid, int imageFileType) {
        String buildCacheImagePath;
        // Every path shares the folder files/mmemoji_cache/<emoji_identity>/ and guid is ignored
        // for type 0, so type 1 with guid "abc" yields
        // .../mmemoji_cache/<emoji_identity>/THUMB_abc.png.
        switch (imageFileType) {
            case 0:
                buildCacheImagePath = context.getFilesDir() + File.separator + "mmemoji_cache" + File.separator
                        + emoji_identity + File.separator + "title_keyboard_icon.png";
                break;
            case 1:
                buildCacheImagePath = context.getFilesDir() + File.separator + "mmemoji_cache" + File.separator
                        + emoji_identity + File.separator + "THUMB_" + guid + ".png";
                break;
            case 2:
                buildCacheImagePath = context.getFilesDir() + File.separator + "mmemoji_cache" + File.separator
                        + emoji_identity + File.separator + "IMAGE_" + guid + ".gif";
                break;
            default:
                // Any other type gives callers an empty string, not null.
                buildCacheImagePath = "";
                break;
        }
        return buildCacheImagePath;
    }

    public static String getSdkCachePath(String emoji_identity, String guid, int imageFileType) {
        // getCachePath dereferences the Context, so the SdkManager singleton has to hold one
        // before this is called.
        return getCachePath(SdkManager.getInstance().getContext(), emoji_identity, guid, imageFileType);
    }

    public static void saveBitmap(String folderPath, Bitmap bm, String bitMapName) throws IOException {
        // Missing parent folders are created first so the file can be created inside them.
        File dirFile = new File(folderPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, bitMapName);
        if (!file.exists()) {
            file.createNewFile();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            if (bm.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether src was copied over dest; a src that exists but is not a plain file, such as
     * a directory, yields false.
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.exists()) {
            return true;
        }
        if (!src.isFile())
            return false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // The source is opened before dest is deleted, so an unreadable source fails before
            // anything at the destination is removed.
            fis = new FileInputStream(src);
            // Clears whatever sits at dest, including a whole directory; a missing dest counts as
            // success, so a fresh file can then be created.
            if (!FileUtils2.deleteRecursively(dest)) {
                return false;
            }
            fos = new FileOutputStream(dest);
            copyStreams(fis, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return after a failed delete, closing
            // whichever streams were opened.
            closeQuietly(fis, fos);
        }
        return false;
    }

    private static void copyStreams(FileInputStream fis, FileOutputStream fos) throws IOException {
        FileChannel inchannel = fis.getChannel();
        FileChannel outchannel = fos.getChannel();
        // Copies from offset 0 for the full source size; the output channel of a newly opened,
        // non-appending stream starts at position 0.
        inchannel.transferTo(0, inchannel.size(), outchannel);
    }

    /**
     * Closes each non-null argument in order, printing and ignoring any IOException so that one
     * failed close does not stop the rest.
     */
    private static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void deleteFileInFilesDir(Context context, String sourceFile) {
        // sourceFile is relative to the app's files directory, so "mmemoji_cache/abc" removes the
        // whole cache folder that getCachePath uses for emoji identity abc.
        File sourceFilePath = new File(context.getFilesDir() + File.separator + sourceFile);
        deleteRecursively(sourceFilePath);
    }

    /**
     * Returns true when the file is already absent. Children are deleted depth-first because
     * File.delete fails on a non-empty directory; their own results are ignored, and only the
     * result of deleting file itself is returned.
     */
    public static boolean deleteRecursively(File file) {
        boolean ret = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
            }
            ret = file.delete();
        }
        return ret;
    }

    /**
     * Returns true only if every entry copies, stopping at the first failure. An existing dest
     * directory is merged into rather than cleared; a src that is a plain file falls back to
     * copyFile, and a src that is neither yields false.
     */
    public static boolean copyDirectory(File src, File dest) {
        boolean ret = false;
        if (src.isDirectory()) {
            if (dest.isDirectory()) {
                ret = true;
            } else {
                // A dest that is a file or absent is deleted and recreated as a directory; mkdirs
                // also creates missing parents, and if either step fails ret stays false and
                // nothing is copied.
                if (deleteRecursively(dest) && dest.mkdirs()) {
                    ret = true;
                }
            }
            if (ret) {
                File[] files = src.listFiles();
                for (File f : files) {
                    // Entries keep their names under dest, so src/a/b.png ends up at dest/a/b.png.
                    File d = new File(dest, f.getName());
                    if (f.isDirectory()) {
                        ret = copyDirectory(f, d);
                    } else if (f.isFile()) {
                        ret = copyFile(f, d);
                    }
                    if (!ret) {
                        break;
                    }
                }
            }
        } else if (src.isFile()) {
            ret = copyFile(src, dest);
        }
        return ret;
    }
}
