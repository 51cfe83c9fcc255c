package com.solviza.tim.hxy.bean;

/** The JSON a QR code of the app carries: when it was made, what it is for, its Base64 data. */
public class QrResultInfo {

    private long datetime;
    private String action;
    private String data;

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
