package com.solviza.tim.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.solviza.tim.core.ClientUser;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.io.File;

/**
 * The IM module's application state: its context, the signed-in user (also cached as JSON) and a
 * few values kept on the device (push tokens under "xiaomi"/"huawei").
 */
public class CCPAppManager {

    private static final String PREFS = "ccp_app_manager";
    private static final String KEY_CLIENT_USER = "client_user";

    public static final FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();

    private static Context context;
    private static ClientUser clientUser;

    public static Context getContext() {
        return context != null ? context : ImManager.getApp();
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The signed-in user; null when nobody is signed in. */
    public static ClientUser getClientUser() {
        return clientUser;
    }

    public static void setClientUser(ClientUser user) {
        clientUser = user;
    }

    /** Keeps the user's JSON form on the device (null removes it). */
    public static void cacheClientUser(String json) {
        prefs().edit().putString(KEY_CLIENT_USER, json).apply();
    }

    public static String getUserId() {
        return clientUser == null ? null : clientUser.getUserId();
    }

    public static String getUserName() {
        return clientUser == null ? null : clientUser.getUserName();
    }

    public static void setPversion(int version) {
        if (clientUser != null) {
            clientUser.setpVersion(version);
            cacheClientUser(clientUser.toString());
        }
    }

    /** A value kept on the device (e.g. a push token); null when none. */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Opens a local file in an app that shows its kind. */
    /** Opens the chat with a peer or group. */
    public static void startChattingAction(Context ctx, String sessionId, String name) {
        IntentManager.goChattingActivity(ctx, sessionId, name);
    }

    public static void doViewFilePrevieIntent(Context ctx, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(ctx, ImManager.getFileProviderAuthority(), file);
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Tells the open group screens that a member was added. */
    public static void sendAddBR(ECGroupMember member) {
        Intent intent = new Intent(IMChattingHelper.INTENT_ACTION_ADD_GROUP_MEMBER);
        intent.putExtra("group_id", member.getBelong());
        intent.putExtra("member", member.getVoipAccount());
        getContext().sendBroadcast(intent);
    }

    /** Tells the open group screens that the group's owner changed. */
    public static void sendChangeAdminBR() {
        getContext().sendBroadcast(new Intent(IMChattingHelper.INTENT_ACTION_CHANGE_ADMIN));
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
