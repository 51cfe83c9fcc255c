/*
 * Callback that receives the outcome of an API call wrapped in an ApiResult.
 */
package com.solviza.tim.hxy.data.base;

public interface ApiCallback<T> {
    void onCallback(ApiResult<T> apiResult);
}
