package com.yuntongxun.ecsdk;

/** Stand-in for the IM SDK: whether the signed-in account is also online on another device. */
public class ECMultiDeviceState {

    private final ECDeviceType deviceType;
    private final boolean online;

    public ECMultiDeviceState(ECDeviceType deviceType, boolean online) {
        this.deviceType = deviceType;
        this.online = online;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isOnline() {
        return online;
    }
}
