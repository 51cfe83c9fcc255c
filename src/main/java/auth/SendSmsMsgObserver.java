package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.bean.BaseObserverNoWrap;
import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * For endpoints that answer plain text: a JSON object is read as ApiResult, other text becomes the
 * data of an ApiResult. A failure reaches the caller as an ApiErrorResult with code "-1".
 */
public class SendSmsMsgObserver extends BaseObserverNoWrap {

    public final AuthApiClient authManager;
    public final ApiResultCallBack callBack;

    public SendSmsMsgObserver(AuthApiClient authApiManager, Context context, ApiResultCallBack callBack) {
        super(context);
        this.authManager = authApiManager;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(String info, String status, String code) {
        ApiResult<Object> result;
        if (info != null && info.trim().startsWith("{")) {
            result = JSON.parseObject(info, ApiResult.class);
        } else {
            result = new ApiResult<>();
            result.setData(info);
        }
        callBack.success(result);
    }

    @Override
    public void onFailure(Throwable e, boolean isNetWorkError) {
        super.onFailure(e, isNetWorkError);
        ApiErrorResult apiErrorResult = new ApiErrorResult();
        apiErrorResult.setCode("-1");
        apiErrorResult.setMessage(e.getMessage());
        apiErrorResult.setSuccess("false");
        callBack.error(apiErrorResult);
    }
}
