package auth;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * One fingerprint check through the SDK's own dialog (Android 6 to 8), which closes when the
 * check ends or is cancelled.
 */
public class FingerprintDialogController {

    private final Activity activity;
    private final FingerprintDialog.FingerprintDialogListener listener;
    private CancellationSignal cancellationSignal;
    private FingerprintDialog dialog;

    public FingerprintDialogController(Activity activity, FingerprintDialog.FingerprintDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    static FingerprintDialog.FingerprintDialogListener getListener(FingerprintDialogController controller) {
        return controller.listener;
    }

    static CancellationSignal getCancellationSignal(FingerprintDialogController controller) {
        return controller.cancellationSignal;
    }

    static FingerprintDialog getDialog(FingerprintDialogController controller) {
        return controller.dialog;
    }

    @SuppressWarnings("deprecation")
    public void authenticate(FingerprintManager manager, final FingerprintHelper.FingerprintCallback callback) {
        cancellationSignal = new CancellationSignal();
        dialog = new FingerprintDialog(activity, new FingerprintDialogAdapter(this));
        cancellationSignal.setOnCancelListener(new DialogCancelListener(this));
        dialog.show();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onFingerprintSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFingerprintFail();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (!cancellationSignal.isCanceled()) {
                    dialog.dismiss();
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }
        }, null);
    }
}
