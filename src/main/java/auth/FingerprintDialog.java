package auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.garvotor.epassbase.R;

/**
 * Asks for the finger while the sensor listens; the user may take the password instead or cancel.
 */
public class FingerprintDialog extends Dialog {

    public FingerprintDialog(Context context, final FingerprintDialogListener listener) {
        super(context);
        setTitle(R.string.fingerprint_title);
        setContentView(R.layout.fingerprint_dialog);
        findViewById(R.id.fingerprint_use_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPasswordRequested();
                listener.onCancelRequested();
            }
        });
        findViewById(R.id.fingerprint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancelRequested();
                listener.onCancel();
            }
        });
    }

    public interface FingerprintDialogListener {
        void onPasswordRequested();

        void onCancelRequested();

        void onCancel();
    }
}
