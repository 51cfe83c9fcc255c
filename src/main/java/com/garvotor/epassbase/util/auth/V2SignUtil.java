package com.garvotor.epassbase.util.auth;

import android.util.Base64;

import com.garvotor.epassbase.log.LogUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class V2SignUtil {

    /**
     * Encrypts {@code msg} with the server's RSA public key (Base64 X.509, as the key endpoint gives
     * it) and returns the cipher text in Base64, or null when the key is unusable.
     */
    public static String encryt(String msg, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(msg.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            LogUtil.getInstance().e("encrypt: " + e);
            return null;
        }
    }
}
