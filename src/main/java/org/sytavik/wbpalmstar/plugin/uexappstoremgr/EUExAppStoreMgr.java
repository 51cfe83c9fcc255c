package org.sytavik.wbpalmstar.plugin.uexappstoremgr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.AppInfoView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.SubmitAppDiscussView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppListBaseView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile.AppTileMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile.TileListMgrView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ViewFrameConfig;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.UserInfoVO;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.EMMUtils;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

import java.util.Arrays;

/**
 * The app store plug-in (uexAppStoreMgr). It shows the store's screens as views over its page and
 * tells the page what happens in them. Script methods: openTilesHomePage / closeTilesHomePage,
 * openMoreTiles / closeMoreTiles, enterAppStore (the app grid), openAppDetial [appId, user] /
 * closeAppDetial, closeSubmitAppEvaluate, openWebView [type, url] / closeWebView. An opener's first
 * argument may be JSON: the frame (x, y, width, height) and the user (userName, userPsw,
 * domainName). The store's address is the setting plugin_appstore_host.
 */
public class EUExAppStoreMgr extends EUExBase {

    /** The store shows its screens (the invisible store works through ViewDataManager3). */
    public static boolean isVisibleAppStroe = true;

    private static EUExAppStoreMgr sInstance;

    private AppTileMainView mTilesView;
    private TileListMgrView mMoreTilesView;
    private AppStoreMainView mStoreView;
    private AppInfoView mDetailView;
    private SubmitAppDiscussView mSubmitView;
    private ShowWapView mWapView;

    public EUExAppStoreMgr(Context context, EBrowserView view) {
        super(context, view);
        sInstance = this;
        EUExUtil.init(context);
        WWidgetData widget = view.getCurrentWidget();
        if (widget.m_wgtType == 0) {
            EMMUtils.saveMainAppId(context, widget.m_appId);
        }
        HttpURLConnectionUtils.initUrls(EUExUtil.getString("plugin_appstore_host"), context, widget.m_appId);
    }

    public static EUExAppStoreMgr getInstance() {
        return sInstance;
    }

    /** The main widget's data, null before the plug-in exists. */
    public static WWidgetData getRootWData() {
        return sInstance == null ? null : sInstance.mBrwView.getCurrentWidget();
    }

    public static WWidgetData getCurrentWidget() {
        return getRootWData();
    }

    // ---- screens -------------------------------------------------------------------------

    public void openTilesHomePage(String[] params) {
        if (mTilesView != null) {
            return;
        }
        takeUser(params);
        ViewFrameConfig frame = frame(params);
        mTilesView = new AppTileMainView(mContext, this, widget(), frame, frame.height, 1f, 1f);
        show(mTilesView, params);
    }

    public void closeTilesHomePage(String[] params) {
        View view = mTilesView;
        mTilesView = null;
        remove(view);
    }

    public void openMoreTiles(String[] params) {
        if (mMoreTilesView != null) {
            return;
        }
        takeUser(params);
        ViewFrameConfig frame = frame(params);
        mMoreTilesView = new TileListMgrView(mContext, this, widget(), frame, frame.height, 1f);
        show(mMoreTilesView, params);
    }

    public void closeMoreTiles(String[] params) {
        View view = mMoreTilesView;
        mMoreTilesView = null;
        remove(view);
    }

    /** Shows the app grid; when it is shown already (its add item), the search to add apps. */
    public void enterAppStore(String[] params) {
        if (mStoreView != null && mStoreView.getParent() != null) {
            mStoreView.openSearch();
            return;
        }
        takeUser(params);
        mStoreView = new AppStoreMainView(mContext, this, widget());
        show(mStoreView, params);
    }

    /** The app's detail and reviews, as the store tells them [appId, user JSON]. */
    public void openAppDetial(String[] params) {
        if (params.length < 1 || mDetailView != null) {
            return;
        }
        takeUser(Arrays.copyOfRange(params, 1, params.length));
        if (ViewDataManager2.getInstance() == null) {
            new ViewDataManager2(mContext, widget(), this, new AppListBaseView(mContext));
        }
        ViewDataManager2.performLoadAppDetailDataAction(mContext, widget(), new ViewDataManager2.AppDetailDataCallback() {
            @Override
            public void callBackRes(AppBean app) {
                if (mDetailView == null) {
                    mDetailView = new AppInfoView(mContext, EUExAppStoreMgr.this, widget(), app);
                    show(mDetailView, new String[0]);
                }
            }
        }, params[0]);
    }

    public void closeAppDetial(String[] params) {
        View view = mDetailView;
        mDetailView = null;
        remove(view);
    }

