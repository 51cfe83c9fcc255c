/*
 * Singleton that builds Retrofit service proxies over the shared OkHttpClient, with fastjson
 * conversion and RxJava 2 call adapters. Each create method picks a base URL and passes it to
 * create, which caches proxies by interface name plus base URL. Repeated calls therefore return
 * the same object, while one interface used with two URLs gets two proxies.
 */
package com.solviza.tim.hxy.data;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.solviza.tim.hxy.manager.HxyConfig;
import com.solviza.tim.hxy.manager.IMConfig;
import com.solviza.tim.hxy.util.IMUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.Cache;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 类描述：网络请求封装
 */
public class RetrofitClient {
    private static final String TAG = "RetrofitClient";

    private static final int DEFAULT_TIMEOUT = 20;
    private static final int CACHE_TIMEOUT = 10 * 1024 * 1024;

    /**
     * Read once, when the class loads. It is public and may be reassigned, which changes the URL
     * used by later createIMService calls but leaves proxies already cached under the old URL.
     */
    public static String restBaseUrl = IMConfig.getRestApi();
    private File httpCacheDirectory;
    private Cache cache = null;
    private HashMap<String, Object> cacheServices;
    private Retrofit.Builder retrofitBuilder;

    private RetrofitClient() {
        cache = null;
        cacheServices = new HashMap<>();

        // 初始化Retrofit.Builder
        retrofitBuilder = new Retrofit.Builder()
                .client(OkHttpUtils.getClient())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public static RetrofitClient getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取IM Rest Service
     */
    public <T> T createIMService(Class<T> service) {
        // The REST base URL, a fixed versioned path and the app key form the base URL, which ends
        // in a slash as Retrofit requires.
        String serviceUrl = restBaseUrl + "/2013-12-26/Application/" + IMUtil.getAppKey() + "/";
        return create(service, serviceUrl);
    }

    public <T> T createHXYService(Class<T> service) {
        String serviceUrl = HxyConfig.getHxyBaseUrl();
        return create(service, serviceUrl);
    }

    public <T> T createDownloadService(Class<T> service){
        String serviceUrl = "https://files.example";
        return create(service, serviceUrl);
    }

    /**
     * 创建Service，按接口类名和baseUrl缓存
     */
    private <T> T create(Class<T> service, String baseUrl) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        String serviceName = service.getName() + baseUrl;

        Object cacheService = cacheServices.get(serviceName);

        if (cacheService == null) {
            // The one shared builder has its base URL reset right before build, so each new proxy
            // carries the URL of its own call.
            cacheService = retrofitBuilder.baseUrl(baseUrl).build().create(service);
            cacheServices.put(serviceName, cacheService);
        }

        return (T) cacheService;
    }

    /**
     * 静态内部类单例
     */

    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

}
