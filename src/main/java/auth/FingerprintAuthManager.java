/*
 * Runs a fingerprint check through a shared singleton. authenticate wraps the caller's
 * SingalAuthCallBack in a FingerprintAuthAdapter and calls checkAndAuth. checkAndAuth rejects
 * devices without sensor support or without an enrolled finger, and otherwise starts
 * FingerprintHelper's authentication. Those two failures are reported at once to the callbacks
 * held in fields, while the scan result comes later through the adapter.
 */
package auth;

import android.app.Activity;
import android.content.Context;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * Fingerprint Authentication Manager
 * 指纹认证管理器
 */
public class FingerprintAuthManager {

    /**
     * Optional second receiver of the NoSupport and NoFinger errors; this class only reads it.
     */
    public AuthCallBack callBack;

    public static final FingerprintAuthManager instance = new FingerprintAuthManager();


    public SingalAuthCallBack singalCallBack;

    public static FingerprintAuthManager getInstance() {
        return instance;
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Support is
     * checked before enrollment, so a device without a sensor reports only NoSupport. Each failure
     * goes to whichever of the two callbacks is non-null and returns without starting a scan.
     */
    public final void checkAndAuth(Context context, FingerprintHelper.FingerprintCallback callback) {
        FingerprintHelper mFingerprintHelper = FingerprintHelper.getInstance((Activity) context);
        if (!mFingerprintHelper.isSupported()) {
            if(singalCallBack != null){
                singalCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(callBack != null){
                callBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            return;
        }
        if (!mFingerprintHelper.hasEnrolledFingerprint()) {
            if(singalCallBack != null){
                singalCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
            if(callBack != null){
                callBack.error("NoFinger", context.getString(R.string.current_no_fr));
            }
            return;
        }
        mFingerprintHelper.startAuth(callback);
    }

    public void authenticate(Context context, final SingalAuthCallBack callBack) {
        String mAuthCenterAuthTypeKey = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");

        // The singleton holds this callback only while checkAndAuth runs, so its support and
        // enrollment errors reach it.
        this.singalCallBack = callBack;

        FingerprintHelper.FingerprintCallback callback = new FingerprintAuthAdapter(this, callBack, context);
        try {
            checkAndAuth(context, callback);
        } finally {
            // Clearing only when the field still holds this call's callback keeps a callback set
            // by a different call during checkAndAuth from being wiped.
            if (this.singalCallBack == callBack) {
                this.singalCallBack = null;
            }
        }
    }


}
