/*
 * Sends one HTTP or HTTPS request with a configured timeout and returns the response body as
 * bytes, or null on any failure. sendRequest picks GET or POST by whether a body is given,
 * installs a TLS socket factory on HTTPS connections (the nested TlsSocketFactory on API 19 and
 * below) and reads the body only for status 200. The static instance field and getInstance expose
 * a shared object; the constructor and most socket-factory methods hand their arguments to
 * JniLib1614757771.
 */
package com.galnolio.net;

import android.content.Context;
import android.os.Build;

import com.misarel.andJni.JniLib1614757771;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpClient
{

    public static volatile HttpClient instance;
    /**
     * Milliseconds, used for both connect and read timeouts and also written into the process-wide
     * defaults on every request.
     */
    public int                        timeout;
    public TrustManager[]             trustManagers;
    public Context                    context;


    /**
     * Returns null when the URL cannot be opened, when the status is not 200, or when any
     * exception occurs; a non-null requestBody makes the call a POST.
     */
    public byte[] sendRequest(String hashUrl, byte[] requestBody)
    {
        byte[] responseBody = null;

        boolean postMethod = false;
        if (requestBody != null)
        {
            postMethod = true;
        }

        InputStream is = null;
        OutputStream os = null;
        try
        {
            String data = "GET";
            if (postMethod)
            {
                data = "POST";
            }

            String requestInfo = "hash url is: " + hashUrl + " data:[" + data + "] timeout:" + ((int) timeout / 1000);

            HttpURLConnection httpConn = null;
            URL url;
            // These are JVM-wide system properties, so each call changes the default timeouts for
            // every URLConnection in the process, not just this one.
            System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(this.timeout));
            System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(this.timeout));
            try
            {
                url = new URL(hashUrl);
                httpConn = (HttpURLConnection) url.openConnection();
            }
            catch (Exception e)
            {
                String createError = "http instance create error " + e.getMessage();
                return responseBody;
            }

            if (httpConn instanceof HttpsURLConnection)
            {
                SSLSocketFactory sf = null;
                // On API 19 and below a TlsSocketFactory with null trust managers is used; newer
                // releases get a TLS context initialized with the platform default key and trust
                // managers.
                if (Build.VERSION.SDK_INT <= 19)
                {
                    sf = new TlsSocketFactory(null);
                }
                else
                {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    sf = sslContext.getSocketFactory();
                }

                ((HttpsURLConnection) httpConn).setSSLSocketFactory(sf);
            }

            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setConnectTimeout(this.timeout);
            httpConn.setReadTimeout(this.timeout);
            // Asks the server to close the connection after the response instead of keeping it
            // alive for reuse.
            httpConn.setRequestProperty("Connection", "close");
            if (!postMethod)
            {
                httpConn.setRequestMethod("GET");
            }
            else
            {

                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                // The header carries the body's byte count, which is written in one piece below.
                httpConn.setRequestProperty("Content-Length", requestBody.length + "");
                httpConn.setRequestProperty("Content-Type", "application/text");
                httpConn.setRequestProperty("Charset", "UTF-8");
                os = httpConn.getOutputStream();
                os.write(requestBody);
            }

            // Only exactly 200 yields a body; other codes, 201 and 204 included, leave the result
            // null.
            if (200 == httpConn.getResponseCode())
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                is = httpConn.getInputStream();
                byte[] buffer = new byte[1024];
                // Copies the stream in 1024-byte reads until read returns -1.
                for (int len = 0; (len = is.read(buffer, 0, buffer.length)) != -1;)
                {
                    out.write(buffer, 0, len);
                }
                responseBody = out.toByteArray();
            }
            else
            {
                String failure = "Request " + url + " FAILED. error code : "
                        + httpConn.getResponseCode();
            }

        }
        catch (Exception e)
        {
            // any failure leaves the result null
        }
        finally
        {
            // Runs on every path; an IOException while closing is ignored and the result stays as
            // already set.
            try
            {
                if (os != null)
                {
                    os.close();
                }
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException ioe)
            {
            }

        }

        return responseBody;
    }


    public HttpClient(int timeout, Context context)
    {
        JniLib1614757771.cV(this, timeout, context, 143);
    }


    /**
     * Synchronized on the HttpClient class; returns the object JniLib1614757771 gives back, cast
     * to HttpClient.
     */
    public static synchronized HttpClient getInstance()
    {
        return (HttpClient) JniLib1614757771.cL(144);
    }

    /**
     * Inner, non-static class, so it needs an enclosing HttpClient instance; it holds a TLS socket
     * factory as delegate, and its overrides pass their arguments to JniLib1614757771.
     */
    public class TlsSocketFactory extends SSLSocketFactory
    {

        public SSLSocketFactory delegate;


        /**
         * A null trustManagers array makes SSLContext.init use the installed default trust
         * managers, and the null SecureRandom selects the default randomness source.
         */
        public TlsSocketFactory(TrustManager[] trustManagers)
                throws KeyManagementException, NoSuchAlgorithmException
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            this.delegate = sslContext.getSocketFactory();
        }


        @Override
        public String[] getDefaultCipherSuites()
        {
            return (String[]) JniLib1614757771.cL(this, 141);
        }


        @Override
        public String[] getSupportedCipherSuites()
        {
            return (String[]) JniLib1614757771.cL(this, 142);
        }


        public final Socket wrapSocket(Socket socket)
        {
            return (Socket) JniLib1614757771.cL(this, socket, 134);
        }


        @Override
        public Socket createSocket()
        {
            return (Socket) JniLib1614757771.cL(this, 135);
        }


        @Override
        public Socket createSocket(Socket socket, String s, int i, boolean flag)
        {
            return (Socket) JniLib1614757771.cL(this, socket, s, i, flag, 140);
        }


        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress address2, int port2)
        {
            return (Socket) JniLib1614757771.cL(this, address, port, address2, port2, 139);
        }


        @Override
        public Socket createSocket(InetAddress host, int port)
        {
            return (Socket) JniLib1614757771.cL(this, host, port, 138);
        }


        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        {
            return (Socket) JniLib1614757771.cL(this, host, port, localHost, localPort, 137);
        }


        @Override
        public Socket createSocket(String host, int port)
        {
            return (Socket) JniLib1614757771.cL(this, host, port, 136);
        }
    }

}
