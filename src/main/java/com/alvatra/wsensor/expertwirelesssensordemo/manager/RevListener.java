/*
 * Receives a rotational speed reading as text, or false with a failure description.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

public interface RevListener
{
    public void result(boolean isSuccess,String rev);
}
