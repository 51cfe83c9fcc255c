package com.example.jardd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.jardd.allinone.Constants;
import com.example.jardd.allinone.OrderBuilder;

import org.junit.Test;

/** Orders built by OrderBuilder and frames read by DataParser, on frames built here. */
public class SensorFrameTest {

    @Test
    public void ordersCarryTheirChecksum() {
        assertEquals("0180710000f2", OrderBuilder.getRevOrder("01"));
        // EWG01P temperature: "0.5" is sent as the byte 0x32, "1" as the fixed byte 0x64.
        assertEquals("0180610032" + "14", OrderBuilder.getTmpOrder("01", Constants.MODEL_EWG01P, "0.5"));
        assertEquals("0180610064" + "46", OrderBuilder.getTmpOrder("01", Constants.MODEL_EWG01P, "1"));
        // Other models send a fixed order without a checksum of their own.
        assertEquals("0180610000E2", OrderBuilder.getTmpOrder("01", Constants.MODEL_ZD710, "0.5"));
        assertEquals("018021000a" + "ac", OrderBuilder.getVibOrder(Constants.TYPE_SPEED, "01", "0a"));
        assertEquals("", OrderBuilder.getVibOrder(Constants.TYPE_TMP, "01", "0a"));
        // EWG01P wave orders carry the frequency code of the sensor type.
        assertEquals("01804400" + "04" + "11" + "da",
                OrderBuilder.getVibWaveOrder(Constants.TYPE_SPEED, "01", Constants.BYTE_01, "04", Constants.MODEL_EWG01P));
        assertEquals("01803400" + "04" + "02" + "bb",
                OrderBuilder.getVibWaveOrder(Constants.TYPE_DISPLACEMENT, "01", "02", "04", Constants.MODEL_EWG01));
    }

    @Test
    public void decimalReadingsAndTheirSign() {
        assertEquals("3.4", DataParser.parseDecimalValue(frame(0, 0, 0, 0, 0, 0, 0, 0x00, 0x03, 0x25)));
        assertEquals("-3.4", DataParser.parseDecimalValue(frame(0, 0, 0, 0, 0, 0, 0, 0xFF, 0x03, 0x25)));
        assertEquals("-", DataParser.parseDecimalValue(frame(0, 0, 0, 0, 0, 0, 0, 0x01, 0x03, 0x25)));
        assertEquals("300.5", DataParser.parseSignedReading(frame(0, 0, 0, 0, 0, 0, 0, 0x01, 0x2C, 0x32)));
        assertEquals("###", DataParser.parseSignedReading(frame(0, 0, 0, 0, 0, 0, 0, 0xF0, 0, 0)));
        assertEquals("1.05", DataParser.parseVersion(frame(0, 0, 0, 0, 0, 0x01, 0x05)));
        assertEquals("258", DataParser.parseSerialNumber(frame(0, 0, 0, 0, 0, 0x01, 0x02)));
    }

    @Test
    public void samplesAreScaledBySensitivityAndOffset() {
        // offset 1000 (0x03E8), sensitivity 10000 (0x2710) -> 1.0 for speed; samples 1100 (0x044C).
        byte[] raw = frame(0, 0, 0, 0, 0, 0xE8, 0x03, 0x10, 0x27, 0, 0, 0, 0x4C, 0x04, 0x4C, 0x04, 0);
        float[] speed = DataParser.parseSamples(DeviceConstants.TYPE_SPEED, raw);
        assertArrayEquals(new float[]{10f, 10f}, speed, 1e-4f);
        assertEquals(10f, DataParser.getRms(), 1e-4f);
        float[] other = DataParser.parseSamples("unknown", raw);
        assertArrayEquals(new float[]{0f, 0f}, other, 0f);
    }

    @Test
    public void statusFrameKeepsTemperatureAndRpm() {
        byte[] raw = frame(0, 0, 0, 0, 0, 0xE8, 0x03, 0x10, 0x27, 0x34, 0x0C, 0x64, 0x00, 0x0A, 0x00, 0x78,
                0x4C, 0x04);
        DataParser.parseStatusFrame(DeviceConstants.TYPE_SPEED, raw);
        assertArrayEquals(new float[]{31.24f, 1f, 1f, 120f}, DataParser.getLastValues(), 1e-4f);
    }

    private static byte[] frame(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
