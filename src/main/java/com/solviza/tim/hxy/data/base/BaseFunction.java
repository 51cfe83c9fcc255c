/*
 * RxJava mapping step that unwraps an ApiResponse to its result. A null response, or any status
 * code other than "000000" (null included), becomes an exception, which the stream then delivers
 * as an error.
 */
package com.solviza.tim.hxy.data.base;

import io.reactivex.functions.Function;

/**
 * 类描述：异步ApiResponse解析统一结果
 */
public class BaseFunction<T> implements Function<ApiResponse<T>, T> {
    private static final String SUCCESS_CODE = "000000";
    private static final String SERVER_ERROR = "系统异常";

    @Override
    public T apply(ApiResponse<T> apiResponse) throws Exception {
        if (apiResponse == null){
            throw new Exception(SERVER_ERROR);
        }
        if (!SUCCESS_CODE.equals(apiResponse.getStatusCode())) {
            throw new Exception(apiResponse.getStatusMsg());
        }
        return apiResponse.getResult();
    }
}
