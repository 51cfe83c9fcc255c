/*
 * Like CommonCallBack, but success adds a session and fail adds a result.
 */
package com.garvotor.eaccount3.callback;

public interface LoginAuthCallBack {

    void success(String result,String session);
    void fail(String code, String msg, String result);

}
