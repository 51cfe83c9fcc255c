package com.alvatra.wsensor.expertcollect.entity;

/**
 * An order for the sensor (hex text) and the collection type of its answer, one of the
 * DeviceConstants TYPE_* fields.
 */
public class SenSorOrder
{
    private final String order;
    private final String type;

    public SenSorOrder(String order, String type)
    {
        this.order = order;
        this.type = type;
    }

    public String getOrder()
    {
        return order;
    }

    public String getType()
    {
        return type;
    }
}
