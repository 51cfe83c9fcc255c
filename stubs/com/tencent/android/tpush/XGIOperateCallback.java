package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (a push service that no registry serves): the answer to an
 * account call.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
