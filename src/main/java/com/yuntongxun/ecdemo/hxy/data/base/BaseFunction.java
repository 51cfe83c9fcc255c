/*
 * Unwraps an ApiResponse inside an RxJava map. A null response, or any status code other than
 * "000000", becomes an exception carrying a message, so only successful results continue
 * downstream.
 */
package com.yuntongxun.ecdemo.hxy.data.base;

import io.reactivex.functions.Function;

/**
 * BaseResponse 中转-剥皮
 */
public class BaseFunction<T> implements Function<ApiResponse<T>, T> {

    private static final String SUCCESS_CODE = "000000";
    private static final String SERVER_ERROR = "系统异常";

    @Override
    public T apply(ApiResponse<T> response) throws Exception {
        if (response == null) {
            throw new Exception(SERVER_ERROR);
        }
        if (!SUCCESS_CODE.equals(response.getStatusCode())) {
            throw new Exception(response.getStatusMsg());
        }
        return response.getResult();
    }
}
