/*
 * Sends HTTP and HTTPS requests for the plugin and returns either the response body with its
 * status code or a downloaded file. Each public entry point wraps its payload in an
 * HttpRequrstInputVO and then calls getHttpURLConnection, which chooses a plain or
 * certificate-backed connection from the static certificate settings. It next calls
 * setHttpRequestConfig, which sets headers, connects and writes the body, and only then reads the
 * response. Cookies are read from and stored into the EMMAgent's instance, keyed by URL, so one
 * response's cookies go out with later requests to that URL. The certificate setters must run
 * before the HTTPS requests that rely on them, and every value getHttpURLConnection returns is
 * kept in a static list until close runs.
 */
package org.sytavik.wbpalmstar.plugin.uexemm.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexemm.emm.EMMAgent;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.HttpRequestHeadVO;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.HttpRequrstInputVO;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.HttpRequrstResultVO;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.InputStreamUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.LanguageUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.SafetyVerify;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.AppCanCertVO;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMWWidgetData;

public class EMMHttpURLConnection {
	
	/**
	 * Set together by setCertificate; when mIsCertificate is true, HTTPS connections without CA
	 * authentication are built from the certificate at mPath with password mPassWord.
	 */
	private static boolean mIsCertificate = false;
	private static String mPassWord = null;
	private static String mPath = null;
	
	/**
	 * Each return value of getHttpURLConnection is appended here, and only close empties the list.
	 */
	private static List<HttpURLConnection> httpURLConnections = new ArrayList<HttpURLConnection>();
	
	/**
	 * Certificate path and password used when a request asks for CA authentication; while it is
	 * null, such requests get no connection at all.
	 */
	private static AppCanCertVO mCertInfo = null;
	
	/**
	 * Builds key=value pairs joined by &, percent-encoding both sides with no extra allowed
	 * characters; empty values become the literal default, so {"a":"x y","b":""} is sent as
	 * a=x%20y&b=default.
	 */
	private static void writeFormByUriEncode(PrintWriter writer, JSONObject json) {
		Iterator<String> it = json.keys();
		StringBuffer sbBuffer = new StringBuffer();
		while (it.hasNext()) {
			String key = it.next();
			String value = json.optString(key);
			if (TextUtils.isEmpty(value)) {
				value = "default";
			}
			sbBuffer.append(uriEncode(key, "")).append("=").append(uriEncode(value, "")).append("&");
		}
		// Drops the trailing & left by the loop; the length check lets an empty object write an
		// empty body.
		int strLen = sbBuffer.length();
		if (strLen >= 1) {
			sbBuffer.deleteCharAt(strLen - 1);
		}
		// Closing the PrintWriter also closes the connection's output stream, so nothing more can
		// be written after this method returns.
		writer.append(sbBuffer.toString());
		writer.flush();
		writer.close();
	}
	
	/**
	 * setRequestProperty replaces any earlier value with the same name, while addRequestProperty
	 * appends. The same verify code goes out under two header names, and the stored cookie for
	 * this URL is attached.
	 */
	private static void addHttpURLConnectionHeader(Context context, EMMWWidgetData wData, HttpURLConnection httpConnection, String urlStr, String contentType, String userAgent, HttpRequestHeadVO headVO){
		httpConnection.addRequestProperty("Accept", "*/*");
		// The float concatenates as 1.0, giving a value of the form <language>;q=1.0.
		httpConnection.addRequestProperty("Accept-Language", LanguageUtils.getLanguage(context) + ";q=" + 1.0f);
		if (!TextUtils.isEmpty(userAgent)) {
			httpConnection.addRequestProperty("User-Agent", userAgent);
		}
		if(wData != null){
			httpConnection.setRequestProperty("channel", wData.m_channelCode);
			httpConnection.setRequestProperty("varifyApp", SafetyVerify.getAppVerifyCode(wData));
			httpConnection.setRequestProperty("appverify", SafetyVerify.getAppVerifyCode(wData));
			httpConnection.setRequestProperty("x-mas-app-id", wData.m_appId);
		}
		// Looked up by the raw, unencoded URL string, which is the same key handleCookie stores
		// under.
		String cookie = getCookie(urlStr);
		if (!TextUtils.isEmpty(cookie)) {
			httpConnection.setRequestProperty("Cookie", cookie);
		}
		if(!TextUtils.isEmpty(contentType)){
		    httpConnection.setRequestProperty("Content-Type", contentType);
		}
		if(headVO != null){
			if(!TextUtils.isEmpty(headVO.jwtkey)){
				httpConnection.setRequestProperty("jwtKey", headVO.jwtkey);
			}
			if(!TextUtils.isEmpty(headVO.userId)){
				httpConnection.setRequestProperty("userId", headVO.userId);
			}
		}
	}
	
