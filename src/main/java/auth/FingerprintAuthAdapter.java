/*
 * Translates FingerprintHelper callbacks into SingalAuthCallBack calls. Success reports true,
 * failure and cancel report false, and errors pass their numeric code as a string. A password
 * request becomes an UsePassword error with a localized hint.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.R;

public class FingerprintAuthAdapter implements FingerprintHelper.FingerprintCallback {
    public final FingerprintAuthManager fingerAuth;
    public final SingalAuthCallBack callBack;
    public final Context context;

    public FingerprintAuthAdapter(FingerprintAuthManager fingerAuth, SingalAuthCallBack callBack, Context context) {
        this.fingerAuth = fingerAuth;
        this.callBack = callBack;
        this.context = context;
    }
    @Override
    public void onUsePassword() {
        // callBack is used here without a null check, so it must be non-null whenever password
        // fallback can occur.
        callBack.error("UsePassword", this.context.getString(R.string.user_password_hint));
    }
    @Override
    public void onFingerprintSuccess() {
        if (this.callBack != null) this.callBack.signalAuthSuccess(true);
    }
    @Override
    public void onFingerprintFail() {
        if (this.callBack != null) this.callBack.signalAuthSuccess(false);
    }
    @Override
    public void onCancel() {
        if (this.callBack != null) this.callBack.signalAuthSuccess(false);
    }
    @Override
    public void onError(int errorCode, String message) {
        // The int code is turned into text by concatenation, so 7 is sent as "7".
        if (this.callBack != null) this.callBack.error(errorCode+"", message);
    }
}
