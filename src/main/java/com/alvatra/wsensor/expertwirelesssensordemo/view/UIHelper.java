package com.alvatra.wsensor.expertwirelesssensordemo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the sensor screens.
 */
public class UIHelper
{
    public interface ConfirmClickListener
    {
        void onConfirmClick();
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         final ConfirmClickListener confirmClickListener)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        confirmClickListener.onConfirmClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
