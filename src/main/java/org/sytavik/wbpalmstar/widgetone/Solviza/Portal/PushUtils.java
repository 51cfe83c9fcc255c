/*
 * Turns a PushResultBase into JSON with a new Gson instance, logs it, and returns the text that
 * the page callbacks embed.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import android.util.Log;

import com.google.gson.Gson;

public class PushUtils {
    public static String makeJSONWithObject(PushResultBase pushResultBase){
        Gson gson = new Gson();
        String pushJson = gson.toJson(pushResultBase);
        Log.d("PushUtil","pushJson = "+pushJson);
        return pushJson;
    }
}
