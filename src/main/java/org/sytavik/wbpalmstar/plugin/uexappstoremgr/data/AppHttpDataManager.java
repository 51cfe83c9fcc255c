package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.GetAppEvaluteVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.SubmitAppEvaluteVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/** The store's requests about one app. The two with a listener answer it on the main thread. */
public class AppHttpDataManager {

    private static final String FORM = "application/x-www-form-urlencoded";

    /** Tells the store which version of the app is now installed. */
    public static String appInstallReport(Context context, AppBean app, WWidgetData widget) {
        return report(context, widget, HttpURLConnectionUtils.getUrlReportAppVersion(), app, app.getInstallVersion());
    }

    /** Tells the store the app was removed. */
    public static String appDeleteReport(Context context, AppBean app, WWidgetData widget) {
        return report(context, widget, HttpURLConnectionUtils.getUrlReportAppDel(), app, app.getInstallVersion());
    }

    private static String report(Context context, WWidgetData widget, String url, AppBean app, String version) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("appId", app.getAppId()));
        form.add(new BasicNameValuePair("version", String.valueOf(version)));
        form.add(new BasicNameValuePair("softToken", AppStoreTokenUtils.getSoftToken(context)));
        return HttpURLConnectionUtils.sendHttpRequestByPost(context, widget, url, form, FORM).getResult();
    }

    /** The answer with the app under "appDetail". */
    public static String getAppDetail(String appId, Context context, WWidgetData widget) {
        JSONObject params = DataParserUtils.changeSoftTokenToJson(context);
        try {
            params.put("appId", appId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return HttpURLConnectionUtils.downLoadAppList(context, widget, HttpURLConnectionUtils.getUrlAppDetial(), params,
                "appDetail").getResult();
    }

    /** A page of the app's reviews, answered with the reviews under "evaluteList" ("" on failure). */
    public static void getAppEvalute(final Context context, final WWidgetData widget, GetAppEvaluteVO vo,
            final HttpURLConnectionUtils.HttpRequestMgr listener) throws JSONException {
        final JSONObject params = DataParserUtils.changeSoftTokenToJson(context);
        params.put("appId", vo.getAppId());
        params.put("action", vo.getAction());
        params.put("startIndex", vo.getStartIndex());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                return HttpURLConnectionUtils.downLoadAppList(context, widget, HttpURLConnectionUtils.getUrlGetAppEvalute(),
                        params, "evaluteList").getResult();
            }

            @Override
            protected void onPostExecute(String result) {
                listener.onRequestComplete(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Posts a review; the listener gets the store's answer, e.g. {"status":"ok"} ("" on failure). */
    public static void submitAppEvalute(final Context context, final WWidgetData widget, SubmitAppEvaluteVO vo,
            final HttpURLConnectionUtils.HttpRequestMgr listener) {
        final List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("appId", vo.getAppId()));
        form.add(new BasicNameValuePair("evaluteInfo", vo.getEvaluteInfo()));
        form.add(new BasicNameValuePair("starLevel", vo.getStarLevel()));
        form.add(new BasicNameValuePair("userName", vo.getUserName()));
        form.add(new BasicNameValuePair("softToken", AppStoreTokenUtils.getSoftToken(context)));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                return HttpURLConnectionUtils.sendHttpRequestByPost(context, widget,
                        HttpURLConnectionUtils.getUrlSubmitAppEvalute(), form, FORM).getResult();
            }

            @Override
            protected void onPostExecute(String result) {
                listener.onRequestComplete(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
