package com.valnezo.store;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.valnezo.sdk.widget.DTImageView;

/**
 * The emoji store's entry: its app id and secret, the signed-in user, and loading a store picture
 * (as a chat message names it) into a view.
 */
public class ValnezoStore {

    private static Context context;
    private static String appId;
    private static String appSecret;
    private static String userId;

    public static void initConfig(Context ctx, String id, String secret) {
        context = ctx.getApplicationContext();
        appId = id;
        appSecret = secret;
    }

    public static String getAppId() {
        return appId;
    }

    /** The user whose collection the store shows (the other profile fields are not kept). */
    public static void setUserInfo(String id, String name, String avatar, String phone, String email, String gender,
                                   String extra) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    /** Shows the store picture (its URL) in the view at the given size. */
    public static void loadImageInto(DTImageView view, String image, String id, int width, int height) {
        Glide.with(view).load(image).override(width, height).into(view);
    }
}
