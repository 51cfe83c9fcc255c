package com.garvotor.epassself.callback;

/**
 * Generic result callback: success carries the raw response text, fail carries a code and a
 * message.
 */
public interface SelfCommonCallBack {
    /**
     * 接口调用成功
     */
    void success(String responseData);
    /**
     * 接口调用失败
     */
    void fail(String code,String msg);

}
