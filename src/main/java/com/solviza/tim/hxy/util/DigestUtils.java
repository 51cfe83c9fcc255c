package com.solviza.tim.hxy.util;

import java.security.MessageDigest;

/** Message digests. */
public class DigestUtils {

    /** The MD5 of the text (UTF-8) in lower-case hex; empty when it cannot be made. */
    public static String getMessageDigest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
