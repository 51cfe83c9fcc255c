package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.ECallback;

/**
 * Asks whether to download a file a web page offers; the file goes to the downloads folder and is
 * then handed to an app that opens its type. The done callback hears the dialog's end.
 */
public class EDownloadDialog {

    public String userAgent;
    public String contentDisposition;
    public String mimetype;
    public long contentLength;

    private final Context mContext;
    private final String mUrl;
    private ECallback mDone;

    public EDownloadDialog(Context context, String url, String userAgent) {
        mContext = context;
        mUrl = url;
        this.userAgent = userAgent;
    }

    public void setDoneCallback(ECallback callback) {
        mDone = callback;
    }

    public void show() {
        final String name = URLUtil.guessFileName(mUrl, contentDisposition, mimetype);
        new AlertDialog.Builder(mContext)
                .setTitle(name)
                .setMessage(contentLength > 0 ? (contentLength / 1024 + " KB") : mUrl)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mDone != null) {
                            mDone.callback(mUrl);
                        }
                    }
                })
                .show();
    }

    private void download(final String name) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File dest = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    return dest;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                if (file == null) {
                    Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_download_fail"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(Uri.fromFile(file), mimetype);
                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(view);
                } catch (Exception e) {
                    Toast.makeText(mContext, EUExUtil.getString("can_not_find_suitable_app_perform_this_operation"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
