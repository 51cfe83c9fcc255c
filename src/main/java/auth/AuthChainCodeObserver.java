/*
 * Passes the getAuthChainCode response to the caller: successes go through unchanged, and failures
 * become an ApiErrorResult with code -1, success false and the throwable's message.
 */
package auth;

import android.content.Context;

import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.callback.ApiResultCallBack;

public class AuthChainCodeObserver extends BaseObserver<Object> {

    public final AuthApiClient authManager;
    public final ApiResultCallBack callBack;

    public AuthChainCodeObserver(AuthApiClient authApiManager, Context context, ApiResultCallBack callBack) {
        super(context);
        this.authManager = authApiManager;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(ApiResult<Object> loginResultEntity) {
        callBack.success(loginResultEntity);
    }

    @Override
    public void onFaild(Throwable call) {
        // A throwable with no message leaves the error result's message null.
        ApiErrorResult apiErrorResult = new ApiErrorResult();
        apiErrorResult.setCode("-1");
        apiErrorResult.setMessage(call.getMessage());
        apiErrorResult.setSuccess("false");
        callBack.error(apiErrorResult);
    }
}
