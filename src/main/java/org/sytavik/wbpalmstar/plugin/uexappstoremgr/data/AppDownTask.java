package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

/**
 * Downloads an app's package: params (url, offset, folder). The file goes to the folder under the
 * app's files; the Downloader table keeps its path and size, the progress is kept per app and
 * broadcast. The result is the file, or null when the download failed.
 */
public class AppDownTask extends MyAsyncTask {

    protected Context mContext;
    protected AppBean appBean;
    protected int actionType;
    protected boolean isUpdate;
    private final boolean notifyProgress;
    private volatile boolean mWait;

    public AppDownTask(Context context, AppBean appBean, int actionType, boolean isUpdate, boolean notifyProgress) {
        mContext = context.getApplicationContext();
        this.appBean = appBean;
        this.actionType = actionType;
        this.isUpdate = isUpdate;
        this.notifyProgress = notifyProgress;
    }

    public String getTaskId() {
        return appBean.getAppId();
    }

    /** A waiting task holds its download until it is let go or cancelled. */
    public void setWait(boolean wait) {
        mWait = wait;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String url = String.valueOf(params[0]);
        String folder = String.valueOf(params[2]);
        HttpURLConnection connection = HttpURLConnectionUtils.getHttpURLConnection(mContext, url, 30 * 1000, 30 * 1000);
        if (connection == null) {
            return null;
        }
        String pkgType = AppUtils.isNativeApp(appBean.getType()) ? "apk" : "zip";
        File dest = new File(new File(mContext.getFilesDir(), folder), appBean.getAppId() + "." + pkgType);
        dest.getParentFile().mkdirs();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            long size = connection.getContentLength();
            AppDownLoadDb.deleteTaskFromDB(mContext, url);
            AppDownLoadDb.addTaskToDB(mContext, url, dest.getAbsolutePath(), size, pkgType);
            long done = 0;
            int percent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    while (mWait && !isCancelled()) {
                        Thread.sleep(200);
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int now = size > 0 ? (int) (done * 100 / size) : 0;
                    if (now != percent) {
                        percent = now;
                        AppDownLoadDb.updateTaskFromDB(mContext, url, done);
                        notifyProgress(percent);
                    }
                }
            }
            return size < 0 || done == size ? dest : null;
        } catch (Exception e) {
            LogUtils.oe("AppDownTask " + url, e);
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private void notifyProgress(int percent) {
        AppLocalDataManager.saveProgress(mContext, appBean.getAppId(), percent);
        if (notifyProgress) {
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("plugin_appstore_notify_download_status_appId", appBean.getAppId()));
            values.add(new BasicNameValuePair("plugin_appstore_notify_download_status_progress", String.valueOf(percent)));
            mContext.sendBroadcast(AppStoreUtils.getIntent(mContext.getPackageName(),
                    "plugin_appstore_notify_download_status", values));
        }
    }

    @Override
    public void handleOnCompleted(MyAsyncTask task, Object result) {
        if (result == null) {
            AppLocalDataManager.removeProgress(mContext, appBean.getAppId());
        }
    }

    @Override
    public void handleOnCanceled(MyAsyncTask task) {
        AppLocalDataManager.removeProgress(mContext, appBean.getAppId());
    }
}
