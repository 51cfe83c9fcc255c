/*
 * Sends one POST request with a JSON content type and returns the response body as a string,
 * decrypted with CipherUtil when a secret key is given. request builds and configures the
 * connection, writes the body, and reads the full response stream through readAll into the shared
 * 8 KB buffer. Its finally block closes the stream and disconnects. The connection and buffer are
 * instance fields, so one instance must not run two requests at the same time. isSuccess
 * separately checks a JSON reply for a "code" equal to "200".
 */
package com.megvii.apo.network;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.apo.util.CipherUtil;
import com.megvii.apo.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Sends an HTTP POST request and reads the response body.
 */
public final class HttpRequester {
	

	private String url;
	private String method;


	private HttpURLConnection connection;

	/**
	 * 2 * 60 * 1000 = 120000 ms, so both connect and read give up after two minutes.
	 */
	private int connectTimeout = 2 * 60 * 1000;

	private int readTimeout = 2 * 60 * 1000;
	byte[] buffer = new byte[8 * 1024];

	private Context context;

	public HttpRequester(Context context) {
		// Only the application context is kept, not the context that was passed in.
		this.context = context.getApplicationContext();
	}

	/**
	 * Posts the body to the url; if a secret key is given, the response is decrypted with it.
	 */
	public final String request(String url, String body, Map<String, String> headers, String secretKey) throws IOException {
		String result = null;
		InputStream is = null;
		try {
			this.method = "POST";
			this.url = url;
			HttpURLConnection conn;
			// An empty url skips the connection entirely, and request then returns null without
			// sending anything.
			if (!TextUtils.isEmpty(this.method) && !TextUtils.isEmpty(this.url)) {
				if (!this.method.equals("GET") && !this.method.equals("POST")) {
					this.method = "POST";
				}

				conn = (HttpURLConnection) new URL(this.url).openConnection();
				// The scheme test is case-sensitive; for https the connection is set to the
				// process-wide default socket factory and hostname verifier.
				if (this.url.startsWith("https")) {
					HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
					httpsURLConnection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
					httpsURLConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				}

				conn.setRequestMethod(this.method);
				conn.setDoInput(true);
				if ("POST".equals(this.method)) {
					conn.setDoOutput(true);
				}

				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(this.connectTimeout);
				conn.setReadTimeout(this.readTimeout);
				// These defaults are set before the caller's headers, so a caller header with the
				// same name replaces them.
				conn.setRequestProperty("Pragma", "no-cache");
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Content-Type", "application/json");

				if (headers != null && !headers.isEmpty()) {
					for (String key : headers.keySet()) {
						conn.setRequestProperty(key, headers.get(key));
					}
				}
			} else {
				conn = null;
			}
			this.connection = conn;
			if (this.connection == null) {
				is = null;
			} else {
				// With a null body nothing is written, and getInputStream alone sends the request.
				if (body == null) {
					is = this.connection.getInputStream();
				} else {
					BufferedOutputStream bufos = new BufferedOutputStream(this.connection.getOutputStream());
					// The body is encoded with the platform default charset.
					bufos.write(body.getBytes());
					bufos.flush();
					bufos.close();
					// getResponseCode sends the request and reads the status; for a status of 400
					// or above the getInputStream call below throws IOException, which leaves
					// request after the finally cleanup.
					LogUtil.log("net code : " + connection.getResponseCode());
					is = this.connection.getInputStream();
				}
			}
			if (is == null) {
				return result;
			}
			if (is == null) {
				result = null;
			} else {
				byte[] data = this.readAll(is);
				if (data == null) {
					result = null;
				} else {
					// A null or empty key returns the raw bytes as text; otherwise the key's
					// default-charset bytes are passed to CipherUtil.decrypt.
					if (!TextUtils.isEmpty(secretKey)) {
						byte[] decrypted = CipherUtil.decrypt(data, secretKey.getBytes());
						result = new String(decrypted);
					} else {
						result = new String(data);
					}
				}
			}
		} finally {
			// Close errors are only logged, so they never replace the result or an exception
			// already in flight.
			try {
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
					this.connection = null;
				}
			} catch (Throwable e2) {
				LogUtil.logError(e2);
			}
		}

		return result;
	}

	/**
	 * Copies until read returns -1; a 20000-byte body arrives in chunks of at most 8192, for
	 * example 8192, 8192 and 3616.
	 */
	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int count = -1; (count = in.read(buffer)) != -1;) {
			out.write(buffer, 0, count);
		}
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}

	/**
	 * Returns true only when the body parses as a JSON object whose "code" reads as the string
	 * "200"; a null body, bad JSON or a missing code is logged and gives false.
	 */
	public static boolean isSuccess(String body) {
		try {
			JSONObject json = new JSONObject(body);
			String code = json.getString("code");
			if (code.equals("200")) {
				return true;
			}
		} catch (Throwable e) {
			LogUtil.logError(e);
		}
		return false;
	}

}
