/*
 * Starts file downloads for chat messages and posts their progress on an RxBus, either through the
 * chat SDK's media download or through a DownloadService that is both bound and started. The
 * static messageProgressMap is shared by both msgId-based paths. An entry is added before a
 * download starts and removed on success or failure, so while it exists a second request for the
 * same msgId only logs. Each change is saved with IMessageSqlManager and posted as the same
 * ProgressEvent object. downloadFileByDownloadService takes no msgId and reports to a progress
 * dialog instead, opening the file when done.
 */
package com.solviza.tim.hxy.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.bean.ProgressEvent;
import com.solviza.tim.hxy.dialog.DownloadProgressDialog;
import com.solviza.tim.hxy.ui.merge.holder.BaseMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.VoiceMergeViewHolder;
import com.solviza.tim.hxy.util.download.DownloadService;
import com.solviza.tim.hxy.util.download.UpdateProgressListener;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.storage.IMessageSqlManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * 功  能：下载文件帮助类
 */

public class IMDownloadUtil {

    /**
     * Downloads in flight, keyed by msgId, each holding the ProgressEvent that is mutated and
     * re-posted. It is static and concurrent because callers, SDK callbacks and service listeners
     * all read and remove entries.
     */
    private static ConcurrentHashMap<String, ProgressEvent> messageProgressMap = new ConcurrentHashMap<>();

    /**
     * A null message does nothing. Before the SDK is asked, any saved progress is cleared and an
     * empty ProgressEvent is posted so views can show the download as started.
     */
    public static void downloadFile(ECMessage iMessage) {
        if (iMessage != null) {

            final String msgId = iMessage.getMsgId();
            if (!messageProgressMap.containsKey(msgId)) {//判断当前没在下载这个文件

                IMessageSqlManager.clearFileProgress(msgId);
                ProgressEvent progressEvent = new ProgressEvent(msgId);
                messageProgressMap.put(msgId, progressEvent);
                RxBus.getDefault().post(progressEvent);

                // A null manager means no SDK login. The entry is removed so a later call can
                // retry, but the start event has already been posted by then.
                ECChatManager manager = ECDevice.getECChatManager();
                if (manager == null) {
                    LogUtils.log("IMDownloadUtil 未登录，下载失败");
                    messageProgressMap.remove(msgId);
                    return;
                }
                LogUtils.log("IMDownloadUtil 开始下载文件...");
                manager.downloadMediaMessage(iMessage, new ECChatManager.OnDownloadMessageListener() {
                    @Override
                    public void onDownloadMessageComplete(ECError error, ECMessage message) {

                        LogUtils.log("IMDownloadUtil 文件下载结果：" + error.errorCode);
                        // Only error code 200 counts as success. Every other code removes the
                        // entry, clears the saved progress and shows a toast.
                        if (error.errorCode == 200) {

                            // Assumes the downloaded message carries an ECFileMessageBody; its
                            // local URL is what gets stored as the downloaded path.
                            ECFileMessageBody temp = (ECFileMessageBody) message.getBody();
                            IMessageSqlManager.setFileDownloadSuccess(msgId, temp.getLocalUrl());

                            ProgressEvent progressEvent = messageProgressMap.get(msgId);
                            if (progressEvent != null) {
                                progressEvent.setComplete(true);
                                RxBus.getDefault().post(progressEvent);
                                // The entry is removed after the complete event is posted, which
                                // lets a later call download this msgId again.
                                messageProgressMap.remove(msgId);//下载完成，移除
                            }
                            // The refresh is posted even when no entry was found for this msgId.
                            RxBus.getDefault().post(RxEvent.REFRESH, "ECSDK_Demo.ChattingFragment");
                        } else {
                            messageProgressMap.remove(msgId);
                            IMessageSqlManager.clearFileProgress(msgId);
                            ToastUtil.showMessage("下载失败");
                        }
                    }

                    @Override
                    public void onProgress(String msgId, int total, int progress) {
                        // Integer percentage, for example 512 of 2048 bytes gives 25; an empty or
                        // unknown total gives 0.
                        int mProgress = total > 0 ? (int) ((long) progress * 100 / total) : 0;

                        // This msgId is the callback's own parameter, which shadows the outer one.
                        ProgressEvent progressEvent = messageProgressMap.get(msgId);

                        // Only a higher percentage is saved and posted, so repeated or smaller
                        // reports are dropped. For example, after 25 a report of 25 or 20 does
                        // nothing and 26 goes through. Max is fixed at 100 because the value is a
                        // percentage.
                        if (progressEvent != null && mProgress > progressEvent.getProgress()) {
                            IMessageSqlManager.updateFileProgress(msgId, mProgress);

                            progressEvent.setMax(100);
                            progressEvent.setProgress(mProgress);

                            RxBus.getDefault().post(progressEvent);
                        }
                    }
                });
            } else {
                LogUtils.log("IMDownloadUtil 该文件正在下载中...");
            }
        }
    }

