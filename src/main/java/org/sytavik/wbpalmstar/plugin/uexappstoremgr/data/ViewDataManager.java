package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.upgrade.GrayRelease;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.DialogView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.EMMStartUpVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * Getting apps onto the device: download (launch), unpack a widget (unzip), open, update and the
 * removal of a native app. What the screens do at each end is the ViewDataMgrCallBack's part.
 */
public abstract class ViewDataManager {

    private static final AppTaskList sAppTaskList = new AppTaskList();

    protected Context mContext;
    protected WWidgetData mWidgetData;
    protected ViewDataMgrCallBack mViewDataMgrCallBack;
    protected AppBean mAppBean;

    public interface ViewDataMgrCallBack {
        void openWidget(Context context, AppBean appBean);

        void downAppFail(Context context, AppBean appBean, EMMStartUpVO startUpInfo, boolean isUpdate);

        void unzipPostExecute(Context context, AppBean appBean, String unzipResult, String filePath, Dialog dialog,
                int actionType, boolean isUpdate, EMMStartUpVO startUpInfo);

        void unzipFail(Context context, AppBean appBean, EMMStartUpVO startUpInfo, boolean isUpdate);
    }

    public ViewDataManager(Context context, WWidgetData widgetData) {
        mContext = context;
        mWidgetData = widgetData;
    }

    public static AppTaskList getAppTaskList() {
        return sAppTaskList;
    }

    public static boolean downloadTaskRun(AppBean appBean) {
        return sAppTaskList.isExistTask(appBean.getAppId(), null);
    }

    /** An update that EMM started on its own is silent; everything else tells the person. */
    public boolean isShowPrompt(boolean isUpdate, EMMStartUpVO startUpInfo) {
        return !isUpdate || startUpInfo == null;
    }

    public AppBean getAppBean() {
        return mAppBean;
    }

    public Context getContext() {
        return mContext;
    }

    public ViewDataMgrCallBack getViewDataMgrCallBack() {
        return mViewDataMgrCallBack;
    }

    /** A web app needs no download: it counts as installed once opened. */
    public void onWebAppClicked(Context context, WWidgetData widgetData, AppBean appBean) {
        mAppBean = appBean;
        if (appBean.getState() != 4) {
            AppUtils.changeAppStateToInstall(context, widgetData, appBean);
        }
        mViewDataMgrCallBack.openWidget(context, appBean);
    }

