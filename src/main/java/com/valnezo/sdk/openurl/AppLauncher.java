/*
 * Opens an app link with an ACTION_VIEW intent, falls back to a store link, and reports which one
 * opened or that neither did.
 */
package com.valnezo.sdk.openurl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.valnezo.sdk.Analytics;

public class AppLauncher {
    public static void launchApp(Activity context, String url, String tagname, String tag) {
        if (url == null) return;
        String maketUrl= null;
        // The url packs two targets around the literal marker "dtappurldt": the part before it is
        // the app link and the part after it is the market link. Without the marker, only the app
        // link is set.
        String[] splitAppUrl = url.split("dtappurldt");
        String appUrl = null;
        if(splitAppUrl.length <= 0){
        } else if(splitAppUrl.length == 1) {
            appUrl = splitAppUrl[0];
        } else {
            appUrl = splitAppUrl[0];
            maketUrl = splitAppUrl[1];
        }
        
        try {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(appUrl)));
            Analytics.trackEvent(tagname,"open_suc","openapp", null, tag);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
             // This runs only when no activity handles the app link. Any other launch error is
             // printed and no event is sent.
             try {
                 context.startActivity(new Intent(
                         Intent.ACTION_VIEW, Uri.parse(maketUrl)));
                 Analytics.trackEvent(tagname,"open_suc","openapp_market", null, tag);
             }catch (Exception ee) {
                 e.printStackTrace();
                 Analytics.trackEvent(tagname,"open_fail","openapp", null, tag);
             }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
