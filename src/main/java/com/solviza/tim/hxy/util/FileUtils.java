package com.solviza.tim.hxy.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/** Files and file names of messages. */
public class FileUtils {

    public static File getFileByPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * The size in bytes of a local file, or of a remote file (http/https URL, as its server
     * reports it); -1 when it is not known.
     */
    public static long getFileLength(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return -1;
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(pathOrUrl).openConnection();
                c.setRequestMethod("HEAD");
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                return c.getResponseCode() == 200 ? c.getContentLength() : -1;
            } catch (IOException e) {
                return -1;
            }
        }
        File f = new File(pathOrUrl);
        return f.exists() ? f.length() : -1;
    }

    /** Writes the text to the file (made with its folders); null when that fails. */
    public static File writeFileFromString(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            o.write(content.getBytes("UTF-8"));
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text (UTF-8); null when it can't be read. */
    public static String getStringFromgFile(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** A size for people: B, KB, MB or GB with up to two decimals. */
    public static String formatFileSize(long size) {
        if (size < 0) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The last path segment of a URL or path, without its query. */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** The extension (without dot, lower case) of a URL or path; empty when it has none. */
    public static String getExtByUrl(String url) {
        String name = getFileNameByUrl(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The file of that name in the directory (made when missing), created empty; null when it can't be. */
    public static File createFile(File dir, String name) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try {
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file name of a path or URL. */
    public static String getFileName(String path) {
        return getFileNameByUrl(path);
    }

    /** The size of a local file or remote URL for people; empty when it is not known. */
    public static String getFileSize(String pathOrUrl) {
        return formatFileSize(getFileLength(pathOrUrl));
    }

    /** The icon of a file by its extension (Excel, Word, PowerPoint, PDF, else a plain file). */
    public static int getFileIconByFileExt(String path) {
        return com.solviza.tim.common.utils.FileUtils.getFileIconByFileExt(path);
    }
}
