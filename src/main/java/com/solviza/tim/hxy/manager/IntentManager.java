package com.solviza.tim.hxy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the IM screens. A context that is not an activity (the application) starts them in a new
 * task. The conversation list is named by its class name, as the manifest names it.
 */
public class IntentManager {

    private static final String CONVERSATION_ACTIVITY = "com.solviza.tim.hxy.ui.conversation.ConversationActivity";

    public static void goConversationActivity(Context context) {
        goConversationActivity(context, null);
    }

    /** Opens the conversation list (again on top, with the new extras). */
    public static void goConversationActivity(Context context, Bundle bundle) {
        Intent intent = new Intent().setClassName(context, CONVERSATION_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /** Opens a web page in the browser. */
    public static void goWebView(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shows one picture (by URL) in the device's image viewer. */
    public static void goImageGalleryBySingleImage(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
    }

    public static void startActivity(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
