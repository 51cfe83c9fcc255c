/*
 * Retrofit API with one POST call, GetDisturb, which sends the given map as the request body and
 * emits a wrapped list of strings.
 */
package com.yuntongxun.ecdemo.hxy.data.service;

import com.yuntongxun.ecdemo.hxy.data.base.ApiResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommService {

    @POST("GetDisturb")
    Observable<ApiResponse<List<String>>> getDisturb(@Body Map<String, Object> map);

}
