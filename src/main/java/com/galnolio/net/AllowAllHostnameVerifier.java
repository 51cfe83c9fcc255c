/*
 * Implements HostnameVerifier by handing the instance, the host name and the SSL session to
 * JniLib1614757771 and returning its boolean unchanged.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier
{

    public AllowAllHostnameVerifier(HttpClient client)
    {
        JniLib1614757771.cV(this, client, 146);
    }

    @Override
    public boolean verify(String str, SSLSession session)
    {
        return JniLib1614757771.cZ(this, str, session, 145);
    }

}
