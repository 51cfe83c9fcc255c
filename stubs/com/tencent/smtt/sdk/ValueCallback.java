package com.tencent.smtt.sdk;

/** Stand-in for the X5 web SDK (not served): a value handed back by a call. */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
