package org.sytavik.wbpalmstar.plugin.uexappstoremgr.contantprovider;

import android.content.Context;
import android.content.SharedPreferences;

/** The container's shared sign-in: user, password and token ("" each when none is kept). */
public class GSharePre {

    private final SharedPreferences sp;

    private GSharePre(Context context) {
        sp = context.getSharedPreferences("GSharePre", Context.MODE_PRIVATE);
    }

    public static GSharePre get(Context context) {
        return new GSharePre(context);
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public String getUserPsw() {
        return sp.getString("userPsw", "");
    }

    public String getToken() {
        return sp.getString("token", "");
    }
}
