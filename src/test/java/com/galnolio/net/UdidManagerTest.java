package com.galnolio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UdidManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new id is derived and kept enciphered under tmp_d4, so the next start finds the same id as
     * "share"; an id the server set (tmp_d5) wins over both; an unreadable server id is passed over.
     */
    @Test
    public void theIdIsTakenFromServerThenSharedThenDerived() throws Exception {
        UdidManager first = new UdidManager(app);
        String derived = first.udid;
        assertNotEquals("share", first.udidSource);
        assertNotEquals("server", first.udidSource);
        SharedPreferences prefs = app.getSharedPreferences("tmp_d2", Context.MODE_PRIVATE);
        String stored = prefs.getString("tmp_d4", null);
        assertFalse(stored.contains(derived));

        UdidManager second = new UdidManager(app);
        assertEquals("share", second.udidSource);
        assertEquals(derived, second.udid);

        prefs.edit().putString("tmp_d5", "not enciphered").commit();
        assertEquals("share", new UdidManager(app).udidSource);

        prefs.edit().putString("tmp_d5", PrefCipher.encrypt("server-id")).commit();
        UdidManager third = new UdidManager(app);
        assertEquals("server", third.udidSource);
        assertEquals("server-id", third.udid);
    }
}
