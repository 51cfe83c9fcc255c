package com.misarel.everisk.core;

/** Stand-in for the risk SDK's offline result types (the SDK is not served). */
public enum OfflineType {
    START, ROOT, RISK_FRAME, RISK_ENV, EMULATOR, MULTI_OPEN, INJECT, DEBUG, MODIFY, HTTPS, HTTPPROXY,
    VPNPROXY, UDID
}
