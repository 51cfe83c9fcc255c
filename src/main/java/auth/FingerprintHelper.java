package auth;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * The device's fingerprint sensor for one screen: whether it is there and has fingerprints, and
 * one check of the user's finger. From Android 9 the system prompt asks for the finger
 * (FingerprintPromptController), before that the SDK's own dialog (FingerprintDialogController).
 */
public class FingerprintHelper {

    private static FingerprintHelper instance;
    private final Activity activity;

    private FingerprintHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FingerprintHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FingerprintHelper(activity);
        }
        return instance;
    }

    private FingerprintManager manager() {
        return Build.VERSION.SDK_INT >= 23 ? activity.getSystemService(FingerprintManager.class) : null;
    }

    public boolean isSupported() {
        FingerprintManager manager = manager();
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprint() {
        return isSupported() && manager().hasEnrolledFingerprints();
    }

    public void startAuth(final FingerprintCallback callback) {
        FingerprintDialog.FingerprintDialogListener listener = new FingerprintDialog.FingerprintDialogListener() {
            @Override
            public void onPasswordRequested() {
                callback.onUsePassword();
            }

            @Override
            public void onCancelRequested() {
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        if (Build.VERSION.SDK_INT >= 28) {
            new FingerprintPromptController(activity, listener).authenticate(callback);
        } else {
            new FingerprintDialogController(activity, listener).authenticate(manager(), callback);
        }
    }

    public interface FingerprintCallback {
        void onUsePassword();

        void onFingerprintSuccess();

        /** A finger that did not match; the sensor goes on listening. */
        void onFingerprintFail();

        void onCancel();

        void onError(int errorCode, String message);
    }
}
