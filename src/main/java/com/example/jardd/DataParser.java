/*
 * Decodes sensor reply frames into display strings and scaled sample arrays. Fixed fields start at
 * byte 5. Calibration and sample fields are little-endian, while the identifier and serial fields
 * are big-endian. parseSamples and parseStatusFrame each derive an offset and a sensitivity,
 * extract raw 16-bit samples and pass them to computeScaledValues, which writes the shared static
 * rms; parseStatusFrame also replaces lastValues. getRms and getLastValues return whatever the
 * most recent parse left.
 */
package com.example.jardd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataParser {
    /**
     * Overwritten by computeScaledValues for acceleration, displacement and speed types; other
     * types leave the previous value.
     */
    public static float rms = 0.0f;

    public static float getRms() {
        return rms;
    }

    public static String parseDecimalValue(byte[] data) {
        String result;
        boolean negative;
        // A byte prints unsigned in four digits, so only 0x00 ("0000") and 0xFF ("00FF") pass; any
        // other sign byte returns "-".
        String flag = String.format("%04X", data[7]);
        if (flag.equals("0000")) {
            negative = false;
        } else if (flag.equals("00FF")) {
            negative = true;
        } else {
            return "-";
        }
        // Byte 8 is the unsigned integer part and byte 9 the hundredths as decimal digits: bytes
        // 0x19 and 0x2A give "25.42", which rounds to "25.4".
        String intPart = String.valueOf(Integer.parseInt(String.format("%02X", data[8]), 16));
        String decPart = String.format("%02d", Integer.parseInt(String.format("%02X", data[9]), 16));
        if (negative) {
            result = "-" + intPart + "." + decPart;
        } else {
            result = intPart + "." + decPart;
        }
        return roundToOneDecimal(result);
    }

    /** Redondea un valor numérico en texto a un decimal */
    public static String roundToOneDecimal(String value) {
        float v = Float.valueOf(value).floatValue();
        // US symbols keep the dot separator in every default locale, so the text parses back with
        // Float.valueOf: "-3.07" becomes "-3.1" and "25" becomes "25.0".
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        return String.valueOf(Float.valueOf(df.format(v)).floatValue());
    }

    public static float[] parseSamples(String type, byte[] raw) {
        float sensitivity;
        // The offset comes from bytes 5-6 and the raw sensitivity from bytes 7-8, both
        // little-endian: bytes 0x00,0x08 give offset 2048.
        int sensOffset = Integer.parseInt(
                String.format("%02X", raw[6]) + String.format("%02X", raw[5]), 16);
        int sensRaw = Integer.parseInt(
                String.format("%02X", raw[8]) + String.format("%02X", raw[7]), 16);
        // A raw value of 12345 gives 0.12345 for acceleration, 1.2345 for speed and 12.345 for
        // displacement; any other type gets 0, which zeroes every sample.
        if (type == DeviceConstants.TYPE_ACCELERATION || type == DeviceConstants.TYPE_ACCELERATION_WAVE) {
            sensitivity = (float) (sensRaw / 100000.0d);
        } else if (type == DeviceConstants.TYPE_SPEED || type == DeviceConstants.TYPE_SPEED_WAVE) {
            sensitivity = (float) (sensRaw / 10000.0d);
        } else {
            sensitivity = (type == DeviceConstants.TYPE_DISPLACEMENT
                    || type == DeviceConstants.TYPE_DISPLACEMENT_WAVE)
                    ? (float) (sensRaw / 1000.0d) : 0.0f;
        }
        return computeScaledValues(type, sensOffset, sensitivity, extractSamples(raw));
    }

    /**
     * For acceleration with offset 2048 and sensitivity 0.12345, raw 2148 gives 100 × 0.12345 ×
     * 0.707 ≈ 8.728, and rms divides the 0.707 back out. Displacement halves each sample before
     * the 0.707, and rms undoes both; speed divides by 10. An empty array makes rms NaN, and any
     * other type returns zeros.
     */
    public static float[] computeScaledValues(String type, int offset, float sensitivity, int[] rawSamples) {
        int n = rawSamples.length;
        float[] samples = new float[n];
        float sumSquares = 0.0f;
        if (type == DeviceConstants.TYPE_ACCELERATION
                || type == DeviceConstants.TYPE_ACCELERATION_WAVE
                || type == DeviceConstants.TYPE_ACCELERATION_WAVE_ALL) {
            for (int i = 0; i < rawSamples.length; i++) {
                samples[i] = ((float) (rawSamples[i] - offset)) * sensitivity * 0.707f;
                sumSquares += samples[i] * samples[i];
            }
            rms = (float) (Math.sqrt((sumSquares * 1.0d) / n) / 0.707d);
        } else if (type == DeviceConstants.TYPE_DISPLACEMENT
                || type == DeviceConstants.TYPE_DISPLACEMENT_WAVE
                || type == DeviceConstants.TYPE_DISPLACEMENT_WAVE_ALL) {
            for (int i2 = 0; i2 < rawSamples.length; i2++) {
                samples[i2] = (((float) (rawSamples[i2] - offset)) * sensitivity / 2.0f) * 0.707f;
                sumSquares += samples[i2] * samples[i2];
            }
            rms = (float) ((Math.sqrt((sumSquares * 1.0d) / n) * 2.0d) / 0.707d);
        } else if (type == DeviceConstants.TYPE_SPEED
                || type == DeviceConstants.TYPE_SPEED_WAVE
                || type == DeviceConstants.TYPE_SPEED_WAVE_ALL) {
            for (int i3 = 0; i3 < rawSamples.length; i3++) {
                samples[i3] = ((float) (rawSamples[i3] - offset)) * sensitivity / 10.0f;
                sumSquares += samples[i3] * samples[i3];
            }
            rms = (float) Math.sqrt((sumSquares * 1.0d) / n);
        }
        return samples;
    }

    public static int[] extractSamples(byte[] raw) {
        // Samples start at byte 12: 33 bytes give 10 samples over bytes 12-31. Fewer than 12 bytes
        // give a negative count and a NegativeArraySizeException.
        int count = (raw.length - 13) / 2;
        int[] samples = new int[count];
        int idx = 12;
        for (int i = 0; i < count; i++) {
            samples[i] = Integer.parseInt(
                    String.format("%02X", raw[idx + 1]) + String.format("%02X", raw[idx]), 16);
            idx += 2;
        }
        return samples;
    }

    /** Lectura con signo: "00FF" en byte 7 indica negativo, "00F0" devuelve "###" */
    public static String parseSignedReading(byte[] data) {
        String translatedValue;
        String intPart;
        String decPart;
        String flag = String.format("%04X", data[7]);
        if (flag.equals("00FF")) {
            intPart = String.valueOf(Integer.parseInt(String.format("%02X", data[8]), 16));
            decPart = String.format("%02d", Integer.parseInt(String.format("%02X", data[9]), 16));
            translatedValue = "-" + intPart + "." + decPart;
        } else if (flag.equals("00F0")) {
            return "###";
        } else {
            // Any other byte 7 is the high byte of a big-endian integer part: 0x01,0x2C with byte
            // 9 = 0x3C give "300.60", which rounds to "300.6".
            intPart = String.valueOf(Integer.parseInt(
                    String.format("%02X", data[7]) + String.format("%02X", data[8]), 16));
            decPart = String.format("%02d", Integer.parseInt(String.format("%02X", data[9]), 16));
            translatedValue = intPart + "." + decPart;
        }
        return roundToOneDecimal(translatedValue);
    }

    /**
     * Holds temperature, vpp, irms and rpm and starts as four zeros; parseStatusFrame replaces the
     * array rather than filling it, so earlier references keep the old values.
     */
    public static float[] lastValues = new float[4];

    public static float[] getLastValues() {
        return lastValues;
    }

    public static float[] parseStatusFrame(String type, byte[] raw) {
        float temp, vpp, irms, rpm;
        int sensOffset = Integer.parseInt(
                String.format("%02X", raw[6]) + String.format("%02X", raw[5]), 16);
        int sensRaw = Integer.parseInt(
                String.format("%02X", raw[8]) + String.format("%02X", raw[7]), 16);
        // Bytes 0xC4,0x09 at 9-10 give 2500, i.e. 25.0 degrees; vpp is also divided by 100, irms
        // by 10, and byte 15 alone is rpm.
        temp = Integer.parseInt(String.format("%02X", raw[10]) + String.format("%02X", raw[9]), 16) / 100.0f;
        vpp  = Integer.parseInt(String.format("%02X", raw[12]) + String.format("%02X", raw[11]), 16) / 100.0f;
        irms = Integer.parseInt(String.format("%02X", raw[14]) + String.format("%02X", raw[13]), 16) / 10.0f;
        int fmt = Integer.parseInt(String.format("%02X", raw[15]), 16);
        rpm = fmt;
        float[] newValues = new float[]{temp, vpp, irms, rpm};
        float sensitivity;
        // Here the WAVE_ALL and plain types get a divisor, while the plain WAVE types get 0.
        if (type == DeviceConstants.TYPE_ACCELERATION_WAVE_ALL
                || type == DeviceConstants.TYPE_ACCELERATION) {
            sensitivity = (float) (sensRaw / 100000.0d);
        } else if (type == DeviceConstants.TYPE_SPEED_WAVE_ALL
                || type == DeviceConstants.TYPE_SPEED) {
            sensitivity = (float) (sensRaw / 10000.0d);
        } else {
            sensitivity = (type == DeviceConstants.TYPE_DISPLACEMENT_WAVE_ALL
                    || type == DeviceConstants.TYPE_DISPLACEMENT)
                    ? (float) (sensRaw / 1000.0d) : 0.0f;
        }
        float[] result = computeScaledValues(type, sensOffset, sensitivity, extractStatusSamples(raw));
        // Assigned after scaling, so an exception while scaling keeps the previous values.
        lastValues = newValues;
        return result;
    }

    /** Muestras a partir del byte 16, pares little-endian */
    public static int[] extractStatusSamples(byte[] raw) {
        // An odd trailing byte is ignored.
        int count = (raw.length - 16) / 2;
        int[] samples = new int[count];
        int idx = 16;
        for (int i = 0; i < count; i++) {
            samples[i] = Integer.parseInt(
                    String.format("%02X", raw[idx + 1]) + String.format("%02X", raw[idx]), 16);
            idx += 2;
        }
        return samples;
    }

    /** bytes 5-6, byte5=parte entera, byte6=parte decimal */
    public static String parseVersion(byte[] data) {
        // Byte 6 prints as decimal hundredths: 0x01,0x05 give "1.05", and a value of 100 or more
        // prints three digits.
        return String.valueOf(Integer.parseInt(String.format("%02X", data[5]), 16)) + "."
                + String.format("%02d", Integer.parseInt(String.format("%02X", data[6]), 16));
    }

    /** bytes 5-6, byte5=parte entera, byte6=parte decimal */
    public static String parseHardwareVersion(byte[] data) {
        return String.valueOf(Integer.parseInt(String.format("%02X", data[5]), 16)) + "."
                + String.format("%02d", Integer.parseInt(String.format("%02X", data[6]), 16));
    }

    /** bytes 5-6, concatenados como un solo número */
    public static String parseIdentifier(byte[] data) {
        // Big-endian: 0x01,0x02 give 258.
        return String.valueOf(Integer.parseInt(
                String.format("%02X", data[5]) + String.format("%02X", data[6]), 16));
    }

    /** bytes 5-6, concatenados como un solo número */
    public static String parseSerialNumber(byte[] data) {
        // Bytes 0x12,0x34 give 4660.
        return String.valueOf(Integer.parseInt(
                String.format("%02X", data[5]) + String.format("%02X", data[6]), 16));
    }
}
