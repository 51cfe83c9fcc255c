package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/** Stand-in for the Bluetooth LE library's notification receiver: each value the device sends. */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
