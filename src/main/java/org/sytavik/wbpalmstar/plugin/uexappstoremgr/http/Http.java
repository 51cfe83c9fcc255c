package org.sytavik.wbpalmstar.plugin.uexappstoremgr.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/** HTTPS with the widget's client certificate: EMM's connection does it. */
public class Http {

    public static HttpURLConnection getHttpsURLConnectionWithCert(URL url, String password, String certPath,
            Context context) throws Exception {
        return org.sytavik.wbpalmstar.plugin.uexemm.http.Http.getHttpsURLConnectionWithCert(url, password, certPath, context);
    }
}
