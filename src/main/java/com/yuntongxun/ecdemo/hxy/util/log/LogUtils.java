/*
 * Static logging helpers that write to logcat while isShow is true. d(String), d(Class, String)
 * and both log methods also append the text to a file through a LogWriter. That writer is opened
 * lazily on the first save, in a log folder under external storage, with a file named from the
 * current time. It is then reused for as long as the class stays loaded.
 */
package com.yuntongxun.ecdemo.hxy.util.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 */

public class LogUtils {
    static String PATH = Environment.getExternalStorageDirectory() + File.separator + "hxy" + File.separator + "tim" + File.separator + "log" + File.separator;
    public static boolean isShow = true;
    public static String TAG = "hxy";
    static int showLength = 3000;
    //单例
    private static LogWriter mLogWriter;


    public static void d(String str){
        if(isShow){
            // Splits long text into 2001-character pieces, so a 4500-character string reaches
            // logcat as 2001, 2001 and 498 characters. msg keeps the whole text for the file.
            int str_length = 2000+1;
            String msg = str;
            while(str.length() > str_length){
                Log.i(TAG, str.substring(0, str_length));
                str = str.substring(str_length);
            }
            Log.i(TAG, str);
            saveLog(null, msg);
        }
    }

    public static void d(Class obj, String str ){
        if(isShow){
            // Unlike the single-argument d, this overload writes to logcat at error level and does
            // not split the text.
            Log.e(TAG, str);
            saveLog(obj, str);
        }
    }

    public static void v(String className , String str) {
        if(isShow){
            Log.v(className, str);
        }
    }

    public static void d(String className , String str) {
        if(isShow){
            Log.d(className, str);
        }
    }
    public static void i(String className, String str) {
        if(isShow){
            Log.i(className, str);
        }
    }
    public static void w(String className, String str) {
        if(isShow){
            Log.w(className, str);
        }
    }
    public static void e(String className, String str) {
        if(isShow){
            Log.e(":::::::::" + className + ":::::::", str);
        }
    }


    public static void log(String msg) {
        log(null, msg);
    }

    public static void log(Class obj, String msg){
        if(isShow){
            // Each piece is tagged with TAG plus its start offset. For example, 7000 characters
            // give hxy0 (0 to 3000), hxy3000 (3000 to 6000) and hxy6000 (6000 to 7000).
            if (msg.length() > showLength) {
                for (int i = 0; i < msg.length(); i += showLength) {
                    if (showLength + i < msg.length()) {
                        Log.i(TAG + i, msg.substring(i, showLength + i));
                    } else {
                        Log.i(TAG + i, msg.substring(i, msg.length()));
                    }
                }
            } else {
                Log.i(TAG, msg);
            }
            saveLog(obj, msg);
        }
    }

    private static void saveLog(Class obj, String log) {
        // If opening fails, the writer stays null, so the next call tries again. IO errors from
        // opening or writing are only printed.
        if(mLogWriter == null){
            initLogWrite();
        }
        try {
            if(mLogWriter!=null){
                if(obj == null){
                    mLogWriter.print(log);
                }else{
                    mLogWriter.print(obj, log);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void initLogWrite() {
        String path = PATH;
        // Names the file from the current time down to the second, so a writer opened at a
        // different second gets its own file.
        String file = getStringDate("yyyyMMdd_HHmmss")+".txt";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            mLogWriter = LogWriter.open(new File(dir, file).getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getStringDate(String style) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

}
