package org.sytavik.wbpalmstar.plugin.uexemm.utils;

/** Bytes to hex text and back. */
public class HexConverter {

    public static String binaryToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** A trailing odd digit is ignored. */
    public static byte[] hexStringToBinary(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
