/*
 * Keeps the EMM plugin's persisted state in SharedPreferences through SharedPrefUtils, and falls
 * back to build resources read with EUExUtil.getString. Widget-scoped values go to "saveData" for
 * the main widget and to "saveData" plus the app id for other widgets. App-wide values (main app
 * id, tenant account, EMM host) live in the "app" file. The tenant account and the login result
 * are stored RC4-processed and hex-encoded, and getTenantAccount prefers the tenant_id resource
 * over the cached copy. getGridHost caches a value derived from stored JSON, and getEMMHost falls
 * back from the cache to a resource.
 */
package org.sytavik.wbpalmstar.plugin.uexemm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.DataHelper;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexemm.emm.EMMAgent;
import org.sytavik.wbpalmstar.plugin.uexemm.encryption.MD5Encryption;
import org.sytavik.wbpalmstar.plugin.uexemm.encryption.RC4Encryption;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.EMMStartReportResVO;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.GridVO;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMWWidgetData;

public class EMMUtils {

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    /**
     * The main widget (m_wgtType 0) reads from "saveData" and any other type reads from "saveData"
     * plus its app id, e.g. app id "123" gives "saveData123". This must match
     * saveWidgetReportResult and saveWidgetStatus. The result is "" when nothing was saved.
     */
    public static String getWidgetReportResult(Context context, EMMWWidgetData data) {
        String spName = "saveData";
        if (data.m_wgtType != 0) spName = spName + data.m_appId;
        return SharedPrefUtils.getString(context, spName, "reportResult", "");
    }

    /**
     * A null or empty app id selects the app-wide "app" file, otherwise the widget's
     * "saveData"+appId file. setReportAddress uses the same rule, IPLocation writes through it,
     * and SafetyVerify reads the value into its startup messages.
     */
    public static String getReportAddress(Context m_activity, String appId) {
        return SharedPrefUtils.getString(m_activity, TextUtils.isEmpty(appId) ? "app" : ("saveData" + appId), "addressAnalytics", "");
    }

    public static void setReportAddress(Context m_activity, String appId, String address) {
        SharedPrefUtils.putString(m_activity, TextUtils.isEmpty(appId) ? "app" : ("saveData" + appId), "addressAnalytics", address);
    }

    public static void saveMainAppId(Context context, String appId) {
        SharedPrefUtils.putString(context, "app", "appId", appId);
    }

    /**
     * The passed appId is only the fallback, returned when saveMainAppId has not stored one yet.
     */
    public static String getMainAppId(Context context, String appId) {
        return SharedPrefUtils.getString(context, "app", "appId", appId);
    }

    /**
     * Stored per widget in "saveData"+appId, and false until setSubWidgetIsBindDevice writes it.
     */
    public static boolean getSubWidgetIsBindDevice(Context m_activity, String appId) {
        return SharedPrefUtils.getBoolean(m_activity, "saveData" + appId, "subWidgetIsBindDevice", false);
    }

    public static void setSubWidgetIsBindDevice(Context m_activity, String appId, boolean isBindDevice) {
        SharedPrefUtils.putBoolean(m_activity, "saveData" + appId, "subWidgetIsBindDevice", isBindDevice);
    }

    public static void setDomainIdByAppId(Context context, String appId, String domainId) {
        // An empty domain id is only logged. It is still written below and overwrites any earlier
        // value for that app id.
        if (TextUtils.isEmpty(domainId)) LogUtils.logDebug("saveDomainId domainId为空");
        SharedPrefUtils.putString(context, "domainId", "domainId_" + appId, domainId);
    }

    public static String getDomainIdByAppId(Context context, String appId) {
        String domainId = "";
        // Any exception from the read is logged and swallowed, leaving the result as "".
        try {
            domainId = SharedPrefUtils.getString(context, "domainId", "domainId_" + appId);
            LogUtils.logDebugO("getDomainIdByAppId success");
        } catch (Exception e) {
            LogUtils.oe("getDomainIdByAppId failed", e);
        }
        return domainId;
    }

