package com.solviza.tim.common.utils;

import android.util.Patterns;

/** Checks of texts. */
public class CheckUtil {

    /** True when the whole text is a web address. */
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
