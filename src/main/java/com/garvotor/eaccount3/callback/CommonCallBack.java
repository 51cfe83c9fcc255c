/*
 * Reports a string result on success, or a code and message on failure.
 */
package com.garvotor.eaccount3.callback;

public interface CommonCallBack {
    void success(String result);
    void fail(String code, String msg);
}
