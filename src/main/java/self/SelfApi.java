package self;

import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassself.bean.AddFaceData;
import com.garvotor.epassself.bean.LogoutSessionData;
import com.garvotor.epassself.bean.UpdatePwdReq;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The sign-in service's self-service endpoints, relative to the base URL.
 */
public interface SelfApi {

    @POST("bam-epass-service/api/user/addFace")
    Observable<ApiResult<Object>> addFace(@Body List<AddFaceData> faces);

    @GET("bam-epass-service/api/user/getUserInfo")
    Observable<ApiResult<Object>> getUserInfo(@Query("flags") int flags);

    @POST("bam-epass-service/api/user/logoutSession")
    Observable<ApiResult<Object>> logoutSession(@Body LogoutSessionData data);

    @POST("bam-epass-service/api/user/updatePassword")
    Observable<ApiResult<Object>> updatePassword(@Body UpdatePwdReq req);
}
