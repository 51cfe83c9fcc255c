/*
 * Builds the app-store endpoint URLs from one host and sends HTTP requests to them through
 * HttpURLConnection, sharing cookies with the WebView CookieManager. initUrls must run first,
 * because until then each URL getter returns the empty string it was initialised with. A request
 * goes from downLoadAppList or the ByGet/ByPost wrappers into sendHttpRequest. That method gets a
 * connection from getHttpURLConnection, adds headers, writes any body, reads the response and
 * copies returned cookies back through handleCookie. Failures are logged, not thrown, so callers
 * must check the status code in the returned result. Username, password and the ad URL are
 * process-wide static state that is only set and read through this class.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.EUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.DataParserUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.InputStreamUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStoreOptionVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.HttpRequrstResultVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

public class HttpURLConnectionUtils implements ConstantUtils {

	/**
	 * All URL fields are static and shared by the whole process. initUrls overwrites every one
	 * except URL_MCM_AD, which only setUrlMcmAd changes.
	 */
	private static String URL_GREAT_APP_LIST = "";
	private static String URL_MCM_AD = "";

	private static String USERNAME = "";
	private static String PASSWORD = "";

	private static String URL_RANKING_LIST = "";
	private static String URL_CATEGORY_LIST = "";
	private static String URL_SEARCH_LIST = "";
	private static String URL_SUBMIT_APP_EVALUTE = "";
	private static String URL_GET_APP_EVALUTE = "";
	private static String URL_REPORT_APP_VERSION = "";
	private static String URL_REPORT_APP_DEL = "";
	private static String URL_INSTALL_APP_LIST = "";
	private static String CHECKUPDATE_URL = "";
	private static String URL_APPDETAIL = "";
	private static String URL_UPDATE_STRATEGY = "";
	/**
	 * These two are public as well as exposed by getters, so other code can overwrite them
	 * directly.
	 */
	public static String URL_GET_TILES = "";
	public static String URL_GET_APP_VERSION_INFO = "";

	/**
	 * Each URL is the host followed by a fixed path, so host H gives H + "/store/appTypeList" for
	 * the category list. host must not be null, because the replace call further down dereferences
	 * it.
	 */
	public static void initUrls(String host, Context mContext, String appId) {
		URL_CATEGORY_LIST = new StringBuilder(String.valueOf(host)).append("/store/appTypeList").toString();
		URL_GREAT_APP_LIST = new StringBuilder(String.valueOf(host)).append("/store/greatAppList").toString();
		URL_RANKING_LIST = new StringBuilder(String.valueOf(host)).append("/store/rankAppList").toString();
		URL_SEARCH_LIST = new StringBuilder(String.valueOf(host)).append("/store/searchAppList").toString();
		URL_SUBMIT_APP_EVALUTE = new StringBuilder(String.valueOf(host)).append("/store/submitAppEvalute").toString();
		URL_GET_APP_EVALUTE = new StringBuilder(String.valueOf(host)).append("/store/getAppEvalute").toString();
		URL_REPORT_APP_VERSION = new StringBuilder(String.valueOf(host)).append("/store/reportAppVersion").toString();
		URL_GET_TILES = new StringBuilder(String.valueOf(host)).append("/store/getTiles").toString();

		// The soft token is read once here and built into the check-update path, so a changed
		// token only takes effect after initUrls runs again.
		String softToken = AppStoreTokenUtils.getSoftToken(mContext);
		URL_REPORT_APP_DEL = new StringBuilder(String.valueOf(host)).append("/store/unInstall").toString();
		URL_GET_APP_VERSION_INFO = new StringBuilder(String.valueOf(host)).append("/store/getAppPkgInfo").toString();
		// The option is read at call time, so toggling it later leaves the install-list URL
		// unchanged until the next initUrls.
		if (!AppStoreOptionVO.isShowAllAppsInMain()) {
			URL_INSTALL_APP_LIST = new StringBuilder(String.valueOf(host)).append("/store/installAppList").toString();
		} else {
			URL_INSTALL_APP_LIST = new StringBuilder(String.valueOf(host)).append("/store/searchAppList").toString();
		}
		CHECKUPDATE_URL = new StringBuilder(String.valueOf(host)).append("/store/").append(softToken).append("/checkUpdate").toString();
		URL_APPDETAIL = new StringBuilder(String.valueOf(host)).append("/store/appDetail").toString();
		// Every "storeIn" in the host becomes "appIn", so H/storeIn gives
		// H/appIn/updateStrategy/{strategyId}. The braces stay literal for callers to fill in, and
		// a host without "storeIn" is used unchanged.
		String tempHost = host.replace("storeIn", "appIn");
		URL_UPDATE_STRATEGY = new StringBuilder(String.valueOf(tempHost)).append("/updateStrategy/{strategyId}").toString();
	};

	public static void setUserName(String userName) {

		USERNAME = userName;
	}

	public static String getUserName() {
		return USERNAME;
	}

	public static void setPassWord(String passWore) {
		PASSWORD = passWore;
	}

	public static String getPassWord() {
		return PASSWORD;
	}

	public static void setUrlMcmAd(String url) {
		URL_MCM_AD = url;
	}

	public static String getUrlMcmAd() {
		return URL_MCM_AD;
	}

	public static String getUrlSearchList() {
		return URL_SEARCH_LIST;
	}

	public static String getUrlGetAppEvalute() {
		return URL_GET_APP_EVALUTE;
	}

	public static String getUrlCategoryList() {
		return URL_CATEGORY_LIST;
	}

	public static String getUrlInstallAppList() {
		return URL_INSTALL_APP_LIST;
	}

	public static String getUrlGreatAppList() {
		return URL_GREAT_APP_LIST;
	}

	public static String getUrlRankingList() {
		return URL_RANKING_LIST;
	}

	public static String getUrlSubmitAppEvalute() {
		return URL_SUBMIT_APP_EVALUTE;
	}

	public static String getUrlAppDetial() {
		return URL_APPDETAIL;
	}

	public static String getUrlReportAppVersion() {
		return URL_REPORT_APP_VERSION;
	}
	
	public static String getUrlReportAppDel() {
		return URL_REPORT_APP_DEL;
	}

	public static String getUrlUpgradeStrategy() {
		return URL_UPDATE_STRATEGY;
	}
	
	public static String getUrlGetTiles() {
		return URL_GET_TILES;
	}
	
	public static String getUrlGetAppVersionInfo() {
		return URL_GET_APP_VERSION_INFO;
	}

	/**
	 * Must run before connect(), since request properties cannot be changed once the connection is
	 * open. Widget headers are added only for a non-null widget. The Cookie header uses the
	 * CookieManager entry for the full URL including its query, and Content-Type is sent only when
	 * non-empty.
	 */
	private static void addHttpURLConnectionHeader(WWidgetData mWData, HttpURLConnection connection, String url, String contentType) {
		connection.addRequestProperty("Accept", "*/*");
		if (mWData != null) {
			connection.setRequestProperty("channel", mWData.m_channelCode);
			connection.addRequestProperty("varifyApp", AppStoreUtils.getAppVerifyCode(mWData));
			connection.addRequestProperty("appverify", AppStoreUtils.getAppVerifyCode(mWData));
			connection.addRequestProperty("x-mas-app-id", mWData.m_appId);
		}
		String cookie = getCookie(url);
		if (!TextUtils.isEmpty(cookie)) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (!TextUtils.isEmpty(contentType)) {
			connection.setRequestProperty("Content-Type", contentType);
		}
	}

	/**
	 * Uses 30-second connect and read timeouts. If no connection can be opened, the result is
	 * returned as constructed, without body or status set.
	 */
	public static HttpRequrstResultVO sendHttpRequest(Context mCtx, WWidgetData wData, String url, String data, String requestMethod, String contentType) {
		LogUtils.logDebugO(true, "sendHttpRequest url:" + url);
		HttpURLConnection httpConnection = getHttpURLConnection(mCtx, url, 30 * 1000, 30 * 1000);
		HttpRequrstResultVO result = new HttpRequrstResultVO();
		if (httpConnection != null) {
			addHttpURLConnectionHeader(wData, httpConnection, url, contentType);
			LogUtils.logDebugO(true, "httpRequest header:" + httpConnection.getRequestProperties().toString());
			LogUtils.logDebugO(true, "httpRequest data:" + data);
			String responseRes = "";
			int responseCode = -1;
			try {
				httpConnection.setRequestMethod(requestMethod);
				// Output is enabled only when there is a body, so an empty or null data value
				// sends no request body.
				httpConnection.setDoOutput(!TextUtils.isEmpty(data));
				httpConnection.connect();
				if (!TextUtils.isEmpty(data)) {
					// getBytes() uses the platform default charset.
					byte[] buffer = data.getBytes();
					OutputStream os = httpConnection.getOutputStream();
					os.write(buffer, 0, buffer.length);
					os.flush();
				}
				responseCode = httpConnection.getResponseCode();
				LogUtils.logDebugO(true, "responseCode = " + responseCode + " url:" + url);
				// getInputStream throws for error statuses such as 404. responseCode is already
				// set by then, so the result keeps the status with an empty body.
				responseRes = InputStreamUtils.InputStreamTOString(httpConnection.getInputStream());
				// Cookies are stored only after the body has been read without error.
				handleCookie(mCtx, url, httpConnection.getHeaderFields());
				LogUtils.logDebugO(true, "res:" + responseRes + " url:" + url);
			} catch (Exception e) {
				LogUtils.oe("sendHttpRequest Exception", e);
				e.printStackTrace();
			} finally {
				// The result always gets whatever was gathered: "" and -1 if the request failed
				// before a status arrived.
				result.setResult(responseRes);
				result.setStatusCode(responseCode);
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtils.logErrorO("sendHttpRequest get HttpRequrstResult error!");
		}
		return result;
	}

	/**
	 * Same flow as the string variant, except the body comes from name/value pairs. The joined
	 * string from DataParserUtils is used for logging and for every non-form content type.
	 */
	public static HttpRequrstResultVO sendHttpRequest(Context mCtx, WWidgetData wData, String url, List<NameValuePair> nameValuePairs, String requestMethod, String contentType) {
		LogUtils.logDebugO(true, "sendHttpRequest url:" + url);
		HttpURLConnection httpConnection = getHttpURLConnection(mCtx, url, 30 * 1000, 30 * 1000);
		HttpRequrstResultVO result = new HttpRequrstResultVO();
		if (httpConnection != null) {
			addHttpURLConnectionHeader(wData, httpConnection, url, contentType);
			String data = DataParserUtils.NameValuePairList2Sting(nameValuePairs);
			LogUtils.logDebugO(true, "httpRequest header:" + httpConnection.getRequestProperties().toString());
			LogUtils.logDebugO(true, "httpRequest data:" + data);
			String responseRes = "";
			int responseCode = -1;
			try {
				httpConnection.setRequestMethod(requestMethod);
				// A form content type always enables output, even when the pair list is empty.
				httpConnection.setDoOutput("application/x-www-form-urlencoded".equals(contentType) || !TextUtils.isEmpty(data));
				httpConnection.connect();
				if ("application/x-www-form-urlencoded".equals(contentType)) {
					// The entity URL-encodes the pairs as UTF-8, so a=1 and b="x y" become
					// "a=1&b=x+y". This is streamed to the connection in chunks of up to 8192
					// bytes until read returns -1.
					HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
					InputStream in = entity.getContent();
					int len;
					byte[] buffer = new byte[8192];
					OutputStream os = httpConnection.getOutputStream();
					while ((len = in.read(buffer)) >= 0) {
						os.write(buffer, 0, len);
						os.flush();
					}
				} else {
					if (!TextUtils.isEmpty(data)) {
						byte[] buffer = data.getBytes();
						OutputStream os = httpConnection.getOutputStream();
						os.write(buffer, 0, buffer.length);
						os.flush();
					}
				}
				responseCode = httpConnection.getResponseCode();
				LogUtils.logDebugO(true, "responseCode = " + responseCode + " url:" + url);
				responseRes = InputStreamUtils.InputStreamTOString(httpConnection.getInputStream());
				handleCookie(mCtx, url, httpConnection.getHeaderFields());
				LogUtils.logDebugO(true, "res:" + responseRes + " url:" + url);
			} catch (Exception e) {
				LogUtils.oe("sendHttpRequest Exception", e);
				e.printStackTrace();
			} finally {
				result.setResult(responseRes);
				result.setStatusCode(responseCode);
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtils.logErrorO("sendHttpRequest get HttpRequrstResult error!");
		}
		return result;
	}

	/**
	 * Passes an empty body and no content type, so no output stream is opened and no Content-Type
	 * header is sent.
	 */
	public static HttpRequrstResultVO sendHttpRequestByGet(Context ctx, WWidgetData mWData, String url) {
		return sendHttpRequest(ctx, mWData, url, "", "GET", null);
	}

	public static HttpRequrstResultVO sendHttpRequestByGet(Context ctx, WWidgetData mWData, String url, String data, String contentType) {
		return sendHttpRequest(ctx, mWData, url, data, "GET", contentType);
	}

	public static HttpRequrstResultVO sendHttpRequestByPost(Context ctx, WWidgetData mWData, String url, String data, String contentType) {
		return sendHttpRequest(ctx, mWData, url, data, "POST", contentType);
	}

	public static HttpRequrstResultVO sendHttpRequestByPost(Context ctx, WWidgetData mWData, String url, List<NameValuePair> nameValuePairs, String contentType) {
		return sendHttpRequest(ctx, mWData, url, nameValuePairs, "POST", contentType);
	}

	/**
	 * Every value under the four cookie-related header names is stored against the request URL.
	 * Names that are absent give null lists and are skipped.
	 */
	private static void handleCookie(Context context, String url, Map<String, List<String>> headers) {
		if (headers == null) {
			return;
		}
		if (headers.get("Set-Cookie") != null) {
			List<String> setcookies = headers.get("Set-Cookie");
			for (String v : setcookies) {
				setCookie(context, url, v);
			}
		}
		if (headers.get("Set-Cookie2") != null) {
			List<String> setcookie2s = headers.get("Set-Cookie2");
			for (String v : setcookie2s) {
				setCookie(context, url, v);
			}
		}
		if (headers.get("Cookie") != null) {
			List<String> ck = headers.get("Cookie");
			for (String v : ck) {
				setCookie(context, url, v);
			}
		}
		if (headers.get("Cookie2") != null) {
			List<String> ck2 = headers.get("Cookie2");
			for (String v : ck2) {
				setCookie(context, url, v);
			}
		}
	}

	/**
	 * Each stored cookie triggers a sync. createInstance is called before getInstance because
	 * CookieSyncManager.getInstance throws if no instance was created.
	 */
	private static final void setCookie(Context context, String inUrl, String cookie) {
		if (cookie == null) {
			return;
		}
		CookieManager.getInstance().setCookie(inUrl, cookie);
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Returns null when CookieManager has no cookie for the URL; the header code treats that the
	 * same as empty.
	 */
	private static final String getCookie(String inUrl) {
		CookieManager cookieManager = CookieManager.getInstance();
		return cookieManager.getCookie(inUrl);
	}

	/**
	 * Returns null for an empty URL or when opening fails for any reason, so callers must check
	 * before use. The scheme test runs on the raw string and is case-sensitive. Timeouts are
	 * applied only to a connection that was actually created.
	 */
	public static HttpURLConnection getHttpURLConnection(Context context, String urlStr, int connectTimeout, int readTimeout) {
		HttpURLConnection httpConnection = null;
		try {
			if (!TextUtils.isEmpty(urlStr)) {
				// The string is percent-encoded before parsing, so spaces or non-ASCII characters
				// in the query do not break new URL().
				URL url = new URL(urlEncode(urlStr));
				if (urlStr.startsWith("http://")) {
					httpConnection = (HttpURLConnection) url.openConnection();
				} else {
					// non-http urls go through https with the bundled client certificate
					String psw = EUtil.getCertificatePsw(context, AppStoreUtils.getMainAppId(context));
					httpConnection = Http.getHttpsURLConnectionWithCert(url, psw, "file:///android_asset/widget/wgtRes/clientCertificate.p12", context);
				}
			} else {
				LogUtils.logErrorO("getHttpConnection url is null!");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (httpConnection != null) {
			httpConnection.setReadTimeout(readTimeout);
			httpConnection.setConnectTimeout(connectTimeout);
		}
		return httpConnection;
	}

	/**
	 * The parameters are the soft-token JSON from DataParserUtils. The response is converted under
	 * the "appTypeList" key.
	 */
	public static HttpRequrstResultVO downLoadCategoryList(Context mContext, WWidgetData mWgtData) {
		JSONObject jsonParams = new JSONObject();
		jsonParams = DataParserUtils.changeSoftTokenToJson(mContext);
		HttpRequrstResultVO result = downLoadAppList(mContext, mWgtData, getUrlCategoryList(), jsonParams, "appTypeList");
		return result;
	}

	/**
	 * Note the different argument order from the five-argument overload; this one always converts
	 * the response under "appList".
	 */
	public static HttpRequrstResultVO downLoadAppList(String baseUrl, Context mContext, WWidgetData mWgtData, JSONObject params) {
		return downLoadAppList(mContext, mWgtData, baseUrl, params, "appList");
	}
	
	/**
	 * Adds accessToken to the caller's params object in place, so the caller sees the change.
	 * mWgtData must be non-null, because m_appId is read from it. The params are serialized after
	 * "?" and sent as a GET with null data, so everything travels in the query string and the form
	 * Content-Type is only a header. The raw result is then reshaped by changeToV3Result using
	 * key.
	 */
	public static HttpRequrstResultVO downLoadAppList(Context mContext, WWidgetData mWgtData, String baseUrl, JSONObject params, String key) {
		HttpRequrstResultVO result = new HttpRequrstResultVO();
		try {
			params.put("accessToken", AppStoreTokenUtils.getAccessTokenByAppId(mWgtData.m_appId, mContext));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = new StringBuilder(String.valueOf(baseUrl)).append("?").append(DataParserUtils.getJsonObj(params.toString())).toString();
		result = sendHttpRequestByGet(mContext, mWgtData, url, null, "application/x-www-form-urlencoded");
		result = DataParserUtils.changeToV3Result(result, key);
		return result;
	}

	/**
	 * Single-method callback for receiving a completed response body as a string.
	 */
	public interface HttpRequestMgr {
		public void onRequestComplete(String str);
	}
	
	/**
	 * The listed characters stay literal so the scheme, path, query and fragment separators
	 * survive, and so do the escapes of values already encoded ("%20" stays "%20"). Everything
	 * else is percent-encoded.
	 */
	private static String urlEncode(String url) {
		// Uri.encode also leaves letters, digits and _-!.~'()* unchanged. Other characters are
		// encoded from their UTF-8 bytes, so "é" becomes "%C3%A9".
		return Uri.encode(url, "/?:=&#@+$%");
	}
}
