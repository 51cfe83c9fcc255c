/*
 * Routes incoming JSON events to listeners by their protol_type string, and runs each delivery as
 * its own CallbackTask on the executor. A start_info event is a batch: each element of its data
 * array is dispatched again as a separate event. For any other event, listenersByType turns the
 * type name into type keys, and listenersByCallback turns each type key into callback objects.
 * Each key and callback pair becomes one task, and the static offline flag later decides which
 * interface that task calls.
 */
package com.galnolio.net;

import android.text.TextUtils;

import com.misarel.andJni.JniLib1614757771;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDispatcher {
    public ExecutorService executor;

    public Map<String, List<Object>> listenersByType;

    public Map<Object, List<Object>> listenersByCallback;

    public static EventDispatcher instance;

    public static synchronized boolean equalsKey(Object obj1, Object obj2) {
        return JniLib1614757771.cZ(obj1, obj2, 103);
    }

    /**
     * An event whose protol_type is missing or empty is dropped. A type with no entry in
     * listenersByType returns without delivering anything.
     */
    public final void dispatch(JSONObject event) {
        String protol_type = event.optString("protol_type");
        if (!TextUtils.isEmpty(protol_type)) {
            String message = "receive callback event of " + protol_type;
            if (protol_type.equals("start_info")) {
                JSONArray data = event.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        if (jsonObject == null) {
                            jsonObject = new JSONObject();
                        }
                        // A null array element becomes an empty object, which has no protol_type
                        // and so is ignored on the recursive call.
                        dispatch(jsonObject);
                    }
                }
            } else {
                List<Object> objectList = (List) listenersByType.get(protol_type);
                if (objectList == null) {
                    String notRegistered = "protol_type <" + protol_type + "> is not register";
                    return;
                }
                for (Object object : objectList) {
                    // A type key with no callback list is skipped, so a key can be listed for a
                    // type before any callback registers under it.
                    if (listenersByCallback.containsKey(object)) {
                        for (Object object2 : (List) listenersByCallback.get(object)) {
                            // One task is made per type key and callback pair. If a name maps to
                            // two keys and one callback sits under both, that callback runs twice
                            // for the same event, once with each key.
                            executor.execute(new CallbackTask(this, object2, object, event));
                        }
                    }
                }
            }
        }
    }

    public static synchronized void report(JSONObject event) {
        JniLib1614757771.cV(event, 104);
    }

    public static volatile boolean offline = false;

    public EventDispatcher() {
        JniLib1614757771.cV(this, 102);
    }
}
