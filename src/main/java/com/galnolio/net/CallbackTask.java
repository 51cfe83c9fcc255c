/*
 * Runs on an executor thread to hand one event to one listener. It casts the stored callback and
 * type to the offline or online interface, chosen by the dispatcher's static offline flag.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;
import com.misarel.everisk.core.CallBack;
import com.misarel.everisk.core.OfflineCallBack;
import com.misarel.everisk.core.OfflineType;
import com.misarel.everisk.core.Type;

import org.json.JSONObject;

public class CallbackTask implements Runnable {
    public Object callback;

    public Object type;

    public JSONObject event;

    @Override
    public void run() {
        synchronized (this) {
            // The flag is read when the task runs, not when it is built. The callback and type
            // must therefore match whichever mode is active at run time, or the cast throws
            // ClassCastException.
            if (EventDispatcher.offline) {
                ((OfflineCallBack) this.callback).onResult((OfflineType) this.type, this.event);
            } else {
                ((CallBack) this.callback).onResult((Type) this.type, this.event);
            }
        }
    }

    public CallbackTask(EventDispatcher dispatcher, Object callback, Object type, JSONObject event) {
        JniLib1614757771.cV(this, dispatcher, callback, type, event, 105);
    }
}
