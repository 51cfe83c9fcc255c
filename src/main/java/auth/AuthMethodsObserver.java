package auth;

import android.content.Context;

import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * Hands the reply on to the caller as it is, like AuthChainCodeObserver.
 */
public class AuthMethodsObserver extends AuthChainCodeObserver {

    public AuthMethodsObserver(AuthApiClient authApiManager, Context context, ApiResultCallBack callBack) {
        super(authApiManager, context, callBack);
    }
}
