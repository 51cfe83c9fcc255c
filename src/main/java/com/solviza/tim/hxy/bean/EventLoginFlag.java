package com.solviza.tim.hxy.bean;

/** A web sign-in state (command "loginFlag" status, 4: the request failed, 5: the web device's state changed). */
public class EventLoginFlag {

    private final int status;

    public EventLoginFlag(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
