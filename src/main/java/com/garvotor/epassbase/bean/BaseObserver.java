/*
 * Base RxJava observer for ApiResult responses. It calls onRequestStart on subscribe, and
 * onRequestEnd in both onNext and onError. Every result goes to onSuccess whether it failed or
 * not; results whose isSuccess is false are first passed to FailedResultLogger with their code.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import base.FailedResultLogger;

import com.garvotor.epassbase.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<ApiResult<T>> {
    public Context mContext;
    public BaseObserver(Context context) {
        this.mContext = context;
    }

    public BaseObserver() {
    }

    public abstract void onSuccess(ApiResult<T> t);

    @Override
    public void onError(Throwable e) {
        // onRequestEnd runs before onFaild, so loading state is cleared before the error is
        // handled.
        onRequestEnd();
        onFaild(e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable disposable) {
        onRequestStart();
    }

    @Override
    public void onNext(ApiResult<T> result){
        onRequestEnd();

        LogUtil.getInstance().e("获取数据："+result.toString());

        // Logging doesn't stop delivery, so onSuccess implementations must check isSuccess
        // themselves; mContext is null here if the no-argument constructor was used.
        if(!result.isSuccess()){
            FailedResultLogger.getInstance().log(mContext, result.getCode(),result);
        }
        onSuccess(result);
    }

    /**
     * 请求开始
     */
    public void onRequestStart(){
    }

    /**
     * 请求结束
     */
    public void onRequestEnd(){
    }
    /**
     * 请求失败
     * @param e
     */
    public abstract void onFaild(Throwable e);
}
