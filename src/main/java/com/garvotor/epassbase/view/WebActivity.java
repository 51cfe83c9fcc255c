/*
 * Shows a web page in a WebView and returns an authentication result to the activity that started
 * it. onCreate reads the address, configures the WebView, attaches the "android" bridge and loads
 * the page. Later navigation passes through shouldOverrideUrlLoading, which adds or removes the
 * bridge by host before each load. The activity ends with RESULT_OK either when an epassbam7
 * address is opened or when page script calls jsCallBackApp.
 */
package com.garvotor.epassbase.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.bean.JsCallAndroidResult;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

public class WebActivity extends Activity {
    public static final String INTO_PAGE_URL = "INTO_PAGE_URL";
    /**
     * Also the reference host for deciding which later pages keep the bridge; null when the extra
     * was absent.
     */
    public String mUrl; //访问地址
    public WebView mWebView;
    /**
     * Shared cookie store; onCreate sets it before initWebSettings, which uses it.
     */
    public CookieManager mCookieManager;

    /**
     * Registers a new JsInteration under the name "android", replacing any object already
     * registered under that name.
     */
    private void initJsCall() {
        mWebView.addJavascriptInterface(new JsInteration(), "android");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false); //显示与隐藏放大缩小按钮

        settings.setAppCacheEnabled(false); //设置启用或禁用应用程序缓存api
        settings.setJavaScriptEnabled(true);      //设置是否加载JavaScript脚本。
        settings.setBlockNetworkImage(false); //是否禁止加载网络图片，或者允许加载图片。
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mCookieManager.setAcceptThirdPartyCookies(mWebView, true);
        // Downloads are not saved here; the address is handed to any app that can view it, such as
        // a browser.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding with it.
                handler.cancel();
            }

            /**
             * 拦截页面跳转：epassbam7 协议时返回认证类型，其他地址在当前页面加载；只有同一主机的页面能调用 android 接口。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.getInstance().d( "url：" + request.getUrl());
                if ("epassbam7".equals(request.getUrl().getScheme())) {
                    String value = request.getUrl().getPath() ;
                    Intent intentBack = new Intent();
                    intentBack.putExtra("AUTHTYPE", value.substring(1));
                    // The AUTHTYPE extra is what tells the caller this outcome apart from
                    // jsCallBackApp, which returns RESULT_OK with no data.
                    setResult(Activity.RESULT_OK, intentBack);
                    finish();//返回
                }else {
                    // The "android" bridge is kept only for pages on the host of the given address;
                    // a change to it takes effect with the page loaded next.
                    if (mUrl != null && request.getUrl().getHost() != null
                            && request.getUrl().getHost().equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
                        initJsCall();
                    } else {
                        mWebView.removeJavascriptInterface("android");
                    }
                    // The address is loaded here and true is returned, so the WebView never loads
                    // it on its own and the bridge is settled first.
                    mWebView.loadUrl(request.getUrl().toString());
                }
                return true;
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        mWebView = findViewById(R.id.webView);
        Intent intoIntent = getIntent();
        mUrl = intoIntent.getStringExtra(INTO_PAGE_URL);
        mCookieManager = CookieManager.getInstance();
        initWebSettings();
        // The starting page always gets the bridge, without the host check applied to later pages.
        initJsCall();
        if(mUrl != null && !mUrl.isEmpty()){
            LogUtil.getInstance().d( "intoIntent：" + mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    class JsInteration {
        public JsInteration() {
        }

        @JavascriptInterface
        public void jsCallBackApp(String jsResult) {
            LogUtil.getInstance().d( "jsCallBackApp");
            // fastjson maps jsResult onto the bean. EpassSelfSDK.logout later reads the
            // H5_LOGIN_USK value stored below.
            JsCallAndroidResult jsCallAndroidResult = JSON.parseObject(jsResult, JsCallAndroidResult.class);
            //记录认证信息
            SPUtils.put(WebActivity.this,"bambooclound_HEADER_AUTHORIZATION", jsCallAndroidResult.getHeaderAuthorization());
            SPUtils.put(WebActivity.this,"H5_LOGIN_USK", jsCallAndroidResult.getUsk());
            SPUtils.put(WebActivity.this,"H5_LOGIN_NAME", jsCallAndroidResult.getLoginName());
            SPUtils.put(WebActivity.this,"H5_USER_ID", jsCallAndroidResult.getUserId());
            //返回给上级
            setResult(Activity.RESULT_OK);
            finish();//返回
        }

    }
}
