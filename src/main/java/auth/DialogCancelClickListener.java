/*
 * Handles the fingerprint prompt's negative button: it asks the owner's listener, if one is set,
 * to switch to password entry, then cancels the owner's signal.
 */
package auth;

import android.content.DialogInterface;

public class DialogCancelClickListener implements DialogInterface.OnClickListener {
    public final FingerprintPromptController owner;

    public DialogCancelClickListener(FingerprintPromptController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (FingerprintPromptController.getListener(owner) != null) {
            FingerprintPromptController.getListener(owner).onPasswordRequested();
        }
        // The cancel runs whether or not a listener is set.
        FingerprintPromptController.getCancellationSignal(owner).cancel();
    }
}
