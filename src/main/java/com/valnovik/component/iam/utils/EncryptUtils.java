package com.valnovik.component.iam.utils;

import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.security.GeneralSecurityException;

public class EncryptUtils {

    /** Encrypts with the server's public key, as the SDK does (V2SignUtil). */
    public static String encrypt(String msg, String publicKey) throws GeneralSecurityException {
        String encrypted = V2SignUtil.encryt(msg, publicKey);
        if (encrypted == null) {
            throw new GeneralSecurityException("unusable public key");
        }
        return encrypted;
    }
}
