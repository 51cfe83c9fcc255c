/*
 * Shared holder of one JSON result object plus the online and offline callbacks. Reads and writes
 * of the data lock on the instance.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;
import com.misarel.everisk.core.CallBack;
import com.misarel.everisk.core.OfflineCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStore {
    public static ResultStore instance = new ResultStore();

    public JSONObject data;

    public CallBack onlineCallback;

    public OfflineCallBack offlineCallback;

    public ResultStore() {
        JniLib1614757771.cV(this, 112);
    }

    public static synchronized ResultStore getInstance() {
        return (ResultStore) JniLib1614757771.cL(113);
    }

    public JSONObject getData() {
        synchronized (this) {
            // Returns the live object itself, so any reads or changes a caller makes afterwards
            // happen outside this lock.
            return this.data;
        }
    }

    public void setValue(String key, Object value) {
        synchronized (this) {
            try {
                // A null value removes the key. A NaN or infinite number makes put throw, and that
                // write is lost without notice.
                this.data.put(key, value);
                String message = "set key = " + key + ", value = " + value;
            } catch (JSONException jSONException) {
            }
            return;
        }
    }
}
