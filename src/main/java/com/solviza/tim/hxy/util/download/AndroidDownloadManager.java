package com.solviza.tim.hxy.util.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.util.FileUtils;

import java.io.File;

/** Downloads a URL into the IM file folder with the system's download manager. */
public class AndroidDownloadManager {

    public interface AndroidDownloadManagerListener {
        void onPrepare();

        void onSuccess(String path);

        void onFailed(Throwable throwable);
    }

    private final Context context;
    private final String url;
    private final String path;
    private AndroidDownloadManagerListener listener;
    private long downloadId;

    public AndroidDownloadManager(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.path = new File(FileAccessor.getFilePathName(), FileUtils.getFileNameByUrl(url)).getAbsolutePath();
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(path)));
        if (listener != null) {
            listener.onPrepare();
        }
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadId = dm.enqueue(request);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            context.unregisterReceiver(this);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
            boolean ok = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            c.close();
            if (listener != null) {
                if (ok) {
                    listener.onSuccess(path);
                } else {
                    listener.onFailed(new IllegalStateException("download failed: " + url));
                }
            }
        }
    };
}
