package com.inuker.bluetooth.library.connect.response;

/** Stand-in for the Bluetooth LE library's connect result ({@code Constants.REQUEST_*}). */
public interface BleConnectResponse {
    void onResponse(int code);
}
