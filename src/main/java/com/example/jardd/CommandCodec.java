/*
 * Builds the hex query string for a sensor and converts between byte arrays and uppercase hex
 * text. buildCommand picks a builder by model and sensor code. Each builder maps a collection type
 * from DeviceConstants to its query string placed after the caller's prefix. The hex helpers keep
 * no state and do not call one another.
 */
package com.example.jardd;

public class CommandCodec {
    /**
     * encodeHex indexes this with a nibble value from 0 to 15, so the order must stay 0-9 then
     * A-F.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Any other type, such as the WAVE_ALL and REV types, returns an empty string without the
     * prefix; a null dataType throws NullPointerException.
     */
    private static String buildStandardCommand(String dataType, String prefix) {
        if (dataType.equals(DeviceConstants.TYPE_TMP))
            return prefix + DeviceConstants.CMD_TMP_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_SPEED))
            return prefix + DeviceConstants.CMD_SPEED_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_ACCELERATION))
            return prefix + DeviceConstants.CMD_ACCELERATION_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_DISPLACEMENT))
            return prefix + DeviceConstants.CMD_DISPLACEMENT_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_SPEED_WAVE))
            return prefix + DeviceConstants.CMD_SPEED_WAVE_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_ACCELERATION_WAVE))
            return prefix + DeviceConstants.CMD_ACCELERATION_WAVE_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_DISPLACEMENT_WAVE))
            return prefix + DeviceConstants.CMD_DISPLACEMENT_WAVE_QUERY;
        return "";
    }

    /**
     * Ignores both arguments and always yields an empty command; buildCommand uses it for the
     * EWG01P model.
     */
    private static String buildEmptyCommand(String dataType, String prefix) {
        return "";
    }

    /**
     * Maps every type to the same strings as buildStandardCommand.
     */
    private static String buildEwg01Command(String dataType, String prefix) {
        if (dataType.equals(DeviceConstants.TYPE_TMP))
            return prefix + DeviceConstants.CMD_TMP_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_SPEED))
            return prefix + DeviceConstants.CMD_SPEED_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_ACCELERATION))
            return prefix + DeviceConstants.CMD_ACCELERATION_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_DISPLACEMENT))
            return prefix + DeviceConstants.CMD_DISPLACEMENT_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_SPEED_WAVE))
            return prefix + DeviceConstants.CMD_SPEED_WAVE_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_ACCELERATION_WAVE))
            return prefix + DeviceConstants.CMD_ACCELERATION_WAVE_QUERY;
        if (dataType.equals(DeviceConstants.TYPE_DISPLACEMENT_WAVE))
            return prefix + DeviceConstants.CMD_DISPLACEMENT_WAVE_QUERY;
        return "";
    }

    /**
     * Model EWG01 with code 1001 goes to buildStandardCommand, and EWG01 with any other code goes
     * to buildEwg01Command. EWG01P gets an empty command, and any other model, ZD710 included,
     * goes to buildStandardCommand. A null model throws NullPointerException.
     */
    public static String buildCommand(String sensorCode, String model, String dataType, String ibeaconPrefix) {
        return model.equals(DeviceConstants.MODEL_EWG01)
                ? (sensorCode.equals("1001")
                ? buildStandardCommand(dataType, ibeaconPrefix)
                : buildEwg01Command(dataType, ibeaconPrefix))
                : model.equals(DeviceConstants.MODEL_EWG01P)
                    ? buildEmptyCommand(dataType, ibeaconPrefix)
                    : buildStandardCommand(dataType, ibeaconPrefix);
    }

    public static String formatHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A byte prints unsigned here, so {0x0A, (byte) 0xFF} becomes 0AFF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // Integer division drops an odd trailing character, so "80F" yields one byte.
        String[] pairs = new String[hex.length() / 2];
        byte[] result = new byte[pairs.length];
        for (int i = 0; i < result.length; i++) {
            pairs[i] = hex.substring(i * 2, i * 2 + 2);
        }
        for (int i = 0; i < result.length; i++) {
            // Either letter case parses, and a non-hex pair throws NumberFormatException; the cast
            // wraps 128-255 to negative bytes, e.g. FF becomes -1.
            result[i] = (byte) Integer.parseInt(pairs[i], 16);
        }
        return result;
    }

    public static String encodeHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension so both nibble indexes stay within 0-15: byte -1
            // becomes 255, written as F then F.
            int v = bytes[i] & 0xFF;
            result[i * 2] = HEX_DIGITS[v >>> 4];
            result[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(result);
    }
}
