package com.solviza.tim.hxy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;

/**
 * Opens the IM screens. A context that is not an activity (the application) starts them in a new
 * task. A fragment screen runs in FragmentContainerActivity; screens are named by class name, as
 * the manifest names them.
 */
public class IntentManager {

    private static final String CONVERSATION_ACTIVITY = "com.solviza.tim.hxy.ui.conversation.ConversationActivity";
    private static final String CHATTING_ACTIVITY = "com.solviza.tim.hxy.ui.chat.ChattingActivity";
    private static final String CONTACTS_INFO_FRAGMENT = "com.solviza.tim.hxy.ui.contacts.ContactsInfoFragment";
    private static final String CONTACTS_CARD_FRAGMENT = "com.solviza.tim.hxy.ui.contacts.ContactsCardFragment";

    public static void goFragment(Context context, Class<?> fragment) {
        goFragment(context, fragment, null);
    }

    /** Opens a fragment screen; the bundle becomes its arguments. */
    public static void goFragment(Context context, Class<?> fragment, Bundle bundle) {
        goFragment(context, fragment.getName(), bundle);
    }

    /** Opens a fragment screen named by class name. */
    public static void goFragment(Context context, String fragment, Bundle bundle) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, fragment);
        start(context, intent);
    }

    /** Opens the chat with a peer or group ("recipients") and its name ("contact_user"). */
    public static void goChattingActivity(Context context, String recipients, String name) {
        goChattingActivity(context, recipients, name, null, null);
    }

    /** Opens the chat at one of its messages. */
    public static void goChattingActivity(Context context, String recipients, String name, String msgId) {
        goChattingActivity(context, recipients, name, msgId, null);
    }

    /** Opens the chat at one of its messages, marking the keyword that found it. */
    public static void goChattingActivity(Context context, String recipients, String name, String msgId,
                                          String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("recipients", recipients);
        bundle.putString("contact_user", name);
        if (msgId != null) {
            bundle.putString("select_msg_id", msgId);
            bundle.putString("select_keyword", keyword);
        }
        goChattingActivity(context, bundle);
    }

    /** Opens the chat the bundle names (again on top, with the new extras). */
    public static void goChattingActivity(Context context, Bundle bundle) {
        Intent intent = new Intent().setClassName(context, CHATTING_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        start(context, intent);
    }

    /** Opens a chat member's profile (IM user id and name). */
    public static void goContactsInfoFragment(Context context, String imUserId, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("imUserId", imUserId);
        bundle.putString("name", name);
        goFragment(context, CONTACTS_INFO_FRAGMENT, bundle);
    }

    /** Opens an organisation member's card. */
    public static void goContactsInfoFragment(Context context, OrgMember orgMember) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orgMember", orgMember);
        goFragment(context, CONTACTS_CARD_FRAGMENT, bundle);
    }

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

    /** Shows one picture (by URL, or a local one by its content uri) in the device's image viewer. */
    public static void goImageGalleryBySingleImage(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Shows the picture of a stored message ("image_urls_id") in the device's image viewer. */
    public static void goImageGalleryActivity(Context context, Bundle bundle) {
        ECMessage msg = IMessageSqlManager.getMsg(bundle.getString("image_urls_id"));
        if (msg != null && msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            String local = body.getLocalUrl();
            goImageGalleryBySingleImage(context, TextUtils.isEmpty(local) ? body.getRemoteUrl()
                    : FileProvider.getUriForFile(context, ImManager.getFileProviderAuthority(), new File(local)).toString());
        }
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
