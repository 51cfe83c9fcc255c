package com.solviza.tim.hxy.bean;

/** The IM REST answer about muting: state "1" is muted. */
public class MuteStatus {

    private String statusCode;
    private String statusMsg;
    private String state;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
