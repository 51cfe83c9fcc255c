package com.yuntongxun.ecsdk;

/** Stand-in for the IM SDK: the kind of device an account is signed in on. */
public enum ECDeviceType {
    ANDROID_PHONE, IPHONE, WEB, PC
}
