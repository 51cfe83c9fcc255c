package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /** The app's language as a language tag, e.g. zh-CN. */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}
