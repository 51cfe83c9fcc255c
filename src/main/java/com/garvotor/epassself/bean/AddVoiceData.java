/*
 * Wraps a single voice data string; it has no toString of its own, so printing shows only the
 * class name and hash code.
 */
package com.garvotor.epassself.bean;

public class AddVoiceData {
    /**
     * voiceInfoData : string
     */

    public AddVoiceData(String voiceInfoData) {
        this.voiceInfoData = voiceInfoData;
    }

    public String voiceInfoData;

    public String getVoiceInfoData() {
        return voiceInfoData;
    }

    public void setVoiceInfoData(String voiceInfoData) {
        this.voiceInfoData = voiceInfoData;
    }

}
