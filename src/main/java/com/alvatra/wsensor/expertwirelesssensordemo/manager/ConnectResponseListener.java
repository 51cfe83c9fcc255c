/*
 * Reports once whether a Bluetooth connect attempt succeeded.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

public interface ConnectResponseListener
{
    public void result(boolean isSuccess);
}
