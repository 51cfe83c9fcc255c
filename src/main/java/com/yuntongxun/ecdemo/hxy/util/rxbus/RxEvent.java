package com.yuntongxun.ecdemo.hxy.util.rxbus;

/**
 * RxBus的标签定义
 */

public enum  RxEvent {
    /**
     * Constant order sets the ordinal values, so keep it when adding tags.
     */
    CLOSE, //关闭
    REFRESH,//刷新
}
