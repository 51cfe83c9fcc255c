/*
 * Shared string and UUID constants: hex byte strings, sensor type keys and model names that
 * OrderBuilder compares against its inputs when building device commands, plus the identifiers of
 * one service and two characteristics.
 */
package com.example.jardd.allinone;

import java.util.UUID;

public class Constants {
    public static final String PREFIX_PAMS = "PAMS";
    // Byte constants
    public static final String BYTE_00 = "00";
    public static final String BYTE_01 = "01";
    public static final String BYTE_01_ALT = "01";
    public static final String BYTE_02 = "02";
    public static final String BYTE_04 = "04";
    public static final String BYTE_08 = "08";
    // Data types
    public static final String TYPE_TMP = "COLLECTION_TYPE_TMP";
    public static final String TYPE_SPEED = "COLLECTION_TYPE_SPEED";
    public static final String TYPE_ACCELERATION = "COLLECTION_TYPE_ACCELERATION";
    public static final String TYPE_DISPLACEMENT = "COLLECTION_TYPE_DISPLACEMENT";
    public static final String TYPE_REV = "COLLECTION_TYPE_REV";
    // Model names
    public static final String MODEL_ZD710 = "ZD710";
    public static final String MODEL_EWG01 = "EWG01";
    public static final String MODEL_EWG01P = "EWG01P";

    // Fixed command
    public static final String FIXED_COMMAND = "0180550000D6";

    // Service and characteristic UUIDs
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
}
