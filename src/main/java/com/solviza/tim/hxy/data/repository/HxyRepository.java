/*
 * Fetches the IM file-limit configuration from the backend through a Retrofit service and RxJava,
 * and delivers it to a callback as an ApiResult. The request is subscribed on the io scheduler. A
 * map step checks and unwraps the response, and the result or error is delivered on the Android
 * main thread. The subscription is handed to the inherited addDisposable.
 */
package com.solviza.tim.hxy.data.repository;

import com.solviza.tim.hxy.bean.FileLimit;
import com.solviza.tim.hxy.data.RetrofitClient;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiHxyResponse;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.base.BaseRepository;
import com.solviza.tim.hxy.data.base.ThrowableConsumer;
import com.solviza.tim.hxy.data.service.HxyService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class HxyRepository extends BaseRepository {

    private HxyService hxyService;

    public HxyRepository() {
        // The service is created once per repository instance from the shared RetrofitClient.
        hxyService = RetrofitClient.getInstance().createHXYService(HxyService.class);
    }

    /**
     * Sends fixed systemCode and appCode values, so the caller supplies no parameters.
     */
    public void configForIM(ApiCallback<FileLimit> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("systemCode", "android");
        params.put("appCode", "app");

        Disposable d = hxyService.configForIM(params)
                .map(new Function<ApiHxyResponse<FileLimit>, FileLimit>() {
                    @Override
                    public FileLimit apply(ApiHxyResponse<FileLimit> response) throws Exception {
                        // Each failed check throws, which ends the stream in the ThrowableConsumer
                        // error branch below. Only a non-null response with status 0 and non-null
                        // data succeeds; status 1, for example, yields the request-failed message.
                        if (response == null) {
                            throw new Exception("服务异常");
                        }

                        if (response.getStatus() != 0) {
                            throw new Exception("请求失败，请稍后再试");
                        }

                        FileLimit data = response.getData();
                        if (data == null) {
                            throw new Exception("服务异常");
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FileLimit>() {
                    @Override
                    public void accept(FileLimit data) throws Exception {
                        callback.onCallback(ApiResult.success(data));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.error(message));
                    }
                });
        addDisposable(d);
    }
}