    public static int getServiceTypeForAppid(Context context, String appId) {
        // Service type and JWT key share the "appServiceInfo"+appId file. Missing values give 0
        // and "" respectively.
        return SharedPrefUtils.getInt(context, "appServiceInfo" + appId, "serviceType", 0);
    }

    public static String getJwtKeyForAppid(Context context, String appId) {
        return SharedPrefUtils.getString(context, "appServiceInfo" + appId, "jwtKey", "");
    }

    public static void saveWidgetReportResult(Context context, EMMWWidgetData data, String result) {
        String spName = "saveData";
        if (data.m_wgtType != 0) spName = spName + data.m_appId;
        SharedPrefUtils.putString(context, spName, "reportResult", result);
    }

    public static void saveWidgetStatus(Context context, EMMStartReportResVO emm, String baseMsg, String url, EMMWWidgetData data) {
        String spName;
        // Persists the report message and URL, then unpacks the report's disabled plugins and
        // windows into data and stores the raw strings in the same file.
        if (data.m_wgtType == 0) {
            spName = "saveData";
        } else {
            spName = "saveData" + data.m_appId;
        }
        String[] keyArray = {"reportMsg", "reportUrl"};
        String[] valueArray = {baseMsg, url};

        SharedPrefUtils.putStringArray(context, spName, keyArray, valueArray);

        // widgetPlugins is a JSON array of objects carrying "name", and those names fill
        // data.disablePlugins. If parsing fails part-way, the array keeps the names read so far
        // with nulls after them, and the raw string is still saved below.
        if (!TextUtils.isEmpty(emm.widgetPlugins)) {
            try {
                JSONArray jsonArray = new JSONArray(emm.widgetPlugins);
                data.disablePlugins = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    data.disablePlugins[i] = name;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPrefUtils.putString(context, spName, "disablePlugins", emm.widgetPlugins);
        }

        if (!TextUtils.isEmpty(emm.widgetWnds)) {
            // 获取被禁用的窗口
            String[] wnds = emm.widgetWnds.split(",");
            StringBuilder disableRootWindowsString = new StringBuilder();//被禁用的父类窗口
            StringBuilder disableSonWindowsString = new StringBuilder();//被禁用的子类窗口
            // Entries containing ':' are child windows with every colon removed, and the rest are
            // root windows. For example, "main,list:detail" gives root ["main"] and son
            // ["listdetail"].
            for (String wnd : wnds) {
                if (wnd.contains(":")) {
                    disableSonWindowsString.append(wnd.replaceAll(":", ""));//去除冒号
                    disableSonWindowsString.append(",");
                } else {
                    disableRootWindowsString.append(wnd);
                    disableRootWindowsString.append(",");
                }
            }

            // Each builder ends with a trailing comma, which split drops. A kind with no entries
            // leaves the matching field of data as it was.
            if (disableRootWindowsString.length() > 0) {
                data.disableRootWindows = disableRootWindowsString.toString().split(",");
            }

            if (disableSonWindowsString.length() > 0) {
                data.disableSonWindows = disableSonWindowsString.toString().split(",");
            }
            SharedPrefUtils.putString(context, spName, "disableWindows", emm.widgetWnds);
        }
    }

    /**
     * 判断AppStore插件是否存在
     */
    public static boolean isAppStorePluginExist(Context context) {
        boolean isExist = false;
        try {
            // Passing false for initialize only checks that the class can be loaded; its static
            // initializers are not run.
            Class.forName("org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr", false, context.getClassLoader());
            isExist = true;
        } catch (ClassNotFoundException e) {
            LogUtils.oe("isAppStorePluginExist", e);
            LogUtils.logDebug("not fount AppStorePlugin");
        }
        return isExist;
    }

    public static void saveTenantAccount(Context context, String tenantAccount, boolean isEncrypt) {
        // When isEncrypt is false, the plain account is RC4-processed keyed by the stored main app
        // id ("undefined" if none) and hex-encoded. When it is true, the caller's value is stored
        // as given. decryptTenantAccount reads it back with the same key, so the same main app id
        // must still be stored at read time.
        if (!isEncrypt) {
            byte[] tenantAccountByte = tenantAccount.getBytes();
            String mainAppId = SharedPrefUtils.getString(context, "app", "appId", "undefined");
            tenantAccount = HexConverter.binaryToHexString(RC4Encryption.os_decrypt(tenantAccountByte,
                    tenantAccountByte.length, mainAppId));
        }
        SharedPrefUtils.putString(context, "app", "tenantAccount", tenantAccount);
    }


    /**
     * Returns true only when the raw tenant_id resource is non-empty and not "0". A failed
     * resource lookup yields false.
     */
    public static boolean isSingleTenant() {
        boolean single = false;
        try {
            String tenant = EUExUtil.getString("tenant_id");
            if (TextUtils.isEmpty(tenant) || "0".equals(tenant)) {
                single = false;
            } else {
                single = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return single;
    }

    //解密
    private static String decryptTenantAccount(Context context, String taEncryption) {
        // Empty input gives "" without reading the key. Otherwise the hex string is decoded and
        // run through the same RC4 call keyed by the main app id.
        String tenantAccount = "";
        if (!TextUtils.isEmpty(taEncryption)) {
            String mainAppId = SharedPrefUtils.getString(context, "app", "appId", "undefined");
            byte[] tenantAccountByte = HexConverter.hexStringToBinary(taEncryption);
            tenantAccount = new String(RC4Encryption.os_decrypt(tenantAccountByte,
                    tenantAccountByte.length, mainAppId));
        }
        return tenantAccount;

    }


    /**
     * The tenant_id resource holds the hex-encoded account. A decoded value of "0" is treated as
     * no account, so getTenantAccount then falls back to the cache.
     */
    private static String getTenantAccountFromRes(Context context) {
        String tenantAccount = "";
        try {
            tenantAccount = EUExUtil.getString("tenant_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tenantAccountEncryption = decryptTenantAccount(context, tenantAccount);
        if ("0".equals(tenantAccountEncryption)) {
            tenantAccountEncryption = "";
        }
        return tenantAccountEncryption;
    }

    private static String getTenantAccountFromCache(Context context) {
        String tenantAccount = SharedPrefUtils.getString(context, "app", "tenantAccount", "");
        return decryptTenantAccount(context, tenantAccount);
    }

    public static String getTenantAccount(Context context) {
        String tenantAccountEncryption = "";
        // Platform version 3 always gets the marker "default_null". Otherwise the resource wins,
        // and the cached account from saveTenantAccount is used only when the resource yields
        // nothing.
        if (EMMAgent.PLATFORM_VERSION == 3) {
            tenantAccountEncryption = "default_null";
        } else {
            tenantAccountEncryption = getTenantAccountFromRes(context);
            if (TextUtils.isEmpty(tenantAccountEncryption)) {
                tenantAccountEncryption = getTenantAccountFromCache(context);
            }
        }
        return tenantAccountEncryption;
    }

    /**
     * 判断是否第一次启动
     */
    public static boolean isAppFirstStart(String tenantAccount) {
        // An empty tenant account, e.g. when getTenantAccount finds neither the resource nor the
        // cache, counts as a first start.
        return TextUtils.isEmpty(tenantAccount);
    }

    public static AppInfo getAppInfo(Context mContext) {
        // appName and appIcon stay null when the context is null or the package lookup fails.
        AppInfo mAppInfo = new AppInfo();
        if (mContext != null) {
            try {
                PackageManager pManager = mContext.getPackageManager();
                ApplicationInfo appInfo = pManager.getApplicationInfo(mContext.getPackageName(), 0);
                mAppInfo.appName = (String) pManager.getApplicationLabel(appInfo);
                mAppInfo.appIcon = pManager.getApplicationIcon(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mAppInfo;
    }

    public static String replaceReturn(String oldString) {
        // Alternatives are tried left to right, so "\r\n" matches as one break before the
        // single-character forms. For example, "a\r\nb" becomes "a<br>b" and "a\nb\rc" becomes
        // "a<br>b<br>c".
        String CRLF_STRING = "(\r\n|\r|\n|\n\r)";
        String newString;
        Pattern CRLF = Pattern.compile(CRLF_STRING);
        Matcher m = CRLF.matcher(oldString);
        if (m.find()) newString = m.replaceAll("<br>");
        else newString = oldString;
        return newString;
    }


    public static String getErrorCallbakMsg(int type, String info) {
        // Builds the error callback payload as a JSON string with keys type and info. Because
        // JSONObject.put drops a key given a null value, a null info omits that key.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void saveLoginResult(Context mContext, JSONObject loginJson, String loginResult) {
        String domainName = loginJson.optString("domainName");
        // isFirstLogin is removed from the caller's object before hashing, so the MD5 stored under
        // domainName in "loginInfo" does not depend on that flag; the caller's object stays
        // changed. The raw login result is RC4-processed with a fixed key, hex-encoded and stored
        // under the same domainName in "loginResult".
        loginJson.remove("isFirstLogin");
        SharedPrefUtils.putString(mContext, "loginInfo", domainName, MD5Encryption.getMD5Code(loginJson.toString()));

        byte[] loginResultBytes = loginResult.getBytes();
        String rc4String = HexConverter.binaryToHexString(RC4Encryption
                .os_decrypt(loginResultBytes, loginResultBytes.length, "RC4_KEY_PLACEHOLDER"));
        SharedPrefUtils.putString(mContext, "loginResult", domainName, rc4String);
    }

    public static String getCertPathByLoginName(Context mContext, String loginName) {
        // The lookup key is the MD5 of the login name, and the result is "" when no certificate
        // path is stored.
        return SharedPrefUtils.getString(mContext, "cert_infor", MD5Encryption.getMD5Code(loginName), "");
    }

    public static boolean isWidgetStartRepotSuccess(int errorCode) {
        // Error codes 0 and -3 both count as a successful startup report.
        return errorCode == 0 || -3 == errorCode;
    }

    public static class AppInfo {
        public Drawable appIcon;
        public String appName;
    }

    public static String getEMMHost(Context context) {
        // A host saved under "app"/"emmHost" overrides the widget_startup_report_host resource.
        String emmHost = SharedPrefUtils.getString(context, "app", "emmHost");
        if (TextUtils.isEmpty(emmHost)) {
            emmHost = EUExUtil.getString("widget_startup_report_host");
        }
        return emmHost;
    }

    public static String getAnalyticsHost() {
        return EUExUtil.getString("analytics_host");
    }

    public static void clearGridInfo(Context context, String spName) {
        // Clears the whole named file. Clearing "gridlist" also drops currentGridIP, so the next
        // getGridHost derives it again.
        SharedPrefUtils.clear(context, spName);
    }

    public static String getGridHost(Context context, String jwtKey) {
        // The cached currentGridIP wins. Otherwise the JSON stored under jwtKey is parsed into
        // GridVO, and its url is both returned and cached for later calls. With neither present,
        // the result is whatever SharedPrefUtils returns for a missing key.
        String gridHost = SharedPrefUtils.getString(context, "gridlist", "currentGridIP");
        if (TextUtils.isEmpty(gridHost)) {
            String gridInfo = SharedPrefUtils.getString(context, "gridlist", jwtKey);
            if (!TextUtils.isEmpty(gridInfo)) {
                gridHost = DataHelper.gson.fromJson(gridInfo, GridVO.class).url;
                SharedPrefUtils.putString(context, "gridlist", "currentGridIP", gridHost);
            }
        }
        return gridHost;
    }
}
