package com.solviza.tim.hxy.bean;

/** An account that has (or has not) read a group message. */
public class ReadStatus {

    private String useracc;

    public String getUseracc() {
        return useracc;
    }

    public void setUseracc(String useracc) {
        this.useracc = useracc;
    }
}
