package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.app.Dialog;
import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.upgrade.GrayRelease;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.EMMStartUpVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * The manager of the invisible store: one sub-app handled without store screens, whose results go
 * to the page through cbLoadWidget (1: installed and ready). It remembers native apps by package
 * so that their removal can be matched.
 */
public class ViewDataManager3 extends ViewDataManager {

    private static ViewDataManager3 sInstance;
    private static final Map<String, AppBean> sNativeApps = new HashMap<String, AppBean>();

    public ViewDataManager3(Context context, WWidgetData widgetData, AppBean appBean) {
        super(context, widgetData);
        sInstance = this;
        mAppBean = appBean;
        if (AppUtils.isNativeApp(appBean.getType())) {
            sNativeApps.put(appBean.getPackageName(), appBean);
        }
        mViewDataMgrCallBack = new ViewDataMgrCallBack() {
            @Override
            public void openWidget(Context context, AppBean appBean) {
                AppUtils.openApp(context, appBean, null, true);
            }

            @Override
            public void downAppFail(Context context, AppBean appBean, EMMStartUpVO startUpInfo, boolean isUpdate) {
                GrayRelease.freeGrayReleaseVersion(context, appBean, startUpInfo);
            }

            @Override
            public void unzipPostExecute(Context context, AppBean appBean, String unzipResult, String filePath,
                    Dialog dialog, int actionType, boolean isUpdate, EMMStartUpVO startUpInfo) {
                new File(filePath).delete();
                dialog.dismiss();
                EUExAppStoreMgr.cbLoadWidget(1, appBean, null);
            }

            @Override
            public void unzipFail(Context context, AppBean appBean, EMMStartUpVO startUpInfo, boolean isUpdate) {
                GrayRelease.freeGrayReleaseVersion(context, appBean, startUpInfo);
            }
        };
    }

    public static ViewDataManager3 getInstance() {
        return sInstance;
    }

    public static AppBean getAppBeanFromDelNativeAppMap(String pkgName) {
        return sNativeApps.get(pkgName);
    }
}
