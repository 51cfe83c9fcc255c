package com.valnezo.store.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Session tokens that a sticker carries: written and read back, and plain codes left as they are. */
public class SessionTokenTest {

    @Test
    public void encodedTokenReadsBackItsValueAndSession() {
        String encoded = new SessionToken("smile01", "s-42").encode();
        assertTrue(encoded.startsWith("@@"));
        SessionToken decoded = SessionToken.decode(encoded);
        assertEquals("smile01", decoded.value);
        assertEquals("s-42", decoded.sessionId);
    }

    @Test
    public void aValueOverFourKilocharactersReadsBackWhole() {
        String value = new String(new char[4096]).replace('\0', 'x');
        assertEquals(value, SessionToken.decode(new SessionToken(value, "s-42").encode()).value);
    }

    @Test
    public void plainOrBrokenTokensGiveThemselvesWithoutSession() {
        SessionToken plain = SessionToken.decode("smile01");
        assertEquals("smile01", plain.value);
        assertNull(plain.sessionId);
        SessionToken broken = SessionToken.decode("@@not-a-token");
        assertEquals("@@not-a-token", broken.value);
        assertNull(broken.sessionId);
    }
}
