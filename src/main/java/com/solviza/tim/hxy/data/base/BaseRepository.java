/*
 * Base for data repositories: it collects RxJava subscriptions in one CompositeDisposable so
 * onClear can cancel them together. It also turns IM SDK ECError results into a success flag and a
 * user-facing message.
 */
package com.solviza.tim.hxy.data.base;

import android.text.TextUtils;

import com.solviza.tim.hxy.constant.IMErrorCode;
import com.yuntongxun.ecsdk.ECError;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 类描述：管理Disposable
 */
public class BaseRepository {
    protected static final String SERVER_ERROR = "服务异常";
    protected static final String NO_DATA = "没有数据";
    protected static final String REQUEST_ERROR = "请求失败，请稍后再试";
    protected static final String NET_ERROR = "网络异常，请稍后重试";
    protected static final String LOGIN_ERROR = "未登录";

    protected static final String IM_SUCCESS_CODE = "000000";

    private CompositeDisposable compositeDisposable;

    public void addDisposable(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so after onClear,
        // or after outside disposal, a fresh one is created.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void onClear(){
        if (compositeDisposable != null){
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    protected boolean isSuccess(ECError error) {
        return error.errorCode == 200;
    }

    protected String getErrorString(ECError ecError){
        // Example: 171139 maps to the network message, while a code IMErrorCode does not list,
        // such as 200, gives an empty string and falls back to SERVER_ERROR.
        String errorMessage = IMErrorCode.getErrorMessage(ecError.errorCode);
        if (TextUtils.isEmpty(errorMessage)){
            errorMessage = SERVER_ERROR;
        }
        return errorMessage;
    }
}
