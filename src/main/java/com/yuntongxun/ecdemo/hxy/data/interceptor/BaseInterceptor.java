/*
 * Intercepts every request made through the shared OkHttp client and signs only requests aimed at
 * the IM REST base URL; all others pass through unchanged. Signing adds JSON Accept and
 * Content-Type headers and an Authorization header holding the Base64 of "appKey:timestamp". It
 * also adds an upper-cased "sig" query parameter, digested from the app key, the app token and the
 * same timestamp.
 */
package com.yuntongxun.ecdemo.hxy.data.interceptor;

import android.text.TextUtils;

import com.yuntongxun.ecdemo.common.utils.Base64;
import com.yuntongxun.ecdemo.hxy.data.RetrofitClient;
import com.yuntongxun.ecdemo.hxy.util.DigestUtils;
import com.yuntongxun.ecdemo.hxy.util.IMUtil;
import com.yuntongxun.ecdemo.hxy.util.TimeUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求统一拦截，处理添加请求头
 */
public class BaseInterceptor implements Interceptor {

    public BaseInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        String url = request.url().toString();
        // A plain prefix test on the full URL string; an HXY request fails it unless its URL
        // happens to begin with restBaseUrl.
        if (!TextUtils.isEmpty(url) && url.startsWith(RetrofitClient.restBaseUrl)) {
            Request.Builder builder = processIMRequest(request);
            response = chain.proceed(builder.build());
        } else {
            response = chain.proceed(request);
        }
        return response;
    }

    private Request.Builder processIMRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json;charset=utf-8");

        // Taken once and used in both the Authorization header and the signature, so the two
        // always carry the same 14-digit year-to-second value.
        String timestamp = TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String auth = IMUtil.getAppKey() + ":" + timestamp;
        String byteAuth = Base64.encode(auth.getBytes());
        builder.addHeader("Authorization", byteAuth);

        String sig = DigestUtils.getMessageDigest(IMUtil.getAppKey() + IMUtil.getAppToken() + timestamp);
        // When the digest comes back empty, the request is sent without a sig parameter, though it
        // keeps its headers.
        if (!TextUtils.isEmpty(sig)) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            urlBuilder.addQueryParameter("sig", sig.toUpperCase());
            builder.url(urlBuilder.build());
        }
        return builder;
    }
}
