package com.solviza.tim.hxy.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time text for the log writer.
 */
public class TimeUtils {

    /** The current time as a log line's stamp, e.g. 2024-05-01 09:30:15.250. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }
}
