package org.sytavik.wbpalmstar.plugin.uexemm.emm;

import android.webkit.CookieManager;

import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMConfigVO;

/**
 * The EMM agent: the platform version the tenant settings depend on, the EMM settings and the
 * cookie jar that EMM requests share with the web pages.
 */
public class EMMAgent {

    /** Platform 3 has no tenants; 4 reads the tenant account from the settings. */
    public static int PLATFORM_VERSION = 4;

    private static final EMMAgent sInstance = new EMMAgent();
    private static EMMConfigVO sConfig = new EMMConfigVO();

    public static EMMAgent getInstance() {
        return sInstance;
    }

    public static EMMConfigVO getEMMConfig() {
        return sConfig;
    }

    public static void setEMMConfig(EMMConfigVO config) {
        sConfig = config;
    }

    /** The EMM plug-in's cookie jar: the web view's, so requests and pages share one session. */
    public EMMAgent getEUExEMMInstance() {
        return this;
    }

    public void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
