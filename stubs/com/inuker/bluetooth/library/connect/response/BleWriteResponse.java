package com.inuker.bluetooth.library.connect.response;

/** Stand-in for the Bluetooth LE library's write result ({@code Constants.REQUEST_*}). */
public interface BleWriteResponse {
    void onResponse(int code);
}
