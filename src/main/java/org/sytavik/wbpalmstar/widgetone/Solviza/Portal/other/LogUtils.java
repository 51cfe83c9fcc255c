/*
 * Wraps logcat behind the isShow switch, so every method does nothing while it is false, which is
 * its starting value. d(String), d(Class, String) and logLzg also append to a log file through a
 * NewLogWriter that saveLog opens on first use. Long messages are split into chunks before they go
 * to logcat.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other;

import android.os.Environment;
import android.util.Log;

import com.solviza.tim.hxy.util.log.NewLogWriter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    /**
     * Directory hxy/log under external storage; initLogWrite creates it when it is missing.
     */
    static String PATH = Environment.getExternalStorageDirectory() + File.separator + "hxy" + File.separator + "log" + File.separator;

    /**
     * Every method tests this flag first; while it is false nothing reaches logcat or the file.
     */
    public static boolean isShow = false;
    private static String TAG = "hxy";
    private static String TAG_LZG = "hxy";
    static int showLength = 3000;

    private static NewLogWriter mLogWriter;


    public static void d(String content) {
        if (isShow) {
            int max_str_length = 2001;
            // The full message is kept here for the file, since the loop below shortens content.
            // For example, 4500 characters go to logcat as chunks of 2001, 2001 and 498.
            String msg = content;
            for (; content.length() > max_str_length; content = content.substring(max_str_length)) {
                Log.i(TAG, content.substring(0, max_str_length));
            }
            Log.i(TAG, content);
            saveLog(null, msg);
        }
    }

    public static void d(Class clz, String content) {
        if (isShow) {
            Log.e(TAG, content);
            saveLog(clz, content);
        }
    }

    public static void v(String tag, String msg) {
        if (isShow) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isShow) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isShow) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isShow) {
            Log.w(tag, msg);
        }
    }


    public static void e(String tag, String msg) {
        if (isShow) {
            // The tag is wrapped in colons, so these lines use a different tag from the one the
            // caller passed.
            Log.e(":::::::::" + tag + ":::::::", msg);
        }
    }

    public static void logLzg(String msg) {
        if (isShow) {
            logLzg(null, msg);

        }

    }

    public static void logLzg(Class clz, String msg) {

        if (isShow) {
            // Splits into chunks of showLength characters, each tagged with the tag plus its start
            // offset. For example, 7000 characters log under hxy0 as [0,3000), hxy3000 as
            // [3000,6000) and hxy6000 as [6000,7000).
            if (msg.length() > showLength) {
                for (int i = 0; i < msg.length(); i += showLength) {
                    if (showLength + i < msg.length()) {
                        Log.i(TAG_LZG + i, msg.substring(i, showLength + i));
                    } else {
                        Log.i(TAG_LZG + i, msg.substring(i, msg.length()));
                    }

                }
            } else {
                Log.i(TAG_LZG, msg);
            }
            saveLog(clz, msg);
        }
    }

    private static void saveLog(Class clz, String log) {
        // Opened lazily, one file per process, named by the time of the first save (the writer is
        // shared with the IM module's log, so the first of the two to open names it).
        if (mLogWriter == null) {
            initLogWrite();
        }
        try {
            // This is checked again in case getInstance returned no writer. An IOException while
            // printing is only printed, and that message is lost from the file.
            if (mLogWriter != null) {
                if (clz == null) {
                    mLogWriter.print(log);
                } else {
                    mLogWriter.print(clz, log);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private static void initLogWrite() {
        // The file is named by the pattern yyyyMMdd_HHmmss plus ".txt", taken at the first save.
        // The result of mkdirs is not checked.
        String stringDate = getStringDate("yyyyMMdd_HHmmss");
        String dir_path = PATH;
        String name = stringDate + ".txt";
        File dir = new File(dir_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mLogWriter = NewLogWriter.getInstance(new File(dir, name).getAbsolutePath());

    }

    /**
     * 根据指定格式得到日期
     *
     * @param style
     * @return
     */
    public static String getStringDate(String style) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
