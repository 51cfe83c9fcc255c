package org.sytavik.wbpalmstar.plugin.uexemm.http;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** HTTPS connections, optionally presenting a PKCS#12 client certificate. */
public class Http {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static HttpsURLConnection getHttpsURLConnection(URL url) throws IOException {
        return (HttpsURLConnection) url.openConnection();
    }

    /** certPath is a file path or file:///android_asset/... */
    public static HttpsURLConnection getHttpsURLConnectionWithCert(URL url, String password, String certPath,
            Context context) throws Exception {
        char[] pwd = password == null ? new char[0] : password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = certPath.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(certPath.substring(ASSET_PREFIX.length()))
                : new FileInputStream(certPath)) {
            keyStore.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pwd);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsURLConnection connection = getHttpsURLConnection(url);
        connection.setSSLSocketFactory(ssl.getSocketFactory());
        return connection;
    }
}
