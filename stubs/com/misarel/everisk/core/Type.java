package com.misarel.everisk.core;

/** Stand-in for the risk SDK's online result types (the SDK is not served). */
public enum Type {
    UDID, ROOT, EMULATOR, CRASH, LOCATION, DEVINFO, APKINFO, START, ENV_CHECK, HOST_FRAUD,
    DEVICES_REUSE, MOC_DEV, INJECT, DEBUG, GAME_PLUGIN, MULTI_OPEN, MODIFY, HTTPS, HTTPPROXY, VPNPROXY
}