    /**
     * Same as the five-argument form with openNow false.
     */
    public static void downloadFile(Context context, final String msgId, String downloadUrl, String localPath) {
        downloadFile(context, msgId, downloadUrl, localPath, false);
    }

    /**
     * Hands msgId, URL and local path to DownloadService as intent extras. It binds, so the
     * service can be given a progress listener, and also starts the service, so the download
     * outlives the binding. Unlike the SDK path, each update is saved and posted without checking
     * that it grows.
     */
    public static void downloadFile(final Context context, final String msgId, String downloadUrl, String localPath, boolean openNow) {
        if (!messageProgressMap.containsKey(msgId)) {//判断当前没在下载这个文件

            IMessageSqlManager.clearFileProgress(msgId);
            ProgressEvent progressEvent = new ProgressEvent(msgId);
            messageProgressMap.put(msgId, progressEvent);
            RxBus.getDefault().post(progressEvent);


            Intent bindIntent = new Intent(context, DownloadService.class);
            bindIntent.putExtra("msgId", msgId);
            bindIntent.putExtra("downloadUrl", downloadUrl);
            bindIntent.putExtra("localPath", localPath);
            ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.log("onServiceConnected");
                    // Assumes the service runs in this process and returns its LocalBinder from
                    // onBind.
                    DownloadService.LocalBinder myBinder = (DownloadService.LocalBinder) service;
                    myBinder.setUpdateProgressListener(new UpdateProgressListener() {
                        @Override
                        public void start(String msgId) {
                            LogUtils.log("IMDownloadUtil start");
                        }

                        @Override
                        public void update(String msgId, int progress) {
                            IMessageSqlManager.updateFileProgress(msgId, progress);

                            ProgressEvent progressEvent = messageProgressMap.get(msgId);

                            if (progressEvent != null) {
                                progressEvent.setMax(100);
                                progressEvent.setProgress(progress);
                                RxBus.getDefault().post(progressEvent);
                            }
                        }

                        @Override
                        public void success(String msgId, String path) {
                            LogUtils.log("success:" + path);
                            // Same completion steps as the SDK path: store the path, post the
                            // complete event, drop the entry, then post a refresh.
                            IMessageSqlManager.setFileDownloadSuccess(msgId, path);

                            ProgressEvent progressEvent = messageProgressMap.get(msgId);
                            if (progressEvent != null) {
                                progressEvent.setComplete(true);
                                RxBus.getDefault().post(progressEvent);
                                messageProgressMap.remove(msgId);
                            }
                            RxBus.getDefault().post(RxEvent.REFRESH, "ECSDK_Demo.ChattingFragment");
                        }

                        @Override
                        public void error(String msgId) {
                            // Failure frees the msgId for a retry and clears the saved progress.
                            messageProgressMap.remove(msgId);
                            IMessageSqlManager.clearFileProgress(msgId);
                            ToastUtil.showMessage("下载失败");
                        }
                    });
                    // The service was also started, so it keeps running and reporting once the
                    // binding is released here.
                    context.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.log("onServiceDisconnected:" + name);
                }
            };
            // Binding and starting use the same intent, so the started service receives the same
            // extras.
            context.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
            startForegroundService(context,bindIntent);
        } else {
            LogUtils.log("IMDownloadUtil 该文件正在下载中...");
        }
    }

    /**
     * Before Android O this always uses startService. From O on, startService is used only when
     * ProcessUtil reports the app on top. Otherwise the intent gets Foreground set to false and
     * goes through startForegroundService, after which the platform expects the service to call
     * startForeground promptly.
     */
    private static void startForegroundService(Context context,Intent bindIntent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if(ProcessUtil.isTopActivity(context)){
                //在前台 可以正常开启服务
                LogUtils.log("前台");
                context.startService(bindIntent);
            }else{
                LogUtils.log("后台");
                //在后台 需要通知栏与状态栏
                bindIntent.putExtra("Foreground", false);
                context.startForegroundService(bindIntent);
            }
        }else {
            context.startService(bindIntent);
        }
    }

    /**
     * The progress dialog cannot be dismissed by back, but its cancel button stops the service. On
     * success the path picks the action: a video opens a preview, audio is played by the holder,
     * and anything else goes to FileBrowseUtils.
     */
    public static void downloadFileByDownloadService(Context context, final String downloadUrl, final String localPath,final BaseMergeViewHolder baseMergeViewHolder) {
        final Intent downloadIntent = new Intent(context, DownloadService.class);
        downloadIntent.putExtra("downloadUrl", downloadUrl);
        downloadIntent.putExtra("localPath", localPath);
        DownloadProgressDialog downloadProgressDialog =new DownloadProgressDialog(context);
        downloadProgressDialog.setTitle("正在下载请稍后...");
        downloadProgressDialog.setProgress(0,100);
        downloadProgressDialog.setCancelable(false);
        android.content.ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.log("onServiceConnected");
                DownloadService.LocalBinder myBinder = (DownloadService.LocalBinder) service;
                myBinder.setUpdateProgressListener(new UpdateProgressListener() {
                    @Override
                    public void start(String msgId) {
                        LogUtils.log("start");
                    }

                    @Override
                    public void update(String msgId, int progress) {
                        LogUtils.log("process:"+progress);
                        // Progress is shown out of 100, matching the dialog's starting 0 of 100.
                        downloadProgressDialog.setProgress(progress,100);
                    }

                    @Override
                    public void success(String msgId, String path) {
                        LogUtils.log("success:" + path);
                        downloadProgressDialog.dismiss();

                        if (com.solviza.tim.common.utils.FileUtils.isVideoByPath(path)) {
                            CCPAppManager.doViewFilePrevieIntent(context, path);
                        }else if (com.solviza.tim.common.utils.FileUtils.isAudio(path)){
                            // Assumes the holder is a VoiceMergeViewHolder whenever the path is
                            // audio; any other holder fails this cast.
                            VoiceMergeViewHolder voiceMergeViewHolder = (VoiceMergeViewHolder) baseMergeViewHolder;
                            voiceMergeViewHolder.playVoice(path);
                        } else {
                            FileBrowseUtils.openFile(context, path, false, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    LogUtils.log("QbSdk onReceiveValue = " + s);
                                }
                            });
                        }
                    }

                    @Override
                    public void error(String msgId) {
                        LogUtils.log("error");
                        ToastUtil.showMessage("下载失败");
                        downloadProgressDialog.dismiss();
                    }
                });
                // The service was also started, so it keeps running and reporting once the
                // binding is released here.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.log("onServiceDisconnected:" + name);
            }
        };
        downloadProgressDialog.setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMessage("取消");
                downloadProgressDialog.dismiss();
                // The binding is released once connected, so stopping the started service ends it.
                context.stopService(downloadIntent);
            }
        });
        // The dialog appears before binding. The listener, and so every progress update, only
        // arrives once the connection callback runs.
        downloadProgressDialog.show();
        context.bindService(downloadIntent, conn, Context.BIND_AUTO_CREATE);
        context.startService(downloadIntent);
    }
}