	/**
	 * Must run before getResponseCode because it connects and writes the body; any exception is
	 * logged and swallowed, so the caller still tries to read a response.
	 */
	private static void setHttpRequestConfig(Context context, EMMWWidgetData wData, String urlStr, HttpURLConnection httpConnection, 
			HttpRequrstInputVO inputVO, String requestMethod, String userAgent, HttpRequestHeadVO headVO){
		String contentType = inputVO.getContentType();
		addHttpURLConnectionHeader(context, wData, httpConnection, urlStr, contentType, userAgent, headVO);
		PrintWriter writer = null;
		OutputStream outputStream = null;
		String data = "";
		// only header names are logged, values may carry cookies and tokens
		LogUtils.logDebugO("httpRequest header:" + httpConnection.getRequestProperties().keySet().toString());
		try {
			// The method and the doOutput flag must be set before connect, after which
			// HttpURLConnection rejects changes; output is enabled only when there is a JSON
			// object or a non-empty string payload.
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestMethod(requestMethod);
			httpConnection.setDoOutput(inputVO.getDataJson() != null || !TextUtils.isEmpty(inputVO.getDataStr()));
			httpConnection.connect();
			if(inputVO.getDataJson() != null || !TextUtils.isEmpty(inputVO.getDataStr())){
				outputStream = httpConnection.getOutputStream();
				// For form bodies only the JSON object is used; getDataStr is ignored here.
				if ("application/x-www-form-urlencoded".equals(contentType)) {
					JSONObject dataJson = inputVO.getDataJson();
					writer = new PrintWriter(new OutputStreamWriter(outputStream,"utf-8"));
					if(dataJson != null){
						writeFormByUriEncode(writer, inputVO.getDataJson());
						data = dataJson.toString();
					}
				} else {
					// The string payload wins unless it is empty and a JSON object exists: with
					// JSON {"k":1} and string "" the body is {"k":1}, with string abc it is abc.
					// getBytes() uses the platform default charset.
					data = (inputVO.getDataJson() != null && TextUtils.isEmpty(inputVO.getDataStr())) ? inputVO.getDataJson().toString() : inputVO.getDataStr();
					if(!TextUtils.isEmpty(data)){
						byte[] buffer = data.getBytes();
						outputStream.write(buffer, 0, buffer.length);
						outputStream.flush();
					}
				}
			}
			// For form posts this logs the JSON text, not the encoded form that was sent.
			LogUtils.logDebugO("httpRequest data:" + data);
		} catch (Exception e) {
			LogUtils.oe("sendHttpRequest:" + urlStr + ":", e);
			e.printStackTrace();
		} finally{
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(writer != null){
				writer.close();
			}
		}
	}
	
	/**发送二进制的http post请求
	 */
	public static HttpRequrstResultVO sendPostRequestByStream(Context mCtx, EMMWWidgetData wData, String urlStr, String data){
		// The string becomes the raw body under the octet-stream type, without CA authentication.
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO("application/octet-stream", data, null);
		return sendHttpRequest(mCtx, wData, urlStr, inputVO, "POST", null, false, null);
	}
	
	/**发送form表单格式的http post请求
	 */
	public static HttpRequrstResultVO sendPostRequestByFrom(Context mCtx, EMMWWidgetData wData, String urlStr, JSONObject jsonData, boolean isCaAuth){
		// An empty string payload leaves the JSON object as the only body source.
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO("application/x-www-form-urlencoded", "", jsonData);
		return sendHttpRequest(mCtx, wData, urlStr, inputVO, "POST", null, isCaAuth, null);
	}
	
	public static HttpRequrstResultVO sendPostRequestByFrom(Context mCtx, EMMWWidgetData wData, String urlStr, JSONObject jsonData, boolean isCaAuth, HttpRequestHeadVO headVO){
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO("application/x-www-form-urlencoded", "", jsonData);
		return sendHttpRequest(mCtx, wData, urlStr, inputVO, "POST", null, isCaAuth, headVO);
	}
	
	/**
	 * 发送http get请求
	 */
	public static HttpRequrstResultVO sendGetRequest(Context mCtx, EMMWWidgetData wData, String urlStr) {
		// An empty content type means no Content-Type header, and with no payload no body is
		// written.
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO("", "", null);
		return sendHttpRequest(mCtx, wData, urlStr, inputVO, "GET", null, false, null);
	}
	
