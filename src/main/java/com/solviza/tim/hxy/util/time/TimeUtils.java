package com.solviza.tim.hxy.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamps as text. */
public class TimeUtils {

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The current date and time, for log lines. */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** The current time in the given pattern. */
    public static String getCurrentTime(String pattern) {
        return millis2String(System.currentTimeMillis(), pattern);
    }
}
