package com.solviza.tim.hxy.util;

import android.content.Context;

import com.solviza.tim.hxy.dialog.TipsDialog;

/** Dialogs several screens show. */
public class DialogUtil {

    /** At most this many chats take one forward. */
    public static final int MAX_FORWARD_CONVERSATION = 9;

    /**
     * Shows a tip and answers true when more chats are chosen than one forward takes; false (no
     * tip) otherwise.
     */
    public static boolean showForwardConversationLimitTip(Context context, int count) {
        if (count <= MAX_FORWARD_CONVERSATION) {
            return false;
        }
        TipsDialog.with().content("最多只能选择" + MAX_FORWARD_CONVERSATION + "个聊天").button("知道了")
                .build(context).show();
        return true;
    }
}
