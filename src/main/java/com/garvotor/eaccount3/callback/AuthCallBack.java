package com.garvotor.eaccount3.callback;

public interface AuthCallBack {
    void error(String code, String msg);
}
