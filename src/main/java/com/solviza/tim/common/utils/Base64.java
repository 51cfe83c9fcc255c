package com.solviza.tim.common.utils;

/** Base64 text of bytes (no line breaks). */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    /** Whether the text is Base64 alone (no JSON or other text): its letters, length a multiple of 4. */
    public static boolean isBase64(String text) {
        return text != null && !text.isEmpty() && text.length() % 4 == 0
                && text.matches("[A-Za-z0-9+/]+={0,2}");
    }
}
