package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for the Bluetooth LE library's connection status listener: told each time a device
 * connects ({@code Constants.STATUS_CONNECTED}) or disconnects ({@code STATUS_DISCONNECTED}).
 */
public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