    /**
     * Downloads the app's package into folder; a native package then goes to the installer, a
     * widget is unpacked with actionType (0 refresh the list, 1 open it).
     */
    public void launch(final Context context, final AppBean appBean, final int actionType, final boolean isUpdate,
            final String folder, final EMMStartUpVO startUpInfo, boolean notifyProgress, final ViewDataMgrCallBack callBack) {
        mAppBean = appBean;
        if (sAppTaskList.isExistTask(appBean.getAppId(), context)) {
            return;
        }
        new AppBeanDao(context).updateAppState(appBean.getAppId(), 2, null);
        AppDownTask task = new AppDownTask(context, appBean, actionType, isUpdate, notifyProgress) {
            @Override
            protected Object doInBackground(Object... params) {
                return super.doInBackground(appBean.getDownloadUrl(), "0", folder);
            }

            @Override
            public void handleOnCanceled(MyAsyncTask task) {
                super.handleOnCanceled(task);
                sAppTaskList.removeTask(this);
                new AppBeanDao(context).updateAppState(appBean.getAppId(), 0, null);
            }

            @Override
            public void handleOnCompleted(MyAsyncTask task, Object result) {
                super.handleOnCompleted(task, result);
                sAppTaskList.removeTask(this);
                if (!(result instanceof File)) {
                    callBack.downAppFail(context, appBean, startUpInfo, isUpdate);
                    return;
                }
                File dest = (File) result;
                new AppBeanDao(context).updateAppState(appBean.getAppId(), 1, null);
                if (AppUtils.isNativeApp(appBean.getType())) {
                    AppLocalDataManager.saveApkPath(context, appBean.getAppId(), dest.getAbsolutePath());
                    AppUtils.installApp(context, dest);
                } else {
                    unzip(context, appBean, dest.getAbsolutePath(), actionType, isUpdate, startUpInfo, callBack);
                }
            }
        };
        sAppTaskList.addTask(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unpacks a widget package into the widget's folder, marks it installed with its version
     * (curVersion when set, else the store's) and reports the installation; the result handed on is
     * the folder, null on failure.
     */
    public void unzip(final Context context, final AppBean appBean, final String filePath, final int actionType,
            final boolean isUpdate, final EMMStartUpVO startUpInfo, final ViewDataMgrCallBack callBack) {
        mAppBean = appBean;
        final Dialog dialog = DialogView.showLoadingDialog(context, EUExUtil.getString("plugin_appstore_loading"));
        dialog.show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                File dir = AppUtils.getWidgetDir(appBean.getAppId());
                try (ZipFile zip = new ZipFile(filePath)) {
                    java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        File out = new File(dir, entry.getName());
                        if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                            return null;
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                os.write(buf, 0, n);
                            }
                        }
                    }
                    return dir.getAbsolutePath();
                } catch (Exception e) {
                    LogUtils.oe("unzip " + filePath, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    dialog.dismiss();
                    callBack.unzipFail(context, appBean, startUpInfo, isUpdate);
                    return;
                }
                String version = TextUtils.isEmpty(appBean.getCurVersion()) ? appBean.getMaxVersion() : appBean.getCurVersion();
                AppBeanDao dao = new AppBeanDao(context);
                appBean.setState(4);
                appBean.setInstallPath(result);
                appBean.setInstallVersion(version);
                dao.updateAppState(appBean.getAppId(), 4, result);
                dao.updateAppVer(appBean, version);
                dao.updateNewAppState(appBean.getAppId(), 3);
                dao.deleteUpdate(appBean.getAppId());
                AppLocalDataManager.removeProgress(context, appBean.getAppId());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        AppHttpDataManager.appInstallReport(context, appBean, mWidgetData);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                GrayRelease.checkGrayReleaseNewVersion(context, appBean);
                callBack.unzipPostExecute(context, appBean, result, filePath, dialog, actionType, isUpdate, startUpInfo);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * EMM's start check found a version of the app: json {"newVersion","downloadUrl","strategyId"}.
     * The installed version only clears its gray-release marks. A new one is kept for its gray
     * strategy; with checkStatus in the visible store it waits as an update (newApp 2) for the
     * person to start, otherwise its download starts now.
     */
    public void checkUpdate(Context context, AppBean appBean, String json, boolean checkStatus, boolean visibleStore,
            ViewDataMgrCallBack callBack) {
        JSONObject update;
        try {
            update = new JSONObject(json);
        } catch (Exception e) {
            LogUtils.oe("checkUpdate", e);
            return;
        }
        EMMStartUpVO info = new EMMStartUpVO();
        info.setNewVersion(update.optString("newVersion"));
        info.setStrategyId(update.optString("strategyId"));
        info.setDownloadUrl(update.optString("downloadUrl"));
        if (TextUtils.isEmpty(info.getNewVersion()) || info.getNewVersion().equals(appBean.getInstallVersion())) {
            GrayRelease.checkGrayReleaseNewVersion(context, appBean);
            return;
        }
        GrayRelease.saveGrayReleaseStrategyId(context, info, appBean.getAppId());
        if (checkStatus && visibleStore) {
            new AppBeanDao(context).updateNewAppState(appBean.getAppId(), 2);
            if (AppStoreMainView.getInstance() != null) {
                AppStoreMainView.getInstance().refreshLocalAppData();
            }
            return;
        }
        if (!TextUtils.isEmpty(info.getDownloadUrl())) {
            appBean.setDownloadUrl(info.getDownloadUrl());
        }
        appBean.setCurVersion(info.getNewVersion());
        launch(context, appBean, 1, true, "upgrade", info, true, callBack);
    }

    /** A native app was removed from the device: it is no longer installed or downloaded. */
    public static void removeNativeApp(Context context, AppBean appBean) {
        if (appBean == null) {
            return;
        }
        AppBeanDao dao = new AppBeanDao(context);
        dao.updateAppState(appBean.getAppId(), 0, null);
        dao.updateNewAppState(appBean.getAppId(), 0);
        AppLocalDataManager.removeProgress(context, appBean.getAppId());
        dao.deleteDownFileWithDB(appBean);
        if (AppStoreMainView.getInstance() != null) {
            AppStoreMainView.getInstance().refreshLocalAppData();
        }
    }
}
