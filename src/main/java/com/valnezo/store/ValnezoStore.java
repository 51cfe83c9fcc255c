package com.valnezo.store;

import android.content.Context;

import com.ixdetec.bqmmsdk.manager.SdkManager;
import com.valnezo.sdk.widget.DTImageView;

/**
 * The emoji store's entry: its app id and secret, the signed-in user, and loading a store picture
 * (as a chat message names it) into a view.
 */
public class ValnezoStore {

    private static String userId;

    public static void initConfig(Context ctx, String id, String secret) {
        SdkManager.getInstance().initConfig(ctx, id, secret);
    }

    /** The user whose collection the store shows (the other profile fields are not kept). */
    public static void setUserInfo(String id, String name, String avatar, String phone, String email, String gender,
                                   String extra) {
        userId = id;
    }

    /** Shows the store picture (its URL) in the view at the given size. */
    public static void loadImageInto(DTImageView view, String image, String id, int width, int height) {
        view.loadImage(image, id, width, height);
    }
}
