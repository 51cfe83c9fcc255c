/*
 * String tags that pick what to collect; Util maps them to collection type names, and
 * WirelessSensorManager matches them to route each result.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

/**
 * Util returns each _WAVE tag unchanged, and collectData then maps it to the matching vibration
 * type before it builds a wave order.
 */
public interface CollectTag
{
    /**
     * 温度
     */
    public static final String TMP = "TMP";

    /**
     * 转速
     */
    public static final String REV = "REV";

    /********************振动模块*************************/
    /**
     * 加速度
     */
    public static final String ACC = "ACC";
    /**
     * 速度
     */
    public static final String SPEED = "SPEED";
    /**
     * 位移
     */
    public static final String DIS = "DIS";

   /********************波形模块*************************/

    /**
     * 加速度
     */
    public static final String ACC_WAVE = "ACC_WAVE";
    /**
     * 速度
     */
    public static final String SPEED_WAVE = "SPEED_WAVE";
    /**
     * 位移
     */
    public static final String DIS_WAVE = "DIS_WAVE";
}
