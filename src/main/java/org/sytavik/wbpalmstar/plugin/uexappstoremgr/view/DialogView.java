package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogView {

    /** A waiting dialog with the message; the caller shows and dismisses it. */
    @SuppressWarnings("deprecation")
    public static Dialog showLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
