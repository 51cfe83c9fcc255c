/*
 * Holds details of one login token, among them its usk, host name, device name and time values.
 * Most fields are typed Object and only four are String, so callers must check the runtime type
 * before using a value. Getters and setters read and write the public fields directly, with no
 * checks.
 */
package com.garvotor.epassself.bean;

public class ViewTokenResponse {

    /**
     * Object fields take any value; an unset one is null, and toString prints null for it.
     */
    public Object userId;
    public Object device;
    public Object createDateTime;
    /**
     * lastActiveTime is a String while createDateTime and expireDateTime are Object, so the three
     * time values need not share a type.
     */
    public String lastActiveTime;
    public Object loginIp;
    public Object loginIpArea;
    public Object expireDateTime;
    public String hostName;
    public Object tokenSource;
    /**
     * Same field name that LogoutSessionData carries and that EpassSelfSDK.logoutSession takes as
     * a parameter.
     */
    public String usk;
    public Object deviceBindType;
    public String deviceName;

    public Object getCreateDateTime() {
        return createDateTime;
    }

    public Object getDevice() {
        return device;
    }

    public Object getDeviceBindType() {
        return deviceBindType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Object getExpireDateTime() {
        return expireDateTime;
    }

    public String getHostName() {
        return hostName;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public Object getLoginIp() {
        return loginIp;
    }

    public Object getLoginIpArea() {
        return loginIpArea;
    }

    public Object getTokenSource() {
        return tokenSource;
    }

    public Object getUserId() {
        return userId;
    }

    public String getUsk() {
        return usk;
    }

    public void setCreateDateTime(Object createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setDevice(Object device) {
        this.device = device;
    }

    public void setDeviceBindType(Object deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setExpireDateTime(Object expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setLoginIp(Object loginIp) {
        this.loginIp = loginIp;
    }

    public void setLoginIpArea(Object loginIpArea) {
        this.loginIpArea = loginIpArea;
    }

    public void setTokenSource(Object tokenSource) {
        this.tokenSource = tokenSource;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public void setUsk(String usk) {
        this.usk = usk;
    }

    /**
     * Object fields print bare and String fields in single quotes, e.g. usk='k', loginIp=null.
     */
    @Override
    public String toString() {
        return "ViewTokenResponse{" +
                "userId=" + userId +
                ", device=" + device +
                ", createDateTime=" + createDateTime +
                ", lastActiveTime='" + lastActiveTime + '\'' +
                ", loginIp=" + loginIp +
                ", loginIpArea=" + loginIpArea +
                ", expireDateTime=" + expireDateTime +
                ", hostName='" + hostName + '\'' +
                ", tokenSource=" + tokenSource +
                ", usk='" + usk + '\'' +
                ", deviceBindType=" + deviceBindType +
                '}';
    }
}
