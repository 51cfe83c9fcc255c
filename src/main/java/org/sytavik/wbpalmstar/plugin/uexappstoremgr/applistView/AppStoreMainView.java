package org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver.DownloadStateAppListReceiver;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.adapter.AppGridViewAdapter;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.HeaderGridView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * The app store: the user's apps as a grid (AppGridViewAdapter: open, download, install, update
 * mark, delete mode, add app), kept in app_list and merged with the store's installed list when
 * the view opens. The title bar leads back and to the search.
 */
public class AppStoreMainView extends AppListBaseView implements ViewDataManager2.AppStoreDataCallback {

    /** The title bar height the store's other screens take; 0 keeps their own. */
    public static int TITLE_HEIGHT = 0;
    /** Downloads the person paused. */
    public static final List<AppBean> APP_PAUSE_LIST = new ArrayList<AppBean>();

    private static AppStoreMainView sInstance;

    private final EUExAppStoreMgr mAppStoreMgr;
    private final WWidgetData mWgtData;
    private final HeaderGridView mGridView;
    private final Button mDelOkButton;
    private AppGridViewAdapter mAdapter;
    private DownloadStateAppListReceiver mDownloadStateRcv;

    public AppStoreMainView(Context context, EUExAppStoreMgr appStoreMgr, WWidgetData widgetData) {
        super(context);
        sInstance = this;
        mAppStoreMgr = appStoreMgr;
        mWgtData = widgetData;
        LayoutInflater.from(context).inflate(EUExUtil.getResLayoutID("plugin_appstoremgr_app_store_main"), this, true);
        mGridView = (HeaderGridView) findViewById(EUExUtil.getResIdID("plugin_appstoremgr_app_grid"));
        mDelOkButton = (Button) findViewById(EUExUtil.getResIdID("plugin_appstoremgr_del_app_ok_button"));
        findViewById(EUExUtil.getResIdID("plugin_appstoremgr_main_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(AppStoreMainView.this);
            }
        });
        findViewById(EUExUtil.getResIdID("plugin_appstoremgr_main_search")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        new ViewDataManager2(context, widgetData, appStoreMgr, this);
        refreshLocalAppData();
        ViewDataManager2.performAsyncLoadMyAppListDataAction(context, widgetData,
                HttpURLConnectionUtils.getUrlInstallAppList(), this, false, false, false);
    }

    public static AppStoreMainView getInstance() {
        return sInstance;
    }

    public static boolean isDownloadRunning(String appId) {
        return ViewDataManager.getAppTaskList().isExistTask(appId, null);
    }

    /** The store's search, where apps are found and added. */
    public void openSearch() {
        Intent intent = new Intent(mContext, AppSearchActivity.class);
        intent.putExtra("currentWidgetData", mWgtData);
        mContext.startActivity(intent);
    }

    @Override
    public void callBackAllRes(ViewDataManager2.AppStoreData data) {
        if (data != null) {
            AppLocalDataManager.refrshAppData(mContext, data.appList, new AppBeanDao(mContext).getAppBeanList(), true);
        }
        refreshLocalAppData();
    }

    /** Shows the user's apps as kept locally. */
    public void refreshLocalAppData() {
        List<AppBean> apps = new AppBeanDao(mContext).getAppBeanList();
        if (mAdapter == null) {
            mAdapter = new AppGridViewAdapter(mContext, apps, mGridView, mWgtData, this);
            mGridView.setAdapter(mAdapter);
            if (mDownloadStateRcv != null) {
                mDownloadStateRcv.updateAdapter(mAdapter);
            }
        } else {
            mAdapter.refresh(apps);
        }
    }

    @Override
    public void refreshLocalData() {
        refreshLocalAppData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDownloadStateRcv = new DownloadStateAppListReceiver();
        mDownloadStateRcv.updateAdapter(mAdapter);
        IntentFilter filter = new IntentFilter("plugin_appstore_notify_download_status");
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mDownloadStateRcv, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mDownloadStateRcv, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mContext.unregisterReceiver(mDownloadStateRcv);
        mDownloadStateRcv = null;
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDetachedFromWindow();
    }

    public Button getDeltetAppOkButton() {
        return mDelOkButton;
    }

    public EUExAppStoreMgr getEUExAppStoreMgrInstance() {
        return mAppStoreMgr;
    }
}
