/*
 * Receives an API call's outcome: a typed ApiResult on success, otherwise an ApiErrorResult.
 */
package com.garvotor.epassbase.callback;

import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;

public interface ApiResultCallBack<T> {
    void success(ApiResult<T> data);
    void error(ApiErrorResult result);
}