    public void openSubmitAppEvaluate(String appId) {
        if (mSubmitView != null) {
            return;
        }
        mSubmitView = new SubmitAppDiscussView(mContext, this, widget(), appId);
        show(mSubmitView, new String[0]);
    }

    public void closeSubmitAppEvaluate(String[] params) {
        View view = mSubmitView;
        mSubmitView = null;
        remove(view);
    }

    /** A web page [type (0 bare, 1 with title and navigation), url]. */
    public void openWebView(String[] params) {
        if (params.length < 2 || mWapView != null) {
            return;
        }
        int type = "0".equals(params[0]) ? 0 : 1;
        mWapView = new ShowWapView(mContext, this, type, params[1]);
        show(mWapView, new String[0]);
    }

    public void closeWebView(String[] params) {
        View view = mWapView;
        mWapView = null;
        remove(view);
    }

    // ---- what the page is told ------------------------------------------------------------

    public void cbOpenTilesHomePage() {
        callback("cbOpenTilesHomePage", "");
    }

    public void cbStartMCM(String json) {
        callback("cbStartMCM", json);
    }

    public void cbToFinishWidget(String appId) {
        callback("cbToFinishWidget", appId);
    }

    public void adPicClick(String json) {
        callback("adPicClick", json);
    }

    public void onSubmitAppEvaluateClick(AppBean app) {
        callback("onSubmitAppEvaluateClick", app.getAppId());
    }

    public void onSubmitAppEvaluateComplete(String appId) {
        callback("onSubmitAppEvaluateComplete", appId);
    }

    /** A sub-app for the page to load: status 0 open it, 1 it is installed and ready. */
    public static void cbLoadWidget(int status, AppBean app, String info) {
        if (sInstance == null || app == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("appId", app.getAppId());
            json.put("appName", app.getAppName());
            json.put("type", app.getType());
            json.put("installPath", app.getInstallPath());
            json.put("info", info);
        } catch (JSONException e) {
            LogUtils.oe("cbLoadWidget", e);
        }
        sInstance.callback("cbLoadWidget", json.toString());
    }

    private void callback(String name, String data) {
        String fn = "uexAppStoreMgr." + name;
        onCallback("javascript:if(" + fn + "){" + fn + "(" + JSONObject.quote(data) + ");}");
    }

    // ---- views in the window --------------------------------------------------------------

    private WWidgetData widget() {
        return mBrwView.getCurrentWidget();
    }

    /** The frame of an opener's first argument; the whole window when it gives none. */
    private ViewFrameConfig frame(String[] params) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ViewFrameConfig frame = new ViewFrameConfig();
        frame.width = dm.widthPixels;
        frame.height = dm.heightPixels;
        JSONObject json = options(params);
        frame.x = json.optInt("x", 0);
        frame.y = json.optInt("y", 0);
        frame.width = json.optInt("width", frame.width);
        frame.height = json.optInt("height", frame.height);
        return frame;
    }

    /** The user an opener names becomes the user of the store's requests and local data. */
    private void takeUser(String[] params) {
        JSONObject json = options(params);
        if (json.has("userName")) {
            UserInfoVO.setUserInfo(json.optString("userName"), EMMUtils.getTenantAccount(mContext),
                    json.optString("domainName"));
            HttpURLConnectionUtils.setUserName(json.optString("userName"));
            HttpURLConnectionUtils.setPassWord(json.optString("userPsw"));
        }
    }

    private static JSONObject options(String[] params) {
        if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
            try {
                return new JSONObject(params[0]);
            } catch (JSONException e) {
                LogUtils.oe("options " + params[0], e);
            }
        }
        return new JSONObject();
    }

    /** Puts the view over the page at the opener's frame; the whole window when it gives none. */
    private void show(View view, String[] params) {
        JSONObject json = options(params);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                json.optInt("width", FrameLayout.LayoutParams.MATCH_PARENT),
                json.optInt("height", FrameLayout.LayoutParams.MATCH_PARENT));
        lp.leftMargin = json.optInt("x", 0);
        lp.topMargin = json.optInt("y", 0);
        view.setBackgroundColor(0xFFFFFFFF);
        ((Activity) mContext).addContentView(view, lp);
    }

    /** Takes a view from the window; a view already gone (closed twice) stays gone. */
    private static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected boolean clean() {
        closeWebView(null);
        closeSubmitAppEvaluate(null);
        closeAppDetial(null);
        closeMoreTiles(null);
        closeTilesHomePage(null);
        if (mStoreView != null) {
            remove(mStoreView);
            mStoreView = null;
        }
        return true;
    }
}
