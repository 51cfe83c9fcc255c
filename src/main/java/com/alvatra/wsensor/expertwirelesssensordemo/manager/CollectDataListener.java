/*
 * Receives each collected reading as text, or false with a failure description.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

public interface CollectDataListener
{
    public void result(boolean isConnected,String data);
}
