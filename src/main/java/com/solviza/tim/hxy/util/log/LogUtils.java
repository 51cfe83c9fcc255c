/*
 * Writes logs to Logcat when isShow is on, and can also append them to a file. init finds the
 * runtime log directory, deletes files older than overdueLength and opens a writer on a new file
 * named by timestamp. saveLog hands text to that writer and does nothing until init has opened it.
 * Both d(...) methods that take no tag call saveLog whenever isShow is on, but log(...) calls it
 * only when save is also true. The methods that take a tag (v, d, i, w, e) write to Logcat only.
 */
package com.solviza.tim.hxy.util.log;

import android.util.Log;

import com.solviza.tim.common.utils.FileAccessor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    public static boolean isShow = true; //是否显示Log
    public static boolean save = false; //是否保存Log
    public static String TAG = "hxy"; //日志标签
    private static NewLogWriter mLogWriter; //Log Writer
    private static int showLength = 3000; //Android显示的日志长度
    /**
     * The value is in milliseconds, since it is subtracted from System.currentTimeMillis(): 15 ×
     * 86,400,000 = 1,296,000,000.
     */
    private static long overdueLength = 1296000000; //过期日志文件的长度，默认15天

    //日志目录 + 日志文件名（默认以时间命名）
    public static void init() {
        File filePath = FileAccessor.getRuntimeLogPath();
        if (filePath != null) {
            String path = filePath.getAbsolutePath();
            deleteOverdueLogFile(path);
            initLogWrite(path);
        }
    }

    public static void d(String str) {
        if (isShow) {
            int max_str_length = 2001;
            String msg = str;
            //大于2001时分段输出
            while (str.length() > max_str_length) {
                Log.i(TAG, str.substring(0, max_str_length));
                str = str.substring(max_str_length);
            }
            //剩余部分
            Log.i(TAG, str);
            saveLog(null,msg);
        }
    }

    public static void d(Class cls, String str) {
        if (isShow) {
            Log.e(TAG, str);
            saveLog(cls, str);
        }
    }

    public static void v(String tag, String msg) {
        if (isShow)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isShow)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isShow)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isShow)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        // The tag is wrapped in colons, so e("Net", ...) logs under ":::::::::Net:::::::".
        if (isShow)
            Log.e(":::::::::" + tag + ":::::::", msg);
    }

    public static void log(String log) {
        log(null, log);
    }

    public static void log(Class cls, String log) {
        if (isShow) {
            if (log.length() > showLength) {
                // Each chunk's tag ends with its start offset. With the tag hxy, a 7000-character
                // text logs as hxy0 (0–2999), hxy3000 (3000–5999) and hxy6000 (6000–6999), so the
                // pieces can be put back in order.
                for (int i = 0; i < log.length(); i += showLength) {
                    if ((i + showLength) < log.length()) {
                        Log.i(TAG + i, log.substring(i, i + showLength));
                    } else {
                        Log.i(TAG + i, log.substring(i, log.length()));
                    }
                }
            } else {
                Log.i(TAG, log);
            }
            if (save) {
                saveLog(cls, log);
            }
        }
    }

    //保存日志
    private static void saveLog(Class cls, String log) {
        // An IOException from the writer is printed and swallowed, so a logging call never throws
        // to its caller.
        try {
            if (mLogWriter != null) {
                if (cls == null) {
                    mLogWriter.print(log);
                } else {
                    mLogWriter.print(cls, log);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //初始化Log Writer
    private static void initLogWrite(String path) {
        String time = getStringDate("yyyyMMdd_HHmmss");
        final String logName = time + ".txt";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Only the first call creates the writer. Later calls return the same instance
            // whatever path they pass, so a second init keeps writing to the first file.
            mLogWriter = NewLogWriter.getInstance(new File(dir, logName).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除过期日志文件
    public static void deleteOverdueLogFile(String path) {
        File logFileDir = new File(path);
        if (logFileDir.exists()) {
            File[] files = logFileDir.listFiles();
            if (files != null) {
                // A file is deleted when its last-modified time falls more than overdueLength
                // before now. isFile skips subdirectories.
                long overdueTime = System.currentTimeMillis() - overdueLength;
                for (File file : files) {
                    if (file.isFile() && file.lastModified() < overdueTime) {//文件最后修改时间小于待删除时间，则删除该文件
                        file.delete();
                    }
                }
            }
        }
    }

    //日志文件名格式
    public static String getStringDate(String style) {
        Date currentTime = new Date();
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

}
