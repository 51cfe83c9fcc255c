package com.solviza.tim.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/** Files of the IM module (copying, reading, kinds). */
public class FileUtils {

    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static int decodeFileLength(String path) {
        return checkFile(path) ? (int) new File(path).length() : 0;
    }

    /** Reads len bytes of the file from offset; null when that fails. */
    public static byte[] readFlieToByte(String path, int offset, int len) {
        if (!checkFile(path)) {
            return null;
        }
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] b = new byte[len];
            f.seek(offset);
            f.readFully(b);
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(String dir, String name, byte[] data) {
        return copyFile(dir, name, "", data);
    }

    /** Writes the bytes to dir/name+ext. */
    public static boolean copyFile(String dir, String name, String ext, byte[] data) {
        if (data == null) {
            return false;
        }
        new File(dir).mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ext))) {
            o.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames the file to newName in its folder; with replace, an existing file of that name goes. */
    public static boolean renameFile(String path, String newName, boolean replace) {
        File from = new File(path);
        File to = new File(from.getParentFile(), newName);
        if (to.exists()) {
            if (!replace) {
                return false;
            }
            to.delete();
        }
        return from.renameTo(to);
    }

    /** A folder for the hash under the root, named by its first two characters. */
    public static String getMD5FileDir(String root, String md5) {
        File dir = new File(root, md5.length() > 2 ? md5.substring(0, 2) : md5);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static String ext(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isVideoByPath(String path) {
        String e = ext(path);
        return e.equals("mp4") || e.equals("3gp") || e.equals("mov") || e.equals("avi") || e.equals("mkv");
    }

    public static boolean isAudio(String path) {
        String e = ext(path);
        return e.equals("amr") || e.equals("mp3") || e.equals("wav") || e.equals("aac") || e.equals("m4a");
    }

    /** The icon of a file by its extension (Excel, Word, PowerPoint, PDF, else a plain file). */
    public static int getFileIconByFileExt(String path) {
        String ext = com.solviza.tim.hxy.util.FileUtils.getExtByUrl(path);
        if (ext.equals("xls") || ext.equals("xlsx")) {
            return com.solviza.tim.R.drawable.icon_excel;
        } else if (ext.equals("doc") || ext.equals("docx")) {
            return com.solviza.tim.R.drawable.icon_word;
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            return com.solviza.tim.R.drawable.icon_ppt;
        } else if (ext.equals("pdf")) {
            return com.solviza.tim.R.drawable.icon_pdf;
        }
        return com.solviza.tim.R.drawable.icon_file;
    }
}
