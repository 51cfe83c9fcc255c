/*
 * Starts WebActivity on the given address for a result; requestCode comes back in
 * onActivityResult, with AUTHTYPE data or none.
 */
package com.garvotor.epassbase.view;

import android.app.Activity;
import android.content.Intent;

public class WebUtils {
    public static void gotoWebPage(Activity activity, String url,int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.INTO_PAGE_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }
}
