package com.alvatra.wsensor.expertcollect;

/**
 * Result of connecting a sensor: code 0 when it is connected and has told its identity, -1 when
 * it could not be connected; text describes the result.
 */
public interface BleConnectInf
{
    public void connectBleResponse(int code, String text);
}
