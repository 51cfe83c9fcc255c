package com.garvotor.epassbase.otp;

import android.util.Base64;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STEP and mReduceTime are rewritten by every timeFactor call, so they only reflect the most
 * recent generation or check.
 */
public class TOTPUtils {


    /**
     * This method uses the JCE to provide the crypto algorithm.
     * HMAC computes a Hashed Message Authentication Code with the
     * crypto hash algorithm as a parameter.
     *
     * @param crypto: the crypto algorithm (HmacSHA1, HmacSHA256,
     *                HmacSHA512)
     * @param keyBytes:   the bytes to use for the HMAC key
     * @param text:   the message or text to be authenticated
     */
    public static byte[] hmac_sha(String crypto, byte[] keyBytes, byte[] text) {
        try {
            Mac hmac;
            hmac = Mac.getInstance(crypto);
            SecretKeySpec macKey = new SecretKeySpec(keyBytes, crypto);
            hmac.init(macKey);
            return hmac.doFinal(text);
        } catch (GeneralSecurityException gse) {
            // The checked exception is wrapped so callers need no throws clause; an unknown
            // algorithm name surfaces as an unchecked error.
            throw new UndeclaredThrowableException(gse);
        }
    }

    /**
     * This method converts a HEX string to Byte[]
     *
     * @param hex: the HEX string
     * @return: a byte array
     */

    public static byte[] hexStr2Bytes(String hex) {
        // Adding one byte to get the right conversion
        // values starting with "0" can be converted
        byte[] bArray = new BigInteger("10" + hex, 16).toByteArray();

        byte[] ret = bArray;
        byte[] bs = (new BigInteger("10" + hex, 16).toString()).getBytes();
        byte[] bs2 = bArray;
        String base64String = Base64.encodeToString(bs2, Base64.DEFAULT);
        byte[] bs3 = base64String.getBytes();
        byte[] bsKey2 = new byte[ret.length - 1];
        System.arraycopy(ret, 1, bsKey2, 0, bsKey2.length);
        return bsKey2;
    }

    public static final long INITIAL_TIME = 0;
    /**
     * Grace window of 15,000 ms used by verifyTOTPFlexibility.
     */
    public static final long FLEXIBILIT_TIME = 15 * 1000;
    //前一次算出来的时间至当前时间的间隔，如果不出意外，代表的就是当前密码的剩余时间，单位是豪秒
    public static long mReduceTime = 0;
    public static long STEP = 50000L;//STEP即为密码有效时长，单位毫秒

    /**
     * @param key             调用方传入的秘钥
     * @param timeStepSeconds 设置秘钥有效时长，单位是秒
     * @param codeLength      生成的动态码的长度
     * @return 动态码
     */
    public static String generateMyTOTP(String key, int timeStepSeconds, int codeLength) {
        // Null and empty keys are rejected here; generateTOTP itself does no such check.
        if (key == null || "".equals(key)) {
            throw new RuntimeException("codeKey不许为空");
        }
        //生成key+当前时间取秘钥
        long currentSeconds = new Date().getTime();
        // Date.getTime is in milliseconds, as timeFactor expects. With a 30 s step at 90,000 ms
        // the counter is 3, passed on as the hex string "3".
        String s = Long.toHexString(timeFactor(currentSeconds, timeStepSeconds)).toUpperCase();
        return generateTOTP(key, s, codeLength);
    }

    /**
     * This method generates a TOTP value for the given
     * set of parameters, using HmacSHA1.
     */
    public static String generateTOTP(String key,
                                      String time,
                                      int codeLength) {

        return generateTOTP(key, time, "HmacSHA1", codeLength);

    }

    //获取上次密码剩余时间
    public static long getReduceTime() {
        return mReduceTime;
    }

    /**
     * This method generates a TOTP value for the given
     * set of parameters.
     *
     * @param key:            the shared secret
     * @param time:           a value that reflects a time, HEX encoded
     * @param crypto:         the crypto algorithm
     * @param returnDigits:   number of digits to return
     * @return: a numeric String in base 10 that includes
     * returnDigits digits
     */

