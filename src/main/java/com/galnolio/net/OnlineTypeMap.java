/*
 * Table from event type names to the online result types each is reported as, shaped like the
 * dispatcher's listenersByType map. Nearly every name maps to one immutable single-element list.
 */
package com.galnolio.net;

import com.misarel.everisk.core.Type;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OnlineTypeMap extends HashMap<String, List<Object>> {
    public OnlineTypeMap(EventDispatcher eventDispatcher) {

        put("devinfo", Collections.singletonList(Type.DEVINFO));
        put("apkinfo", Collections.singletonList(Type.APKINFO));
        put("start", Collections.singletonList(Type.START));
        put("crash", Collections.singletonList(Type.CRASH));
        put("emulator", Collections.singletonList(Type.EMULATOR));
        put("location", Collections.singletonList(Type.LOCATION));
        put("env_check", Collections.singletonList(Type.ENV_CHECK));

        put("host_fraud", Collections.singletonList(Type.HOST_FRAUD));
        // moc_dev is the only name with two types. The dispatcher therefore makes two tasks per
        // registered callback for one moc_dev event: one with DEVICES_REUSE and one with MOC_DEV.
        put("moc_dev", Arrays.asList(new Object[]{Type.DEVICES_REUSE, Type.MOC_DEV}));
        put("inject", Collections.singletonList(Type.INJECT));
        put("debug", Collections.singletonList(Type.DEBUG));
        put("game_plugin", Collections.singletonList(Type.GAME_PLUGIN));
        put("multi_open", Collections.singletonList(Type.MULTI_OPEN));
        put("modify", Collections.singletonList(Type.MODIFY));

        put("udid", Collections.singletonList(Type.UDID));
        // new_root is delivered as the ROOT type, so key names and type names differ here.
        put("new_root", Collections.singletonList(Type.ROOT));
        put("https", Collections.singletonList(Type.HTTPS));
        put("httpproxy", Collections.singletonList(Type.HTTPPROXY));
        put("vpnproxy", Collections.singletonList(Type.VPNPROXY));
    }
}
