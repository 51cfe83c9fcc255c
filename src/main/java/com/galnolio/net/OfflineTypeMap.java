/*
 * Table from event type names to the offline result type each one is reported as, shaped like the
 * dispatcher's listenersByType map. Each name maps to a one-element list.
 */
package com.galnolio.net;

import com.misarel.everisk.core.OfflineType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OfflineTypeMap extends HashMap<String, List<Object>> {
    public OfflineTypeMap(EventDispatcher eventDispatcher) {
        // singletonList returns an immutable list, so giving a name a second type means replacing
        // its list, not appending to it.
        put("start", Collections.singletonList(OfflineType.START));
        // The event name new_root is reported as ROOT, so a map key does not always match its
        // type's name.
        put("new_root", Collections.singletonList(OfflineType.ROOT));
        put("risk_frame", Collections.singletonList(OfflineType.RISK_FRAME));
        put("risk_env", Collections.singletonList(OfflineType.RISK_ENV));
        put("emulator", Collections.singletonList(OfflineType.EMULATOR));
        put("multi_open", Collections.singletonList(OfflineType.MULTI_OPEN));
        put("inject", Collections.singletonList(OfflineType.INJECT));
        put("debug", Collections.singletonList(OfflineType.DEBUG));
        put("modify", Collections.singletonList(OfflineType.MODIFY));

        put("https", Collections.singletonList(OfflineType.HTTPS));
        put("httpproxy", Collections.singletonList(OfflineType.HTTPPROXY));
        put("vpnproxy", Collections.singletonList(OfflineType.VPNPROXY));
        put("udid", Collections.singletonList(OfflineType.UDID));
    }
}
