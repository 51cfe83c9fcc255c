package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileUtils {

    /** null when the file cannot be opened. */
    public static InputStream getFileInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            LogUtils.oe("getFileInputStream " + path, e);
            return null;
        }
    }
}
