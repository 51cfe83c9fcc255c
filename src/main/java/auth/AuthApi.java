package auth;

import com.garvotor.epassbase.bean.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The sign-in service's endpoints. Most paths come from AuthApiClient, relative to the base URL or
 * joined to the stored login URL.
 */
public interface AuthApi {

    @GET
    Observable<ApiResult<Object>> getJsPublicKey(@Url String url);

    @GET
    Observable<ApiResult<Object>> getOtpKey(@Url String url);

    @POST("authn/authn/queryAuthMethods")
    Observable<ApiResult<Object>> queryAuthMethods(@Body RequestBody body);

    @POST
    Observable<ApiResult<Object>> authExecute(@Url String url, @Body RequestBody body);

    @POST
    Observable<ApiResult<Object>> commonAuth(@Url String url, @Query("username") String username, @Body RequestBody body);

    @GET
    Observable<ApiResult<Object>> getAuthChainCode(@Url String url, @Query("entityId") String entityId,
                                                   @Query("deviceNo") String deviceNo, @Query("buildId") String buildId);

    @POST
    Observable<ApiResult<Object>> postAuth(@Url String url, @Query("entityId") String entityId,
                                           @Query("accessEntityId") String accessEntityId);

    @POST
    Observable<ApiResult<Object>> sendSms(@Url String url, @Body RequestBody body);

    @GET
    Observable<String> sendSmsMsg(@Url String url);

    @GET
    Observable<String> getAuthChain(@Url String url);
}
