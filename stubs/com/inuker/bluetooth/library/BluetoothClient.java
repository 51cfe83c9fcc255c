package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import device.SensorDevice;

/**
 * Stand-in for the Bluetooth LE library's client (the library is not served by any registry).
 * Bluetooth on/off comes from the Android BluetoothAdapter; the device at each valid address is a
 * stand-in sensor ({@link SensorDevice}) that answers each order written to it with notifications.
 * Results reach the caller on the main thread.
 */
public class BluetoothClient {

    private final Set<String> connected = new HashSet<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void connect(String mac, final BleConnectResponse response) {
        if (!isBluetoothOpened() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        if (connected.add(mac)) {
            statusChanged(mac, Constants.STATUS_CONNECTED);
        }
        post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
    }

    public void disconnect(String mac) {
        notifyResponses.remove(mac);
        if (connected.remove(mac)) {
            statusChanged(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    public int getConnectStatus(String mac) {
        return connected.contains(mac) ? Constants.STATUS_CONNECTED : Constants.STATUS_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands each value the connected device sends on the characteristic to the response (one per device). */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        if (connected.contains(mac) && SensorDevice.SERVICE.equals(service) && SensorDevice.NOTIFY.equals(character)) {
            notifyResponses.put(mac, response);
        }
    }

    public void write(final String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        if (!connected.contains(mac) || !SensorDevice.SERVICE.equals(service) || !SensorDevice.WRITE.equals(character)) {
            post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
        for (final byte[] frame : SensorDevice.at(mac).answer(value)) {
            post(() -> {
                BleNotifyResponse receiver = notifyResponses.get(mac);
                if (receiver != null) {
                    receiver.onNotify(SensorDevice.SERVICE, SensorDevice.NOTIFY, frame);
                }
            });
        }
    }

    private void statusChanged(final String mac, final int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            return;
        }
        for (final BleConnectStatusListener listener : new ArrayList<>(list)) {
            post(() -> listener.onConnectStatusChanged(mac, status));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