	public static HttpRequrstResultVO sendGetRequest(Context mCtx, EMMWWidgetData wData, String urlStr, String userAgent) {
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO("", "", null);
		return sendHttpRequest(mCtx, wData, urlStr, inputVO, "GET", userAgent, false, null);
	}

	/**
	 * Always returns a non-null result. If no connection could be opened, the code stays -1 and
	 * the body stays empty.
	 */
	private static HttpRequrstResultVO sendHttpRequest(Context mCtx, EMMWWidgetData wData, String urlStr, HttpRequrstInputVO inputVO, String requestMethod, String userAgent,
			boolean isCaAuth, HttpRequestHeadVO headVO) {
		LogUtils.logDebugO("sendHttpRequest url:" + urlStr);
		HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		String resultStr = "";
		int responseCode = -1;
		// 40 * 1000 = 40000 ms, used for both the connect and read timeouts.
		httpConnection = getHttpURLConnection(mCtx, urlStr, 40 * 1000, isCaAuth);
		HttpRequrstResultVO result = new HttpRequrstResultVO();
		if (httpConnection != null) {
			setHttpRequestConfig(mCtx, wData, urlStr, httpConnection, inputVO, requestMethod, userAgent, headVO);
			try {
				responseCode = httpConnection.getResponseCode();
				LogUtils.logDebugO("responseCode = " + responseCode + " url:" + urlStr);
				// getInputStream throws for 4xx and 5xx statuses, so such replies reach the catch
				// with the code already set, an empty body and no cookies stored.
				inputStream = httpConnection.getInputStream();
				resultStr = InputStreamUtils.InputStreamTOString(inputStream);
				LogUtils.logDebugO(" res:" + resultStr + " url:" + urlStr);
				handleCookie(mCtx, urlStr, httpConnection.getHeaderFields());
			} catch (Exception e) {
				LogUtils.oe("sendHttpRequest:" + urlStr + ":", e);
				e.printStackTrace();
			} finally {
				// Set in finally so the result records whatever was reached before a failure.
				result.setResult(resultStr);
				result.setResponseCode(responseCode);
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtils.logError("sendHttpRequest get HttpRequrstResult error：" + urlStr);
		}

		return result;
	}
	
	/**
	 * 得到网络文件
	 */
	public static boolean getNetworkFile(Context mCtx, EMMWWidgetData wData, String urlStr, String requestMethod, File file) {
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO("", "", null);
		return downLoadFile(mCtx, wData, urlStr, inputVO, requestMethod, file);
	}
	
	public static boolean getNetworkFile(Context mCtx, EMMWWidgetData wData, String urlStr, JSONObject jsonData, String contentType, String requestMethod, File file) {
		HttpRequrstInputVO inputVO = new HttpRequrstInputVO(contentType, "", jsonData);
		return downLoadFile(mCtx, wData, urlStr, inputVO, requestMethod, file);
	}
	
	/**
	 * Never uses CA authentication. Returns true only when the status is 2xx and at least one byte
	 * was saved to the file.
	 */
	private static boolean downLoadFile(Context mCtx, EMMWWidgetData wData, String urlStr, HttpRequrstInputVO inputVO, String requestMethod, File file){
		LogUtils.logDebugO("getGetFileData url:" + urlStr);
		HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		boolean isSuccess = false;
		httpConnection = getHttpURLConnection(mCtx, urlStr, 40 * 1000, false);
		if (httpConnection == null) {
			LogUtils.logError("downLoadFile get HttpURLConnection error：" + urlStr);
			return false;
		}
		setHttpRequestConfig(mCtx, wData, urlStr, httpConnection, inputVO, requestMethod, null, null);

		try {
			int responseCode = httpConnection.getResponseCode();
			LogUtils.logDebugO("responseCode = " + responseCode);
			// A 204 reply enters this branch, but saveInputStreamToFile then reports false because
			// zero bytes arrive.
			if (responseCode >= 200 && responseCode < 300) {
				inputStream = httpConnection.getInputStream();
				isSuccess = saveInputStreamToFile(inputStream, file);
			}
			// Cookies are stored for any status, not only for successful downloads.
			handleCookie(mCtx, urlStr, httpConnection.getHeaderFields());
		} catch (Exception e) {
			LogUtils.logDebugO("sendPostJsonData Exception：" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				httpConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * FileOutputStream creates or truncates the file, and bytes are copied in chunks of up to
	 * 4096. A 10000-byte body might arrive as 4096, 4096 and 1808 bytes, and only a positive total
	 * counts as success.
	 */
	private static boolean saveInputStreamToFile(InputStream ins, File file){
		OutputStream os = null;
		long fileSize = 0L;
		boolean isSuccess = false;
		try {
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = ins.read(buffer, 0, buffer.length)) != -1) {
				fileSize += len;
				os.write(buffer, 0, len);
			}
			os.flush();
			if(fileSize > 0){
				isSuccess = true;
			}else{
				LogUtils.logDebugO("getGetFileData fileSize=" + fileSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Every value under the Set-Cookie, Set-Cookie2, Cookie and Cookie2 response headers is stored
	 * against the request URL, with each header name matched exactly.
	 */
	private static void handleCookie(Context context, String urlStr, Map<String, List<String>> headers) {
		if (headers != null) {
			List<String> setCookies = headers.get("Set-Cookie");
			if (setCookies != null) {
				for (String v : setCookies) {
					setCookie(urlStr, v);
				}
			}

			List<String> setCookies2 = headers.get("Set-Cookie2");
			if (setCookies2 != null) {
				for (String v : setCookies2) {
					setCookie(urlStr, v);
				}
			}

			List<String> Cookie = headers.get("Cookie");
			if (Cookie != null) {
				for (String v : Cookie) {
					setCookie(urlStr, v);
				}
			}

			List<String> Cookie2 = headers.get("Cookie2");
			if (Cookie2 != null) {
				for (String v : Cookie2) {
					setCookie(urlStr, v);
				}
			}
		}
	}
	
	private static final void setCookie(String inUrl, String cookie) {
		// Cookie storage lives in the EMMAgent's instance, not in this class, so it is shared with
		// whatever else uses that instance.
		EMMAgent.getInstance().getEUExEMMInstance().setCookie(inUrl, cookie);
	}

	private static final String getCookie(String inUrl) {
		return EMMAgent.getInstance().getEUExEMMInstance().getCookie(inUrl);
	}
	
	/**
	 * 设置证书参数
	 * @param isCertificate
	 * @param cPath 证书路径
	 * @param cPassWord 证书密码
	 */
	public static void setCertificate(boolean isCertificate, String cPath, String cPassWord){
		// Applies only to connections opened afterwards; connections already built keep their
		// setup.
		mIsCertificate = isCertificate;
		mPassWord = cPassWord;
		mPath = cPath;
	}
	
	public static void setAppCanCertificate(AppCanCertVO info){
		mCertInfo = info;
	}
	
	public static void close(){
		// Disconnects every non-null connection returned since the last close, then empties the
		// list.
		try {
			for(HttpURLConnection connection : httpURLConnections){
				if(connection != null){
					connection.disconnect();
				}
			}
			httpURLConnections.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the URL is empty or malformed, or when CA authentication is asked for
	 * while mCertInfo is null. Timeouts are applied only to a non-null connection.
	 */
	public static HttpURLConnection getHttpURLConnection(Context mCtx, String urlStr, int timeout, boolean isCaAuth){
		HttpURLConnection httpConnection = null;
		try {
			if (!TextUtils.isEmpty(urlStr)) {
				URL url = new URL(uriEncode(urlStr, "/?:=&#@+$%"));
				if (urlStr.startsWith("http://")) {
					httpConnection = (HttpURLConnection) url.openConnection();
				} else {
					if(!isCaAuth){
						if(mIsCertificate){
							httpConnection = Http.getHttpsURLConnectionWithCert(url, mPassWord, mPath, mCtx);
						}else{
							httpConnection = Http.getHttpsURLConnection(url);
						}
					}else{
						
						if(mCertInfo != null){
							httpConnection = Http.getHttpsURLConnectionWithCert(url, mCertInfo.certPwd, mCertInfo.certPath, mCtx);
						}else{
							LogUtils.logError("mCertInfo is null");
						}
					}
				}
			} else {
				LogUtils.logError("getHttpConnection url is null!");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if(httpConnection != null){
			httpConnection.setReadTimeout(timeout);
			httpConnection.setConnectTimeout(timeout);
		}
		httpURLConnections.add(httpConnection);
		return httpConnection;
	}
	
	private static String uriEncode(String urlstr, String allowed) {
		// Uri.encode also leaves letters, digits and _-!.~'()* unencoded, and percent-encodes the
		// UTF-8 bytes of all other characters.
		return Uri.encode(urlstr, allowed);
	}
}
