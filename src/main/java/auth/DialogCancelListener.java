/*
 * Dismisses the owner's dialog as soon as its fingerprint CancellationSignal is canceled, so the
 * dialog closes together with the operation.
 */
package auth;

import android.os.CancellationSignal;

public class DialogCancelListener implements CancellationSignal.OnCancelListener {
    public final FingerprintDialogController owner;

    public DialogCancelListener(FingerprintDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        FingerprintDialogController.getDialog(owner).dismiss();
    }
}
