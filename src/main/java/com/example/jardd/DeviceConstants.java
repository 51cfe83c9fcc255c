/*
 * Holds the constants shared by CommandCodec, DataParser and UU_war: model names, BLE UUIDs, hex
 * query strings and collection type names. CommandCodec matches type names with equals, but
 * DataParser compares them with ==, so DataParser callers must pass these constants themselves.
 */
package com.example.jardd;

import java.util.UUID;

public class DeviceConstants {

    // Modelos de dispositivo
    public static final String MODEL_ZD710 = "ZD710";
    /**
     * buildCommand checks this model first and then the sensor code.
     */
    public static final String MODEL_EWG01 = "EWG01";
    /**
     * buildCommand returns an empty command for this model.
     */
    public static final String MODEL_EWG01P = "EWG01P";

    public static final String BRAND_PAMS = "PAMS";

    // UUIDs BLE (servicio FFF0)
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    // Comandos Hex para solicitar datos al dispositivo
    public static final String CMD_TMP_QUERY = "80610000E2";
    public static final String CMD_SPEED_QUERY = "80210000A2";
    public static final String CMD_ACCELERATION_QUERY = "8011000092";
    public static final String CMD_DISPLACEMENT_QUERY = "80310000B2";
    public static final String CMD_SPEED_WAVE_QUERY = "8024000800AD";
    public static final String CMD_ACCELERATION_WAVE_QUERY = "80140008009D";
    public static final String CMD_DISPLACEMENT_WAVE_QUERY = "8034000800BD";

    // Tipos de recolección (nombres de opción)
    public static final String TYPE_TMP = "COLLECTION_TYPE_TMP";
    public static final String TYPE_SPEED = "COLLECTION_TYPE_SPEED";
    public static final String TYPE_ACCELERATION = "COLLECTION_TYPE_ACCELERATION";
    public static final String TYPE_DISPLACEMENT = "COLLECTION_TYPE_DISPLACEMENT";
    public static final String TYPE_SPEED_WAVE = "COLLECTION_TYPE_SPEED_WAVE";
    public static final String TYPE_ACCELERATION_WAVE = "COLLECTION_TYPE_ACCELERATION_WAVE";
    public static final String TYPE_DISPLACEMENT_WAVE = "COLLECTION_TYPE_DISPLACEMENT_WAVE";
    /**
     * The WAVE_ALL types have no query, so buildCommand returns an empty string; DataParser scales
     * them.
     */
    public static final String TYPE_SPEED_WAVE_ALL = "COLLECTION_TYPE_SPEED_WAVE_ALL";
    public static final String TYPE_ACCELERATION_WAVE_ALL = "COLLECTION_TYPE_ACCELERATION_WAVE_ALL";
    public static final String TYPE_DISPLACEMENT_WAVE_ALL = "COLLECTION_TYPE_DISPLACEMENT_WAVE_ALL";
    /**
     * buildCommand returns an empty string for this type.
     */
    public static final String TYPE_REV = "COLLECTION_TYPE_REV";
}
