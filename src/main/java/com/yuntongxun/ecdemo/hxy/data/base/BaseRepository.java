package com.yuntongxun.ecdemo.hxy.data.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 数据获取基类
 */
public class BaseRepository {

    protected static final String SERVER_ERROR = "系统异常";
    protected static final String REQUEST_ERROR = "请求失败，请稍后再试";
    protected static final String IM_SUCCESS_CODE = "000000";

    private CompositeDisposable compositeDisposable;

    public void addDisposable(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh
        // container is made after onClear or an outside dispose.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void onClear() {
        // Disposing cancels every tracked subscription; the next addDisposable starts a new
        // container.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }
}
