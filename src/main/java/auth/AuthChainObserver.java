package auth;

import android.content.Context;

import com.garvotor.epassbase.callback.ApiResultCallBack;

/**
 * Hands the plain-text auth chain reply on to the caller, like SendSmsMsgObserver.
 */
public class AuthChainObserver extends SendSmsMsgObserver {

    public AuthChainObserver(AuthApiClient authApiManager, Context context, Context context1, ApiResultCallBack callBack) {
        super(authApiManager, context, callBack);
    }
}
