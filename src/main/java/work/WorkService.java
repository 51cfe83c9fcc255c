/*
 * Declares the Retrofit endpoints that WorkManager calls, each returning an RxJava Observable of
 * ApiResult.
 */
package work;

import com.garvotor.epassbase.bean.ApiResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WorkService {
    /**
     * encoded = true inserts the path unescaped, so a value such as "api/jwt/verify" keeps its
     * slashes as separate segments.
     */
    @POST("{url}")
    Observable<ApiResult<Object>> post(@Path(value = "url", encoded = true) String url,
                                       @Body Object request);

    @POST("{url}")
    Observable<ApiResult<Object>> postWithAppId(@Path(value = "url", encoded = true) String url,
                                                @Body Object request,
                                                @Header("appId") String appId);

    /**
     * Only url is encoded; usk and clientId are percent-escaped. For url "a", usk "u" and clientId
     * "c", the path is "a/authCenterApp/workbench/openApp/android/u/c".
     */
    @GET("{url}/authCenterApp/workbench/openApp/android/{usk}/{clientId}")
    Observable<ApiResult<Object>> getOpenApp(
            @Path(value = "url", encoded = true) String url,
            @Path("usk") String usk,
            @Path("clientId") String clientId);

    @GET("{url}/authCenterApp/workbench/openApp/check/{usk}/{clientId}")
    Observable<ApiResult<Object>> checkOpenApp(
            @Path(value = "url", encoded = true) String url,
            @Path("usk") String usk,
            @Path("clientId") String clientId);
}
