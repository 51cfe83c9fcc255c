package com.solviza.tim.common.utils;

import android.content.Context;

import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.manager.Constant;

import java.io.File;

/**
 * The IM module's folders: HXYIM/{image, voice, video, file, merge, richtext, cache, log} under the
 * app's external files folder (its files folder when there is no external storage).
 */
public class FileAccessor {

    public static String APPS_ROOT_DIR;
    public static String TIM_IMAGE;
    public static String TIM_VOICE;
    public static String TIM_VIDEO;
    public static String TIM_FILE;
    public static String TIM_MERGE;
    public static String TIM_RICH_TEXT;
    public static String TIM_CACHE;
    public static String TIM_LOG;

    /** Makes the folders (again: each call re-checks they exist). */
    public static void initFileAccess() {
        Context context = ImManager.getApp();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        APPS_ROOT_DIR = new File(base, Constant.DIR_STORAGE).getAbsolutePath();
        TIM_IMAGE = dir(Constant.DIR_IMAGE);
        TIM_VOICE = dir(Constant.DIR_VOICE);
        TIM_VIDEO = dir(Constant.DIR_VIDEO);
        TIM_FILE = dir(Constant.DIR_FILE);
        TIM_MERGE = dir("merge");
        TIM_RICH_TEXT = dir("richtext");
        TIM_CACHE = dir("cache");
        TIM_LOG = dir(Constant.DIR_LOG);
    }

    private static String dir(String name) {
        File f = new File(APPS_ROOT_DIR, name);
        f.mkdirs();
        return f.getAbsolutePath();
    }

    private static void ensure() {
        if (APPS_ROOT_DIR == null) {
            initFileAccess();
        }
    }

    public static File getImagePathName() {
        ensure();
        return new File(TIM_IMAGE);
    }

    public static File getVoicePathName() {
        ensure();
        return new File(TIM_VOICE);
    }

    public static File getFilePathName() {
        ensure();
        return new File(TIM_FILE);
    }

    public static String getMergeFilePath() {
        ensure();
        return TIM_MERGE;
    }

    public static File getCachePathName() {
        ensure();
        return new File(TIM_CACHE);
    }

    public static File getRuntimeLogPath() {
        ensure();
        return new File(TIM_LOG);
    }

    /** Where a file downloaded from the URL is kept (the file folder, by the URL's file name). */
    public static String getDownloadFileNameByUrl(Context context, String url) {
        return new File(getFilePathName(), com.solviza.tim.hxy.util.FileUtils.getFileNameByUrl(url)).getAbsolutePath();
    }

    /** Renames dir/from to dir/to. */
    public static boolean renameTo(String dir, String from, String to) {
        return new File(dir, from).renameTo(new File(dir, to));
    }

    /** Whether the app's file storage can be written. */
    public static boolean isExistExternalStore() {
        ensure();
        return new File(APPS_ROOT_DIR).canWrite();
    }
}
