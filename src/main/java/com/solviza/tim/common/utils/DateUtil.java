package com.solviza.tim.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of the IM module. */
public class DateUtil {

    /** Only the date (yyyy-MM-dd). */
    public static final int SHOW_TYPE_DATE = 5;
    /** As a chat shows it: the time today, else date and time. */
    public static final int SHOW_TYPE_CHAT = 6;

    /** The current time in milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The time as text in the style (SHOW_TYPE_*; any other: date and time). */
    public static String getDateString(long millis, int style) {
        String pattern;
        if (style == SHOW_TYPE_DATE) {
            pattern = "yyyy-MM-dd";
        } else if (style == SHOW_TYPE_CHAT && sameDay(millis, System.currentTimeMillis())) {
            pattern = "HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    /** The date as yyyy-MM-dd HH:mm:ss. */
    public static String sFormatNowDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
