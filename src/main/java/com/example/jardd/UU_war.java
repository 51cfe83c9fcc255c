/*
 * Exposes CommandCodec's hex helpers and command builder, and the BLE UUIDs from DeviceConstants,
 * under other names; every method forwards its arguments unchanged.
 */
package com.example.jardd;

import java.util.UUID;

public class UU_war {
    /**
     * These are not final and are copied at class load, so reassigning them leaves DeviceConstants
     * unchanged.
     */
    public static UUID CONSTANT_service_uuid = DeviceConstants.SERVICE_UUID;
    public static UUID CONSTANT_read_gatt_uuid = DeviceConstants.READ_CHAR_UUID;
    public static UUID CONSTANT_write_gatt_uuid = DeviceConstants.WRITE_CHAR_UUID;

    public static String byteToString(byte[] bytes) {
        return CommandCodec.formatHex(bytes);
    }

    public static byte[] str2Byte(String hex) {
        return CommandCodec.hexToBytes(hex);
    }

    public static String bytesToHex(byte[] bytes) {
        return CommandCodec.encodeHex(bytes);
    }

    public static String getOrder(String code, String model, String type, String cmd) {
        return CommandCodec.buildCommand(code, model, type, cmd);
    }

}
