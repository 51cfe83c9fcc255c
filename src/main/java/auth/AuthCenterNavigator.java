/*
 * Opens the auth center's authenticate page in the SDK web view, building a token/openid query
 * from the stored login URL and app id plus device details, and hands the request code to
 * WebUtils.gotoWebPage.
 */
package auth;

import android.app.Activity;
import android.os.Build;

import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.view.WebUtils;

public class AuthCenterNavigator {

    public static final AuthCenterNavigator instance = new AuthCenterNavigator();

    public static AuthCenterNavigator getInstance() {
        return instance;
    }

    public void gotoAuthCenter(Activity activity, int requestCode) {
        String loginUrl = (String) SPUtils.get(activity, "bambooclound_login_url", "");
        String appid = (String) SPUtils.get(activity, "bambooclound_app_id", "");
        // "".contains(x) is true only when x is empty, so this returns silently when either
        // preference is unset; a null value would throw NullPointerException instead.
        if ("".contains(loginUrl) || "".contains(appid))
            return;
        // deviceNo is filled from the SDK device id and deviceHostName from Build.BRAND.
        String urlStr =  loginUrl +
                "authCenter/authenticate?" +
                "response_type=token&" +
                "state=1&" +
                "redirect_uri=1&client_id=" +
                appid + "&scope=openid&deviceNo=" + EpassUtils.get().getDeviceID(activity)
                + "&deviceHostName=" + Build.BRAND + "&source=eztsdk";
        WebUtils.gotoWebPage(activity, urlStr, requestCode);
    }
}
