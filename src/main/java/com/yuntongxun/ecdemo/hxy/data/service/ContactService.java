/*
 * Retrofit API with one POST call, getPersonInfo, which sends the given map as the request body
 * and emits a ContactInfo.
 */
package com.yuntongxun.ecdemo.hxy.data.service;

import com.yuntongxun.ecdemo.bean.ContactInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ContactService {

    @POST("getPersonInfo")
    Observable<ContactInfo> getPersonInfo(@Body Map<String, Object> body);

}
