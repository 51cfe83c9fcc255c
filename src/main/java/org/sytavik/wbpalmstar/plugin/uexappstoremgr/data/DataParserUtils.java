package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.HttpRequrstResultVO;

/**
 * The store's answers. A (version 3) answer is {"status":"ok","info":...}; changeToV3Result puts
 * its info under the key the readers ask for, e.g. {"status":"ok","appList":[...]}.
 */
public class DataParserUtils {

    public static HttpRequrstResultVO changeToV3Result(HttpRequrstResultVO result, String key) {
        try {
            JSONObject json = new JSONObject(result.getResult());
            if (json.has("info")) {
                JSONObject old = new JSONObject();
                old.put("status", json.optString("status"));
                old.put(key, json.get("info"));
                result.setResult(old.toString());
            }
        } catch (JSONException e) {
            LogUtils.logDebug(true, "changeToV3Result: no JSON answer");
        }
        return result;
    }

    /** The apps under key; null when the answer is no JSON or lacks the key. */
    public static ArrayList<AppBean> parseAppListWithKey(String key, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(json).optJSONArray(key);
            if (array == null) {
                return null;
            }
            ArrayList<AppBean> apps = new ArrayList<AppBean>();
            for (int i = 0; i < array.length(); i++) {
                apps.add(parseAppBean(array.getJSONObject(i)));
            }
            return apps;
        } catch (JSONException e) {
            LogUtils.oe("parseAppListWithKey " + key, e);
            return null;
        }
    }

    public static AppBean parseAppDetailData(String key, String json) {
        try {
            JSONObject detail = new JSONObject(json).optJSONObject(key);
            return detail == null ? null : parseAppBean(detail);
        } catch (JSONException e) {
            LogUtils.oe("parseAppDetailData", e);
            return null;
        }
    }

    /** Document titles; each keeps its JSON for the page that opens it. */
    public static List<AppBean> parseMCMDocumentInfoJsonArray(String json) {
        List<AppBean> docs = new ArrayList<AppBean>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("info");
            for (int i = 0; i < array.length(); i++) {
                JSONObject doc = array.getJSONObject(i);
                AppBean bean = new AppBean();
                bean.setMcmDocumentTitle(doc.optString("title"));
                bean.setMcmDocumentTitleJsonData(doc.toString());
                docs.add(bean);
            }
        } catch (JSONException e) {
            LogUtils.logDebug(true, "parseMCMDocumentInfoJsonArray: no documents");
        }
        return docs;
    }

    public static List<AppBean> parseAdJsonArray(String json) {
        List<AppBean> ads = parseAppListWithKey("appList", json);
        return ads == null ? new ArrayList<AppBean>() : ads;
    }

    private static AppBean parseAppBean(JSONObject o) throws JSONException {
        AppBean app = new AppBean();
        app.setId(o.optString("id"));
        app.setAppId(o.optString("appId"));
        app.setAppKey(o.optString("appKey"));
        app.setAppName(o.optString("name"));
        app.setType(o.optInt("type"));
        app.setPackageName(o.optString("pkgName"));
        app.setMaxVersion(o.optString("version"));
        app.setDownloadUrl(o.optString("downloadUrl"));
        app.setIconLoc(o.optString("iconLoc"));
        app.setAppSize(o.optString("size"));
        app.setMainApp(o.optString("mainApp"));
        app.setWgtAppId(o.optString("wgtAppId"));
        app.setCertificatesUrl(o.optString("certificatesUrl"));
        app.setIsOMMApp(o.optString("isOMMApp"));
        app.setDefaultApp(o.optInt("defaultApp"));
        app.setDescription(o.optString("description"));
        app.setAppType(o.optString("appType"));
        app.setLinkUrl(o.optString("linkUrl"));
        app.setIndexId(o.optString("indexId"));
        app.setUserName(o.optString("userName"));
        app.setEvaluteInfo(o.optString("content"));
        app.setStarLevel(o.optString("starLevel"));
        app.setTime(o.optString("time"));
        JSONArray tiles = o.optJSONArray("tiles");
        for (int i = 0; tiles != null && i < tiles.length(); i++) {
            JSONObject t = tiles.getJSONObject(i);
            AppTileBean tile = new AppTileBean();
            tile.tileJsonStr = t.toString();
            tile.tileId = t.optString("tileId");
            tile.tileName = t.optString("tileName");
            tile.tileIcon = t.optString("icon");
            tile.linkUrl = t.optString("linkUrl");
            tile.startPage = t.optString("startPage");
            tile.version = t.optString("version");
            tile.addHomePage = String.valueOf(t.optBoolean("addHomePage"));
            tile.defaultTab = t.optString("defaultTab");
            app.getTilesList().add(tile);
        }
        return app;
    }

    public static JSONObject changeSoftTokenToJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("softToken", AppStoreTokenUtils.getSoftToken(context));
        } catch (JSONException e) {
            LogUtils.oe("changeSoftTokenToJson", e);
        }
        return json;
    }

    /** The object's entries as a query, k=v&k2=v2, each value URL-encoded. */
    public static String getJsonObj(String json) {
        try {
            return jsonToNameValueString(new JSONObject(json));
        } catch (JSONException e) {
            LogUtils.oe("getJsonObj", e);
            return "";
        }
    }

    /** The object's entries as a form body, each value URL-encoded. */
    public static String jsonToNameValueString(JSONObject json) {
        StringBuilder form = new StringBuilder();
        Iterator<String> keys = json.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                form.append(form.length() > 0 ? "&" : "").append(key).append('=')
                        .append(URLEncoder.encode(json.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    public static String NameValuePairList2Sting(List<NameValuePair> pairs) {
        return pairs == null ? "" : URLEncodedUtils.format(pairs, "UTF-8");
    }
}
