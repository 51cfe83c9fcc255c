package com.yuntongxun.ecdemo.hxy.constant;

/**
 * 群组错误码
 */
public class GroupErrorCode {

    /**
     * 被群主踢掉错误码
     */
    public static final int GROUP_DIMISS = 590010;
    /**
     * 已经在群内
     */
    public static final int GROUP_JOINED = 590010;
}
