/*
 * Passes FingerprintDialog events to its owning controller: password and cancel events go to the
 * owner's listener when one is set, and a cancel request cancels the owner's signal.
 */
package auth;

public class FingerprintDialogAdapter implements FingerprintDialog.FingerprintDialogListener {
    public final FingerprintDialogController owner;

    public FingerprintDialogAdapter(FingerprintDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onPasswordRequested() {
        if (FingerprintDialogController.getListener(owner) != null) {
            FingerprintDialogController.getListener(owner).onPasswordRequested();
        }
    }

    @Override
    public void onCancelRequested() {
        // The isCanceled check stops a repeated request from canceling the same signal twice, and
        // a null signal is ignored.
        if (FingerprintDialogController.getCancellationSignal(owner) != null &&
                !FingerprintDialogController.getCancellationSignal(owner).isCanceled()) {
            FingerprintDialogController.getCancellationSignal(owner).cancel();
        }
    }

    @Override
    public void onCancel() {
        if (FingerprintDialogController.getListener(owner) != null) {
            FingerprintDialogController.getListener(owner).onCancel();
        }
    }
}
