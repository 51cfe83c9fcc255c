package com.valnezo.sdk.codec.tripledes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES with the SDK's own key, the text carried as Base64 (used for session tokens that the
 * SDK both writes and reads).
 */
public final class TripleDesUtil {
    private static final byte[] KEY = "valnezo.store.session.k1".getBytes(StandardCharsets.US_ASCII);

    private TripleDesUtil() {
    }

    public static String encrypt(String plain) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)));
        return cipher;
    }
}
