package com.alvatra.wsensor.expertcollect.entity;

/**
 * One answer of the sensor; the part of the order's type holds the value as text.
 */
public class SensorData
{
    private final TmpData tmpData = new TmpData();
    private final RevData revData = new RevData();
    private final VibData vibData = new VibData();
    private final VibWaveData vibWaveData = new VibWaveData();

    public TmpData getTmpData()
    {
        return tmpData;
    }

    public RevData getRevData()
    {
        return revData;
    }

    public VibData getVibData()
    {
        return vibData;
    }

    public VibWaveData getVibWaveData()
    {
        return vibWaveData;
    }

    public static class TmpData
    {
        private String tmpValue;

        public String getTmpValue()
        {
            return tmpValue;
        }

        public void setTmpValue(String tmpValue)
        {
            this.tmpValue = tmpValue;
        }
    }

    public static class RevData
    {
        private String revValue;

        public String getRevValue()
        {
            return revValue;
        }

        public void setRevValue(String revValue)
        {
            this.revValue = revValue;
        }
    }

    /**
     * Acceleration, speed and displacement (index 0, 1, 2).
     */
    public static class VibData
    {
        private final String[] values = new String[3];

        public String getAccValue()
        {
            return values[0];
        }

        public String getSpeedValue()
        {
            return values[1];
        }

        public String getDisValue()
        {
            return values[2];
        }

        public void setValue(int index, String value)
        {
            values[index] = value;
        }
    }

    /**
     * Waves of acceleration, speed and displacement, each the text of its samples.
     */
    public static class VibWaveData extends VibData
    {
    }
}
