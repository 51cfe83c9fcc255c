/*
 * Singleton broker for string requests that are answered asynchronously. Construction, requests,
 * tracking and event handling are each a single native library call. Pending requests live in a
 * shared map keyed by CountDownLatch. Each entry holds the request's type, key, input and result
 * fields.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class RequestBroker {
    public static RequestBroker instance;
    
    public class PendingResponse {
        public String type;
        public String key;
        public String input;
        public String result;

        public PendingResponse(String type, String key, String input) {
            JniLib1614757771.cV(this, RequestBroker.this, type, key, input, 96);
        }
    }
    
    public RequestBroker() {
        JniLib1614757771.cV(this, 100);
    }

    public static synchronized RequestBroker getInstance() {
        return (RequestBroker) JniLib1614757771.cL(101);
    }

    /**
     * The synchronized wrapper guards single get and put calls, but iterating over the map still
     * needs a synchronized block on the map itself.
     */
    public static Map<CountDownLatch, PendingResponse> pendingResponses = Collections.synchronizedMap(new HashMap<>());

    public String request(String type, String key , String info) {
        return (String) JniLib1614757771.cL(this, type, key, info, 97);
    }
    
    public final void track(PendingResponse pendingResponse) {
        JniLib1614757771.cV(this, pendingResponse, 98);
    }
    
    public void onEvent(Object eventData) {
        JniLib1614757771.cV(this, eventData, 99);
    }
}
