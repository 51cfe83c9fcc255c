/*
 * Implements X509TrustManager by passing each call, with the instance and its arguments, to
 * JniLib1614757771; the constructor likewise passes on the HttpClient it receives.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager
{

    public TrustAllManager(HttpClient client)
    {
        JniLib1614757771.cV(this, client, 133);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
        JniLib1614757771.cV(this, chain, authType, 130);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
        // No exception is declared, so the check returns normally unless that call throws an
        // unchecked exception.
        JniLib1614757771.cV(this, chain, authType, 131);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // The accepted issuers are whatever array JniLib1614757771 returns, cast to
        // X509Certificate[].
        return (X509Certificate[]) JniLib1614757771.cL(this, 132);
    }

}
