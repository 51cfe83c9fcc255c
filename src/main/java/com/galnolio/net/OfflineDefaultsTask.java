/*
 * Background task that waits five seconds and then writes 0 for is_root and is_emulator into the
 * shared ResultStore, but only for the keys that have no result yet.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;

import org.json.JSONObject;

public class OfflineDefaultsTask implements Runnable {

    public OfflineDefaultsTask(OfflineCallbackAdapter adapter) {
        JniLib1614757771.cV(this, adapter, 106);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000L);
            JSONObject data = ResultStore.getInstance().getData();

            // optInt returns -1 when the key is absent or not numeric, so only a missing value
            // gets the default. A value already written, such as 1, is kept.
            if (data.optInt("is_root", -1) == -1) {
                ResultStore.getInstance().setValue("is_root", Integer.valueOf(0));
            }
            if (data.optInt("is_emulator", -1) == -1) {
                ResultStore.getInstance().setValue("is_emulator", Integer.valueOf(0));
            }
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }
}
