package com.alvatra.wsensor.expertcollect.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.example.jardd.allinone.Constants;

/**
 * A sensor by its Bluetooth address, with the identity it told when it was last connected
 * (model ZD710, EWG01 or EWG01P; version; serial number). Kept in the app's preferences.
 */
public class Sensor
{
    public static final String PREFS = "wsensor";

    private final String mac;
    private final String sensorType;
    private final String softCode;
    private final String snCode;

    public Sensor(String mac, String sensorType, String softCode, String snCode)
    {
        this.mac = mac;
        this.sensorType = sensorType;
        this.softCode = softCode;
        this.snCode = snCode;
    }

    /**
     * The bound sensor; its identity is empty until it has been connected.
     */
    public static Sensor getCurrentSensor(Context context)
    {
        String mac = ClientManager.getClientManager().getBindedSensor(context);
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new Sensor(mac, p.getString(mac + ".type", ""), p.getString(mac + ".soft", ""),
                p.getString(mac + ".sn", ""));
    }

    public void save(Context context)
    {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(mac + ".type", sensorType)
                .putString(mac + ".soft", softCode)
                .putString(mac + ".sn", snCode)
                .apply();
    }

    public String getMac()
    {
        return mac;
    }

    public String getSensorType()
    {
        return sensorType;
    }

    public String getSoftCode()
    {
        return softCode;
    }

    public String getSnCode()
    {
        return snCode;
    }

    public boolean isEwg01p()
    {
        return Constants.MODEL_EWG01P.equals(sensorType);
    }
}
