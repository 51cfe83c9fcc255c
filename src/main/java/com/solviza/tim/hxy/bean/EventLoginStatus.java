package com.solviza.tim.hxy.bean;

/** The IM connection's state, one of Constant.LOGIN_*. */
public class EventLoginStatus {

    private final String loginStatus;

    public EventLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoginStatus() {
        return loginStatus;
    }
}
