/*
 * Handles a login response by saving the returned identity to shared preferences and then passing
 * the result on; later requests read the user id and login name from there. Failures become an
 * ApiErrorResult with code -1 and the throwable's message.
 */
package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.JsCallAndroidResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.sp.SPUtils;

public class LoginAuthObserver extends BaseObserver<Object> {
    public final AuthApiClient authManager;
    public final Context context;
    public final ApiResultCallBack callBack;

    /**
     * The first context goes to BaseObserver and the second is kept for preference writes;
     * AuthApiClient passes the same context for both.
     */
    public LoginAuthObserver(AuthApiClient authApiManager, Context context,Context context1, ApiResultCallBack callBack) {
        super(context);
        this.authManager = authApiManager;
        this.context = context1;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(ApiResult<Object> appApiResult) {

        // Preferences change only when data is present and the result is successful. The data is
        // parsed as JSON from its toString() into JsCallAndroidResult. The header authorization,
        // usk, login name and user id are stored under the keys that other requests read.
        if (appApiResult.getData()!= null &&  appApiResult.isSuccess()) {
            JsCallAndroidResult jsCallAndroidResult = JSON.parseObject(appApiResult.getData().toString(), JsCallAndroidResult.class);
            SPUtils.put(context, "bambooclound_HEADER_AUTHORIZATION", jsCallAndroidResult.getHeaderAuthorization());
            SPUtils.put(context,"H5_LOGIN_USK", jsCallAndroidResult.getUsk());
            SPUtils.put(context,"H5_LOGIN_NAME", jsCallAndroidResult.getLoginName());
            SPUtils.put(context,"H5_USER_ID", jsCallAndroidResult.getUserId());
        }
        // Called in every case, unsuccessful results included, so the callback has to check
        // isSuccess itself.
        callBack.success(appApiResult);
    }

    @Override
    public void onFaild(Throwable call) {
        ApiErrorResult apiErrorResult = new ApiErrorResult();
        apiErrorResult.setCode("-1");
        apiErrorResult.setMessage(call.getMessage());
        apiErrorResult.setSuccess("false");
        callBack.error(apiErrorResult);
    }
}
