package auth;

import android.content.Context;

import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * Hands the reply on to the caller as it is, like AuthChainCodeObserver.
 */
public class AuthExecuteObserver extends AuthChainCodeObserver {

    public AuthExecuteObserver(AuthApiClient authApiManager, Context context, ApiResultCallBack callBack) {
        super(authApiManager, context, callBack);
    }
}
