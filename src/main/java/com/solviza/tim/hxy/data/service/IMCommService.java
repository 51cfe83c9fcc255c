package com.solviza.tim.hxy.data.service;

import com.solviza.tim.hxy.bean.MuteStatus;
import com.solviza.tim.hxy.bean.ReadStatus;
import com.solviza.tim.hxy.data.base.ApiResponse;
import com.solviza.tim.hxy.data.base.ApiResponse1;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The IM REST API (paths under .../Application/{appKey}/IM/). */
public interface IMCommService {

    @POST("IM/QueryGroup")
    Observable<ApiResponse<Object>> queryGroup(@Body Map<String, Object> body);

    @POST("IM/GetDisturb")
    Observable<ApiResponse<List<String>>> getDisturb(@Body Map<String, Object> body);

    @POST("IM/GetReadStatus")
    Observable<ApiResponse1<List<ReadStatus>>> getReadStatus(@Body Map<String, Object> body);

    @POST("IM/GetMsgMute")
    Observable<MuteStatus> getMsgMute(@Body Map<String, Object> body);

    @POST("IM/SetMsgMute")
    Observable<MuteStatus> setMsgMute(@Body Map<String, Object> body);
}
