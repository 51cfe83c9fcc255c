package auth;

import android.content.Context;

import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * The fingerprint step of an auxiliary check: a matching finger sends the check to the server,
 * any other end reaches the caller as an error.
 */
public class FingerprintAuthCallback implements FingerprintHelper.FingerprintCallback {

    public final EpassAuthSDK sdk;
    public final ApiResultCallBack callBack;
    public final Context context;
    public final String userId;
    public final String authText;
    public final String authType;
    public final String ext;

    public FingerprintAuthCallback(EpassAuthSDK sdk, ApiResultCallBack callBack, Context context, String userId,
                                   String authText, String authType, String ext) {
        this.sdk = sdk;
        this.callBack = callBack;
        this.context = context;
        this.userId = userId;
        this.authText = authText;
        this.authType = authType;
        this.ext = ext;
    }

    @Override
    public void onUsePassword() {
        error("UsePassword", context.getString(R.string.user_password_hint));
    }

    @Override
    public void onFingerprintSuccess() {
        AuthApiClient.getInstance().executeAuth(context, userId, authText, authType, ext, callBack);
    }

    @Override
    public void onFingerprintFail() {
    }

    @Override
    public void onCancel() {
        error("Cancel", context.getString(R.string.fingerprint_cancel));
    }

    @Override
    public void onError(int errorCode, String message) {
        error(errorCode + "", message);
    }

    private void error(String code, String message) {
        ApiErrorResult errorResult = new ApiErrorResult();
        errorResult.setCode(code);
        errorResult.setMessage(message);
        errorResult.setSuccess("false");
        callBack.error(errorResult);
    }
}
