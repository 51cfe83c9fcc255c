/*
 * Reports connected or disconnected changes for one registered sensor address.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

public interface ConnectStatusListener
{
    public void result(boolean isConnected);
}
