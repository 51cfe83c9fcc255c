/*
 * Base RxJava observer for raw String responses that lack the ApiResult envelope. It calls
 * onRequestStart on subscribe and onRequestEnd on each onNext or onError. Both stream errors and
 * exceptions from onSuccess end up in onFailure, whose flag separates network failures from other
 * errors.
 */
package com.garvotor.epassbase.bean;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.garvotor.epassbase.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserverNoWrap implements Observer<String> {

    public BaseObserverNoWrap(Context context) {
        mContext = context;
    }

    public BaseObserverNoWrap() {
    }

    public Context mContext;


    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Refused connections, timeouts, Android's NetworkErrorException and DNS failures
            // count as network errors; every other throwable gets false.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            // Reached only if the first onFailure call itself throws; the new exception is
            // reported with isNetWorkError false, and if this call throws too, the exception
            // escapes onError.
            onFailure(e1, false);
            e1.printStackTrace();
        }
    }

    /**
     * Subclasses override this to react to errors; the default only prints the stack trace and
     * logs the message.
     */
    public void onFailure(Throwable e, boolean isNetWorkError) {
        e.printStackTrace();
        LogUtil.getInstance().e("请求错误："+e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(String data){
        onRequestEnd();
        LogUtil.getInstance().e("获取数据："+data);
        // Exceptions thrown by onSuccess are printed and passed to onFailure; they never reach onError.
        try {
            // status and code receive the fixed strings "message" and "code", not values taken
            // from the response.
            onSuccess(data, "message", "code");
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e, false);
        }
    }

    /**
     * 请求开始
     */
    public void onRequestStart() {
    }

    /**
     * 请求结束
     */
    public void onRequestEnd() {
    }


    public abstract void onSuccess(String info, String status, String code);

}
