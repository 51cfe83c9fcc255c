package com.solviza.tim.hxy.util;

import android.app.AlertDialog;
import android.content.Context;

/** Shared tips of the IM screens. */
public class DialogUtil {

    /** The most conversations one forward goes to. */
    public static final int FORWARD_CONVERSATION_LIMIT = 9;

    /** Shows a tip and answers true when more conversations are picked than one forward takes. */
    public static boolean showForwardConversationLimitTip(Context context, int count) {
        if (count <= FORWARD_CONVERSATION_LIMIT) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setMessage("最多只能选择" + FORWARD_CONVERSATION_LIMIT + "个会话")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
