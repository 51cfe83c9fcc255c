package auth;

import android.content.Context;

import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * Hands the OTP key reply on to the caller as it is, like AuthChainCodeObserver.
 */
public class OtpKeyObserver extends AuthChainCodeObserver {

    public OtpKeyObserver(AuthApiClient authApiManager, Context context, ApiResultCallBack callBack, Context context1) {
        super(authApiManager, context, callBack);
    }
}
