package com.garvotor.epassbase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity open(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra(WebActivity.INTO_PAGE_URL, url)).setup().get();
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void h5LoginPageKeepsTheSessionThatThePageHandsBack() throws Exception {
        Activity host = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        EpassAuthSDK.Builder().gotoH5LoginPage(host, 7);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        String url = started.getStringExtra(WebActivity.INTO_PAGE_URL);
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/authCenter/authenticate?response_type=token&state=1&redirect_uri=1&client_id=oa-prod-iam&"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        ShadowWebView view = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals(url, view.getLastLoadedUrl());
        Object js = view.getJavascriptInterface("android");
        Method callBack = js.getClass().getMethod("jsCallBackApp", String.class);
        callBack.setAccessible(true);
        callBack.invoke(js, "{\"headerAuthorization\":\"Bearer t\",\"usk\":\"k\",\"loginName\":\"alice\",\"userId\":\"u1001\"}");
        assertEquals("k", SPUtils.get(app, "H5_LOGIN_USK", ""));
        assertEquals("u1001", SPUtils.get(app, "H5_USER_ID", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEpassbam7LinkReturnsTheAuthTypeAndOtherLinksOpenInThePage() {
        WebActivity page = open("http://127.0.0.1:18081/apps/oa-mail");
        WebView webView = page.findViewById(R.id.webView);
        ShadowWebView view = shadowOf(webView);
        view.getWebViewClient().shouldOverrideUrlLoading(webView, request("http://127.0.0.1:18081/next"));
        assertEquals("http://127.0.0.1:18081/next", view.getLastLoadedUrl());
        view.getWebViewClient().shouldOverrideUrlLoading(webView, request("epassbam7://auth/appFace"));
        assertEquals("appFace", shadowOf(page).getResultIntent().getStringExtra("AUTHTYPE"));
        assertTrue(page.isFinishing());
    }
}
