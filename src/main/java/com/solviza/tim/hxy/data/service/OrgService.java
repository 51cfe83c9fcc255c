package com.solviza.tim.hxy.data.service;

import com.solviza.tim.hxy.bean.OrgData;
import com.solviza.tim.hxy.bean.OrgMyPerson;
import com.solviza.tim.hxy.bean.OrgPerson;
import com.solviza.tim.hxy.data.base.OrgResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The organisation directory of the portal (HxyConfig's base URL). */
public interface OrgService {

    @GET("GetOrgListAjax")
    Observable<OrgResponse<OrgData>> getOrgList(@QueryMap Map<String, Object> params);

    @GET("getPortalContactListByUserCode")
    Observable<OrgResponse<List<OrgMyPerson>>> getPortalContactList(@QueryMap Map<String, Object> params);

    @GET("searchContact")
    Observable<OrgResponse<List<OrgPerson>>> searchContact(@QueryMap Map<String, Object> params);

    @GET("getPersonDetailByLoginId")
    Observable<OrgResponse<OrgPerson>> getPersonDetailByLoginId(@QueryMap Map<String, Object> params);
}
