/*
 * Retrofit API with two GET calls whose map entries become URL query parameters; each emits an
 * OrgResponse wrapping the parsed payload, a single OrgData or a list of OrgMyPerson.
 */
package com.yuntongxun.ecdemo.hxy.data.service;

import com.yuntongxun.ecdemo.hxy.bean.OrgData;
import com.yuntongxun.ecdemo.hxy.bean.OrgMyPerson;
import com.yuntongxun.ecdemo.hxy.data.base.OrgResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface OrgService {

    @GET("GetOrgListAjax")
    Observable<OrgResponse<OrgData>> getOrgList(@QueryMap Map<String, Object> params);

    @GET("getPortalContactListByUserCode")
    Observable<OrgResponse<List<OrgMyPerson>>> getPortalContactList(@QueryMap Map<String, Object> params);

}
