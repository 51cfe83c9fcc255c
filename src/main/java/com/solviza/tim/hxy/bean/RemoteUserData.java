/*
 * Holds a receiver nickname, an int customType and a MergeMessage as customData. Nothing here ties
 * customType to what customData contains; the accessors only store and return values.
 */
package com.solviza.tim.hxy.bean;

public class RemoteUserData {

    private String receiver_nickname;
    private int customType;

    private MergeMessage customData;


    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public MergeMessage getCustomData() {

        return customData;
    }

    public void setCustomData(MergeMessage customData) {
        this.customData = customData;
    }
}
