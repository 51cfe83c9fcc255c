package com.yuntongxun.ecsdk.im;

/** Stand-in for the IM SDK: the answer to a request to join a group. */
public enum ECAckType {
    AGREE, REJECT
}
