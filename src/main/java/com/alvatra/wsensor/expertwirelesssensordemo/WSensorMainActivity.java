package com.alvatra.wsensor.expertwirelesssensordemo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.WirelessSensorManager;

import org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.R;

/**
 * The sensor screen: the bound sensor, what it told of itself and whether it is connected. It
 * asks to switch Bluetooth on when it is off.
 */
public class WSensorMainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsensor_main);
        WirelessSensorManager.getInstance().checkAndOpenBluetooth(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Sensor sensor = Sensor.getCurrentSensor(this);
        ((TextView) findViewById(R.id.wsensor_sensor)).setText(TextUtils.isEmpty(sensor.getMac())
                ? getString(R.string.wsensor_none)
                : getString(R.string.wsensor_info, sensor.getMac(), sensor.getSensorType(), sensor.getSoftCode(),
                sensor.getSnCode()));
        ((TextView) findViewById(R.id.wsensor_state)).setText(ClientManager.getClientManager().isConnected(this)
                ? R.string.wsensor_connected : R.string.wsensor_disconnected);
    }
}
