/*
 * Cancel listener for the prompt controller that does nothing when the signal is canceled.
 */
package auth;

import android.os.CancellationSignal;

public class NoOpCancelListener implements CancellationSignal.OnCancelListener {
    public final FingerprintPromptController owner;

    public NoOpCancelListener(FingerprintPromptController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
