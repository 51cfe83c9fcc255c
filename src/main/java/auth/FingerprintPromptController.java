package auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.garvotor.epassbase.R;

/**
 * One fingerprint check through the system prompt (Android 9 and later). Its second button asks
 * for the password instead.
 */
@TargetApi(28)
public class FingerprintPromptController {

    private final Activity activity;
    private final FingerprintDialog.FingerprintDialogListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintPromptController(Activity activity, FingerprintDialog.FingerprintDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    static FingerprintDialog.FingerprintDialogListener getListener(FingerprintPromptController controller) {
        return controller.listener;
    }

    static CancellationSignal getCancellationSignal(FingerprintPromptController controller) {
        return controller.cancellationSignal;
    }

    public void authenticate(final FingerprintHelper.FingerprintCallback callback) {
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new NoOpCancelListener(this));
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.fingerprint_title))
                .setNegativeButton(activity.getString(R.string.user_password_hint), activity.getMainExecutor(),
                        new DialogCancelClickListener(this))
                .build();
        prompt.authenticate(cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onFingerprintSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFingerprintFail();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // After the password button the check was cancelled on purpose: that was answered.
                if (!cancellationSignal.isCanceled()) {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }
        });
    }
}
