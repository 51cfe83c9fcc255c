package com.alvatra.wsensor.expertcollect;

import android.content.Context;

import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.example.jardd.CommandCodec;
import com.example.jardd.DataParser;
import com.example.jardd.allinone.Constants;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The Bluetooth client, the bound sensor and the connection to it. Once connected, a sensor is
 * asked for its identity with the fixed order; it answers with a version frame (bytes 5-6, then
 * the model name) and a serial number frame (bytes 5-6).
 */
public class ClientManager
{
    private static final int SUCCESS = com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
    private static final String KEY_BINDED = "binded";

    private static BluetoothClient client;
    private static final ClientManager clientManager = new ClientManager();

    public static synchronized BluetoothClient getClient(Context context)
    {
        if (client == null)
        {
            client = new BluetoothClient();
        }
        return client;
    }

    public static ClientManager getClientManager()
    {
        return clientManager;
    }

    public String getBindedSensor(Context context)
    {
        return context.getSharedPreferences(Sensor.PREFS, Context.MODE_PRIVATE).getString(KEY_BINDED, "");
    }

    public void bindSensor(Context context, String mac)
    {
        context.getSharedPreferences(Sensor.PREFS, Context.MODE_PRIVATE).edit().putString(KEY_BINDED, mac).apply();
    }

    public boolean isConnected(Context context)
    {
        return getClient(context).getConnectStatus(getBindedSensor(context))
                == com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
    }

    public void disconnectBle(Context context, String mac)
    {
        getClient(context).disconnect(mac);
    }

    public void connectBle(final Context context, final String mac, final BleConnectInf bleConnectInf)
    {
        final BluetoothClient bluetoothClient = getClient(context);
        bluetoothClient.connect(mac, new BleConnectResponse()
        {
            @Override
            public void onResponse(int code)
            {
                if (code != SUCCESS)
                {
                    bleConnectInf.connectBleResponse(-1, "连接失败");
                    return;
                }
                final byte[] order = CommandCodec.hexToBytes(Constants.FIXED_COMMAND);
                final String[] identity = new String[2];
                bluetoothClient.notify(mac, Constants.SERVICE_UUID, Constants.NOTIFY_CHAR_UUID, new BleNotifyResponse()
                {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] frame)
                    {
                        if (frame[2] != order[2])
                        {
                            return;
                        }
                        if (frame[3] == 0)
                        {
                            identity[0] = new String(frame, 7, frame[4] - 2, StandardCharsets.US_ASCII);
                            identity[1] = DataParser.parseVersion(frame);
                        } else
                        {
                            new Sensor(mac, identity[0], identity[1], DataParser.parseSerialNumber(frame)).save(context);
                            bleConnectInf.connectBleResponse(0, "连接成功");
                        }
                    }
                });
                bluetoothClient.write(mac, Constants.SERVICE_UUID, Constants.WRITE_CHAR_UUID, order, writeCode -> {
                    if (writeCode != SUCCESS)
                    {
                        bleConnectInf.connectBleResponse(-1, "连接失败");
                    }
                });
            }
        });
    }
}
