/*
 * Receives a temperature reading as text, or false with a failure description.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

public interface TemperatureListener
{
    public void result(boolean isSuccess,String temperature);
}
