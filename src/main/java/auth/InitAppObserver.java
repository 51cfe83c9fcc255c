package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.InitAppRsp;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * Stores the OTP step that the app settings give (otpGenerateTime, in seconds), then hands the
 * reply on to the caller.
 */
public class InitAppObserver extends AuthChainCodeObserver {

    public InitAppObserver(AuthApiClient authApiManager, Context context, ApiResultCallBack callBack) {
        super(authApiManager, context, callBack);
    }

    @Override
    public void onSuccess(ApiResult<Object> result) {
        if (result.isSuccess() && result.data != null) {
            InitAppRsp initAppRsp = JSON.parseObject(result.data.toString(), InitAppRsp.class);
            String step = initAppRsp == null ? null : initAppRsp.getOtpGenerateTime();
            if (step != null && step.matches("[1-9][0-9]*")) {
                EpassBaseSDK.Builder().updateOtpStep(Integer.parseInt(step));
            }
        }
        super.onSuccess(result);
    }
}
