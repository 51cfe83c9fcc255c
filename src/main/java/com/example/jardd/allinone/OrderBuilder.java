/*
 * Builds device commands as hex text: each public method joins a caller prefix, an opcode picked
 * by sensor type or model, and parameter bytes, and most paths then call getOrder to append a
 * one-byte checksum from hexSum. Because the checksum reads every two-character pair, the prefix
 * and all parameters must be hex digits of even total length. An unmatched sensor type yields an
 * empty string rather than an error.
 */
package com.example.jardd.allinone;

public class OrderBuilder {

    /**
     * The first digit picks the type (acceleration 0, speed 1, displacement 2) and the second the
     * frequency, so speed with "01" gives "11"; any other byte or type returns empty and the order
     * loses that byte.
     */
    private static String getFrequencyPosition_EWG01P(String sensorType, String frequencyByte) {
        String fre = "";
        if (frequencyByte.equals(Constants.BYTE_00)) {
            if (Constants.TYPE_SPEED.equals(sensorType)) {
                fre = "10";
            } else if (Constants.TYPE_ACCELERATION.equals(sensorType)) {
                fre = "00";
            } else if (Constants.TYPE_DISPLACEMENT.equals(sensorType)) {
                fre = "20";
            }
        } else if (frequencyByte.equals(Constants.BYTE_01)) {
            if (Constants.TYPE_SPEED.equals(sensorType)) {
                fre = "11";
            } else if (Constants.TYPE_ACCELERATION.equals(sensorType)) {
                fre = "01";
            } else if (Constants.TYPE_DISPLACEMENT.equals(sensorType)) {
                fre = "21";
            }
        }
        return fre;
    }

    // Appends the one-byte checksum of the hex string.
    private static String getOrder(String main) {
        String bytes = main + hexSum(main);
        return bytes;
    }

    /**
     * With an empty prefix this gives "80710000f1", since 0x80 + 0x71 = 241 = 0xf1.
     */
    public static String getRevOrder(String prefix) {
        String bytes = "80710000";
        return getOrder(prefix + bytes);
    }

    public static String getTmpOrder(String prefix, String modelName, String precision) {
        String bytes = "";
        if (modelName.equals(Constants.MODEL_EWG01P)) {
            // "0" becomes 0.95 and is encoded below as 0x5f, while "1" returns a fixed parameter
            // byte instead.
            if ("0".equals(precision)) {
                precision = "0.95";
            } else if ("1".equals(precision)) {
                return getOrder(prefix + "80610064");
            }
            // Two decimal digits of the precision, sent as one hex byte
            String[] st = precision.split("\\.");
            String nn = st[1];
            if (nn.length() == 1) {
                nn = nn + "0";
            } else if (nn.length() > 2) {
                nn = nn.substring(0, 2);
            }

            bytes = "806100" + String.format("%02x", Integer.valueOf(nn));

            bytes = getOrder(prefix + bytes);
        } else {
            // Other models get a fixed tail and getOrder is not called, so no checksum is computed
            // over the prefix.
            bytes = "80610000E2";
            bytes = prefix + bytes;
        }
        return bytes;
    }

    public static String getVibOrder(String sensorType, String prefix, String precision) {
        String bytes = "";
        // Precision is inserted as raw text and summed by hexSum, so it must be whole hex bytes;
        // TYPE_TMP or TYPE_REV returns an empty string.
        if (sensorType.equals(Constants.TYPE_ACCELERATION)) {
            bytes = "801100" + precision;
            bytes = getOrder(prefix + bytes);
        } else if (sensorType.equals(Constants.TYPE_SPEED)) {
            bytes = "802100" + precision;
            bytes = getOrder(prefix + bytes);
        } else if (sensorType.equals(Constants.TYPE_DISPLACEMENT)) {
            bytes = "803100" + precision;
            bytes = getOrder(prefix + bytes);
        }
        return bytes;
    }

    public static String getVibWaveOrder(String sensorType, String prefix, String precision, String posNums, String modelName) {
        String bytes = "";
        // EWG01P packs type and frequency into one byte under a shared opcode, while other models
        // pick the opcode by type and send precision as given.
        if (Constants.MODEL_EWG01P.equals(modelName)) {
            String fre = getFrequencyPosition_EWG01P(sensorType, precision);
            bytes = "804400"
                    + posNums
                    + fre;

            bytes = getOrder(prefix + bytes);
        } else {
            if (sensorType.equals(Constants.TYPE_ACCELERATION)) {
                bytes = "801400"
                        + posNums
                        + precision;
                bytes = getOrder(prefix + bytes);

            } else if (sensorType.equals(Constants.TYPE_SPEED)) {
                bytes = "802400"
                        + posNums
                        + precision;
                bytes = getOrder(prefix + bytes);

            } else if (sensorType.equals(Constants.TYPE_DISPLACEMENT)) {
                bytes = "803400"
                        + posNums
                        + precision;
                bytes = getOrder(prefix + bytes);
            }
        }
        return bytes;
    }


    // Sum of all hex bytes modulo 256, as two hex digits.
    private static String hexSum(String base) {
        int sum = 0;
        // An odd length makes the last substring throw, and any non-hex pair throws
        // NumberFormatException.
        for (int i = 0, len = base.length(); i < len; i = i + 2) {
            sum = sum + Integer.parseInt(base.substring(i, i + 2), 16);
        }
        // Only the low byte is kept, in lower-case hex, padded so 0x0a becomes "0a".
        String hexSum = Integer.toHexString(sum % 256);
        if (hexSum.length() < 2) {
            hexSum = "0" + hexSum;
        }
        return hexSum;
    }
}
