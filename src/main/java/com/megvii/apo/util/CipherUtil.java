package com.megvii.apo.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {

    /** AES decryption of {@code data} with the raw key bytes (16, 24 or 32 of them). */
    public static byte[] decrypt(byte[] data, byte[] key) throws java.io.IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
    }
}
