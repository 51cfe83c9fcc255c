package org.sytavik.wbpalmstar.acedes;

import java.io.InputStream;

/**
 * Stand-in for the engine's decryption of encrypted widget files. It decrypts nothing: every file
 * is taken as plain text.
 */
public class ACEDes {

    public static boolean isEncrypted(InputStream in) {
        return false;
    }

    public static String htmlDecode(byte[] data, String fileName) {
        return new String(data);
    }
}
