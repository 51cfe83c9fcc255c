package com.solviza.tim.common.utils;

/** The IM settings kept in ECPreferences: key and default. */
public enum ECPreferenceSettings {

    /** The peer of the chat screen now open (empty when none). */
    SETTING_CHATTING_CONTACTID("com.yuntongxun.ecdemo_chatting_contactid", "");

    private final String id;
    private final Object defaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
