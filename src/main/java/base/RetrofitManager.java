package base;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.sp.SPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The SDK's Retrofit: base URL and time-out from the stored settings, plain String replies as
 * they come, JSON replies as ApiResult, and the signed-in user's authorization on every request.
 */
public class RetrofitManager {

    private static RetrofitManager instance;
    private final Context context;
    private Retrofit retrofit;

    private RetrofitManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One for the application (a new one when the application context is another). */
    public static synchronized RetrofitManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RetrofitManager(context);
        }
        return instance;
    }

    /** Built again when the stored base URL changes. */
    public synchronized Retrofit getRetrofit() {
        String baseUrl = EpassBaseSDK.Builder().getBaseUrl(context);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            long timeOut = EpassBaseSDK.Builder().getRequestTimeOut(context);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String authorization = (String) SPUtils.get(context, InitConfigValue.HEADER_AUTHORIZATION, "");
                        if (authorization != null && !authorization.isEmpty()) {
                            request = request.newBuilder().header("Authorization", authorization).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
