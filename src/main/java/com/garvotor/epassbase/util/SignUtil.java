package com.garvotor.epassbase.util;

import com.garvotor.epassbase.otp.TOTPUtils;

public class SignUtil {

    /** Time step of a sign code, in seconds. */
    public static final int STEP = 30;

    /** A 6-digit time-based code keyed by {@code text}, so that the server can check the request's fields. */
    public static String generateMyTOTP(String text) {
        return TOTPUtils.generateMyTOTP(text, STEP, 6);
    }
}
