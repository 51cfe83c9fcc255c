/*
 * Looks up the device's location from its public IP and stores it as "country,region,city" through
 * EMMUtils.setReportAddress, where the startup messages in SafetyVerify read it. getIPLocation
 * picks the Baidu lookup when the EMM config carries a Baidu AK and the Taobao lookup otherwise.
 * Each lookup runs on its own new thread and the call returns at once, so a report built
 * immediately afterwards can still see the earlier address. Any failure only prints a stack trace
 * and leaves the stored address unchanged.
 */
package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexemm.emm.EMMAgent;
import org.sytavik.wbpalmstar.plugin.uexemm.http.EMMHttpURLConnection;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.HttpRequrstResultVO;

public class IPLocation {

    private static final String TAOBAO_IP_LOCATION_URL = "http://url.taobao.com/service/getIpInfo2.php?url=myip";
    private static String BAIDU_IP_LOCATION_URL = "http://api.map.baidu.com/location/url?ak={ak}";

    public static void getIPLocation(final Context context, final String appId) {
        String baiduLocationAK = EMMAgent.getEMMConfig().baiduLocationAK;
        // A null or empty AK selects the lookup that needs no key.
        if (TextUtils.isEmpty(baiduLocationAK)) {
            getIPLocationFromTaobao(context, appId);
        } else {
            getIPLocationFromBaidu(context, appId, baiduLocationAK);
        }
    }

    static public void getIPLocationFromTaobao(final Context context, final String appId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequrstResultVO httpRequrstResult = EMMHttpURLConnection.sendGetRequest(context,
                            null, TAOBAO_IP_LOCATION_URL, " ");
                    String result = httpRequrstResult.getResult();
                    LogUtils.logDebugO("IPLocation result: " + result);
                    JSONObject jsonObj = new JSONObject(result);
                    // The address parts come from the "data" object. optString gives "" for
                    // missing parts, so a country "C" with no region or city is stored as "C,,".
                    JSONObject contentJson = jsonObj.getJSONObject("data");
                    String country = contentJson.optString("country");
                    String region = contentJson.optString("region");
                    String city = contentJson.optString("city");
                    StringBuilder strb = new StringBuilder();
                    strb.append(country).append(",").append(region).append(",").append(city);
                    String address = strb.toString();
                    LogUtils.logDebugO("taobao IPLocation address: " + address);
                    EMMUtils.setReportAddress(context, appId, address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private static void getIPLocationFromBaidu(final Context context, final String appId, final String baiduLocationAK) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The AK replaces the {ak} token in the URL template before the request.
                    String url = BAIDU_IP_LOCATION_URL.replace("{ak}", baiduLocationAK);
                    HttpRequrstResultVO httpResult = EMMHttpURLConnection.sendGetRequest(context, null, url);
                    String result = httpResult.getResult();
                    LogUtils.logDebugO("IPLocation result: " + result);
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject addDetial = jsonObj.getJSONObject("content").getJSONObject("address_detail");
                    // The country part is fixed because only province and city are read from
                    // content.address_detail. For example, province "P" and city "Q" are stored as
                    // "中国,P,Q".
                    String country = "中国";
                    String province = addDetial.optString("province");
                    String city = addDetial.optString("city");
                    StringBuilder strb = new StringBuilder();
                    strb.append(country).append(",").append(province).append(",").append(city);
                    String address = strb.toString();
                    LogUtils.logDebugO("baidu IPLocation address: " + address);
                    EMMUtils.setReportAddress(context, appId, address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
