package com.garvotor.epassbase.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class TOTPUtilsTest {

    private static final byte[] RFC_SEED = "12345678901234567890".getBytes();

    /** RFC 6238 appendix B, SHA-1 column: time steps of 30 s, 8 digits. */
    @Test
    public void rfc6238Sha1Values() {
        long[] seconds = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] codes = {"94287082", "07081804", "14050471", "89005924", "69279037", "65353130"};
        for (int i = 0; i < seconds.length; i++) {
            long counter = TOTPUtils.timeFactor(seconds[i] * 1000, 30);
            byte[] msg = ByteBuffer.allocate(8).putLong(counter).array();
            assertEquals(codes[i], TOTPUtils.truncate(TOTPUtils.hmac_sha("HmacSHA1", RFC_SEED, msg), 8));
        }
    }

    @Test
    public void timeFactorKeepsTheRemainingTimeOfTheStep() {
        assertEquals(33L, TOTPUtils.timeFactor(1000000L, 30));
        assertEquals(20000L, TOTPUtils.getReduceTime());
        assertEquals(30000L, TOTPUtils.STEP);
    }

    @Test
    public void truncateRestoresLeadingZeros() {
        byte[] hash = new byte[20];
        hash[3] = 42;
        assertEquals("000042", TOTPUtils.truncate(hash, 6));
    }

    @Test
    public void generatedCodeIsVerifiedAndOthersAreNot() {
        String code = TOTPUtils.generateMyTOTP("otp-key", 30, 6);
        assertEquals(6, code.length());
        assertTrue(TOTPUtils.verifyTOTPFlexibility(code, "otp-key", 30, 6));
        assertFalse(TOTPUtils.verifyTOTPFlexibility(code, "other-key", 30, 6));
        assertEquals(TOTPUtils.generateTOTP("otp-key", "3", 6), TOTPUtils.generateTOTP("otp-key", "0000000000000003", 6));
    }

    @Test(expected = RuntimeException.class)
    public void emptyKeyIsRefused() {
        TOTPUtils.generateMyTOTP("", 30, 6);
    }
}
