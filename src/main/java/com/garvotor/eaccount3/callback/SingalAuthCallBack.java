package com.garvotor.eaccount3.callback;

/**
 * Result of a fingerprint check on the device: true when it matched.
 */
public interface SingalAuthCallBack {
    void signalAuthSuccess(boolean isSuc);

    void error(String code, String msg);
}