    public static String generateTOTP(String key,
                                      String time,
                                      String crypto,
                                      int returnDigits) {
        //判断时间戳Time
        StringBuilder timeBuilder = new StringBuilder(time);
        // Left-pads to 16 hex digits, so "3" becomes "0000000000000003"; longer input is kept as
        // is.
        while (timeBuilder.length() < 16)
            timeBuilder.insert(0, "0");
        time = timeBuilder.toString();

        //重复判断完Time之后直接把字符转成字符串其二进制数据
        byte[] msg = new BigInteger("10" + time, 16).toString().getBytes();
        byte[] k = key.getBytes();
        // The HMAC message is the ASCII decimal digits of hex "10" plus the padded counter, not
        // raw counter bytes, so any verifier must build it the same way. Key bytes come from the
        // platform default charset.
        byte[] hash = hmac_sha(crypto, k, msg);
        final String keyEt = new String(k);
        String str = Base64.encodeToString(hash, Base64.DEFAULT);

        String numToCheck = truncate(hash, returnDigits);

        return numToCheck;
    }

    /**
     * This method truncates the numeric OTP value to just
     * returnDigits digits
     *
     * @param hmacResult
     * @param returnDigits
     * @return a String with the truncated numeric value
     */
    public static String truncate(byte[] hmacResult, int returnDigits) {

        // The low 4 bits of the last byte give the offset
        int offset = hmacResult[hmacResult.length - 1] & 0xF;

        // The offset is 0 to 15 and reads reach offset+3, so the hash must be at least 19 bytes;
        // SHA-1 gives 20. Masking with 0x7f keeps the code non-negative.
        int code =
                ((hmacResult[offset] & 0x7f) << 24) |
                        ((hmacResult[offset + 1] & 0xff) << 16) |
                        ((hmacResult[offset + 2] & 0xff) << 8) |
                        (hmacResult[offset + 3] & 0xff);


        // returnDigits must be 0 to 8, or this lookup throws.
        int mask = DIGITS_POWER[returnDigits];
        code = code % mask;
        StringBuilder result = new StringBuilder(Integer.toString(code));
        // Restores leading zeros, so 42 with 6 digits gives "000042".
        while (result.length() < returnDigits)
            result.insert(0, "0");
        return result.toString();
    }

    public static final int[] DIGITS_POWER
            // 0 1  2   3    4     5      6       7        8
            = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    /**
     * This method calculates the number of time steps from the
     * T0 initial time.
     *
     * @param unixTime: the time since 1st of Jan, 1970, in milliseconds
     * @param timeStep: the length of a time step, in seconds
     * @return: the number of time steps
     */
    public static long timeFactor(long unixTime, int timeStep) {
        unixTime -= INITIAL_TIME;
        long timeStepMills = timeStep * 1000;
        STEP = timeStepMills;
        // A timeStep of 0 throws ArithmeticException here. With a 30 s step at 1,000,000 ms,
        // 20,000 ms remain and the counter is 33.
        mReduceTime = timeStepMills - (unixTime % timeStepMills);
        return (unixTime / timeStepMills);
    }

    /**
     * 验证动态码，当前时间不匹配时将当前时间往前15秒再验证一次。
     * @param code       动态码
     * @param secrets    秘钥
     * @param timeStep   秘钥有效时长，单位是秒
     * @param codeLength 动态码的长度
     * @return 是否匹配
     */
    public static boolean verifyTOTPFlexibility(String code, String secrets, int timeStep, int codeLength) {
        //先用当前时间生成动态码与待验证的code比对，如果不匹配则将当前时间减去15秒再进行判断。
        long currentSeconds = new Date().getTime();
        // Only one earlier point is tried. With a step above 15 s, this accepts the previous
        // window's code during the first 15 s of a new window.
        long currentSecondsLast = currentSeconds - FLEXIBILIT_TIME;

        String s1 = Long.toHexString(timeFactor(currentSeconds, timeStep)).toUpperCase();
        // When this fails, the second timeFactor call leaves STEP and mReduceTime set for the
        // shifted time.
        if (generateTOTP(secrets, s1, codeLength).equals(code)) {
            //当前时间生成的动态码等于待验证的code,返回true
            return true;
        }
        //上一次时间生成的动态码等于待验证的code,返回true FLEXIBILIT_TIME 毫秒可进行验证
        return generateTOTP(secrets, Long.toHexString(timeFactor(currentSecondsLast, timeStep)).toUpperCase(), codeLength).equals(code);
    }
}
