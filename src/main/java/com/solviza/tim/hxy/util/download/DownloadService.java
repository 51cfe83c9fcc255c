/*
 * Runs file downloads as an Android service, where each start intent carries a URL, a target path
 * and an optional message id. Requests for the same URL share one DownloadTask. The static
 * downloadMap links each URL's MD5 to the message ids waiting on it. The service fills the map,
 * and the task reads it to send progress and results to every waiting id through start,
 * updateProcess, success and error, which forward to the listener a bound client set through
 * LocalBinder. Each finished task removes its entry and calls stopMyself, which stops the service
 * once no downloads remain.
 */
package com.solviza.tim.hxy.util.download;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solviza.tim.common.utils.DemoUtils;
import com.solviza.tim.common.utils.ECNotificationManager;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.hxy.util.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {

    public static final String TAG = "DownloadService";
    /**
     * Intent extra keys read by onStartCommand; FOREGROUND defaults to true when absent.
     */
    public static final String URL = "downloadUrl";
    public static final String LOCAL_PATH = "localPath";
    public static final String FOREGROUND = "Foreground";
    public static final String MSG_ID = "msgId";
    /**
     * Gates verbose logging here and in DownloadTask; it starts true and debug() only sets it true
     * again.
     */
    public static boolean DEBUG = true;

    public static void debug(){
        DEBUG = true;
    }

    private String appName;

    private LocalBinder localBinder = new LocalBinder();
    /**
     * Shared with DownloadTask: key is the MD5 of the URL, value is the message ids to notify. An
     * entry lives from the first request for a URL until that task's onPostExecute removes it, so
     * a repeat request in that window joins the list instead of starting a second download.
     */
    public static ConcurrentHashMap<String, List<String>> downloadMap = new ConcurrentHashMap<>();

    private UpdateProgressListener updateProgressListener;
    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    private DownloadTask downloadTask;

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getApplicationName();
        LogUtil.e(TAG, "onCreate: " + appName);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String msgId = intent.getStringExtra(MSG_ID);
            // A missing id falls back to the current time in milliseconds, so the request still
            // gets its own slot in the list.
            if (TextUtils.isEmpty(msgId)) {
                msgId = String.valueOf(System.currentTimeMillis());
            }
            String downloadUrl = intent.getStringExtra(URL);
            String localPath = intent.getStringExtra(LOCAL_PATH);
            boolean isForeground = intent.getBooleanExtra(FOREGROUND, true);

            if (DEBUG) {
                LogUtil.e(TAG, "msgId: " + msgId);
                LogUtil.e(TAG, "downloadUrl: " + downloadUrl);
                LogUtil.e(TAG, "localPath: " + localPath);
            }
            // Requests lacking the URL or the path are dropped without any listener callback.
            if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(localPath)) {
                String downloadId = DemoUtils.md5(downloadUrl);
                if (downloadMap.containsKey(downloadId)) {
                    List<String> msgIdList = downloadMap.get(downloadId);
                    msgIdList.add(msgId);
                } else {
                    List<String> msgIdList = new ArrayList<>();
                    msgIdList.add(msgId);
                    downloadMap.put(downloadId, msgIdList);

                    downloadTask = new DownloadTask(this, downloadId);
                    // With the flag false the service first enters the foreground with a download
                    // notification under the fixed id 12345; both branches run the task on the
                    // shared thread pool, so several URLs can download at once.
                    if (isForeground) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl, localPath);
                    } else {
                        Notification downloadNotification = ECNotificationManager.buildDownloadNotification(getBaseContext());
                        startForeground(12345, downloadNotification);
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl, localPath);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "onBind: ");
        return localBinder;
    }

    /**
     * Returning true makes the system call onRebind rather than onBind when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    public class LocalBinder extends Binder {
        public void setUpdateProgressListener(UpdateProgressListener updateProgressListener) {
            DownloadService.this.setUpdateProgressListener(updateProgressListener);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and callbacks made before any
     * call are dropped.
     */
    public void setUpdateProgressListener(UpdateProgressListener updateProgressListener) {
        this.updateProgressListener = updateProgressListener;
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "DownloadService:onDestroy ");
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no success or error
        // callback follows for its ids.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (updateProgressListener != null) {
            updateProgressListener = null;
        }
        if(downloadMap != null){
            downloadMap.clear();
        }
        super.onDestroy();
    }

    /**
     * 获取应用程序名称
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public void start(String msgId) {
        if (updateProgressListener != null) {
            updateProgressListener.start(msgId);
        }
    }

    public void updateProcess(String msgId, int process) {
        if (updateProgressListener != null) {
            updateProgressListener.update(msgId, process);
        }
    }

    /**
     * Forwarded only if something exists at the path; otherwise the listener gets no callback at
     * all for that id.
     */
    public void success(String msgId, String path) {
        LogUtil.e(TAG, "success path: " + path);
        if (checkFileIsExists(path)) {
            if (updateProgressListener != null) {
                updateProgressListener.success(msgId, path);
            }
        }
    }

    public static boolean checkFileIsExists(String pathName) {
        boolean status = false;
        if (!TextUtils.isEmpty(pathName)) {
            File tempFile = new File(pathName);
            status = tempFile.exists();
        }
        return status;
    }

    public void error(String msgId) {
        if (updateProgressListener != null) {
            updateProgressListener.error(msgId);
        }
    }

    /**
     * Called after a task removes its own entry; the service drops its notification and stops only
     * when no other URL is still pending.
     */
    public void stopMyself() {
        LogUtils.log("downloadMap Size:" + downloadMap.size());
        if (downloadMap.size() <= 0) {
            stopForeground(true);
            stopSelf();
            LogUtils.log("stopSelf");
        }
    }
}
