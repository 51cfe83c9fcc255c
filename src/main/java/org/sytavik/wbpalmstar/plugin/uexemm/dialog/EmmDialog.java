package org.sytavik.wbpalmstar.plugin.uexemm.dialog;

import android.app.AlertDialog;
import android.content.Context;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

/** EMM's messages to the person using the app. */
public class EmmDialog {

    /** The app's signature is not the one it was issued with. */
    public static void signatureError(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(EUExUtil.getString("plugin_emm_signature_error"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
