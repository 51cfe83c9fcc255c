package com.alvatra.wsensor.expertcollect;

import com.alvatra.wsensor.expertcollect.entity.SensorData;

/**
 * Receives each answer of a running collection, or the description of why it stopped.
 */
public interface CollectedCallBack
{
    public void informData(SensorData sensorData);

    public void onCollectAbnormal(String description);
}
