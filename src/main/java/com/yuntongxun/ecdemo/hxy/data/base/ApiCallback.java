/*
 * Receives an ApiResult once an asynchronous data request has finished.
 */
package com.yuntongxun.ecdemo.hxy.data.base;

/**
 * api数据回调
 */
public interface ApiCallback <T>{
    void onCallback(ApiResult<T> result);
}
