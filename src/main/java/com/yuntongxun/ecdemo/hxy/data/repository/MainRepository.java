/*
 * Fetches a list of strings from the IM-side REST service through RxJava and returns it to an
 * ApiCallback on the Android main thread.
 */
package com.yuntongxun.ecdemo.hxy.data.repository;

import com.yuntongxun.ecdemo.hxy.data.RetrofitClient;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.base.BaseFunction;
import com.yuntongxun.ecdemo.hxy.data.base.BaseRepository;
import com.yuntongxun.ecdemo.hxy.data.base.ThrowableConsumer;
import com.yuntongxun.ecdemo.hxy.data.service.CommService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MainRepository extends BaseRepository {

    private CommService commService;

    /**
     * Builds the CommService once per repository through the shared RetrofitClient's
     * createIMService.
     */
    public MainRepository() {
        commService = RetrofitClient.getInstance().createIMService(CommService.class);
    }

    public void getDisturb(Map<String, Object> map, final ApiCallback<List<String>> callback) {
        // The request runs on the io scheduler and both consumers run on the main thread. The
        // BaseFunction step turns the raw response into the List<String> handed to the success
        // consumer. Errors go to ThrowableConsumer, whose onError receives a string message.
        Disposable disposable = commService.getDisturb(map)
                .map(new BaseFunction<List<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        callback.onCallback(ApiResult.success(strings));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String error) {
                        callback.onCallback(ApiResult.<List<String>>error(error));
                    }
                });
        // The subscription is handed to the base class through addDisposable instead of being kept
        // here.
        addDisposable(disposable);
    }

}
