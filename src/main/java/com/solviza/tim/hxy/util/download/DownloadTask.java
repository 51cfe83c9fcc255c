/*
 * Downloads one URL to a local path on AsyncTask's background thread and reports back through a
 * DownloadService held only by a weak reference, so a destroyed service can still be collected.
 * Bytes go to a file in the cache directory, which is renamed onto the target path after the
 * streams close. Progress and the final result reach, on the main thread, every message id that
 * DownloadService.downloadMap lists under this task's download id. After that the entry is removed
 * and the service may stop.
 */
package com.solviza.tim.hxy.util.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = "DownloadService";

    private WeakReference<DownloadService> updateServiceWeakReference;
    /**
     * MD5 of the URL, the key into DownloadService.downloadMap.
     */
    private String downloadId;

    public DownloadTask(DownloadService updateService, String downloadId) {
        updateServiceWeakReference = new WeakReference<DownloadService>(updateService);
        this.downloadId = downloadId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DownloadService updateService = updateServiceWeakReference.get();
        if (updateService != null) {
            // Sent once with an empty id, not once per waiting message id.
            updateService.start("");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String downloadUrl = params[0];
        String localPath = params[1];
        File file = new File(localPath);
        File parentFile = file.getParentFile();
        // Creates the target's directory up front so the final rename has a place to land.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File cacheFile = null;
        try {
            URL url = new URL(downloadUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 60 seconds; a timeout throws and the task
            // yields null.
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setReadTimeout(60000);
            if (DownloadService.DEBUG) {
                LogUtil.e(TAG, "download status code: " + httpURLConnection.getResponseCode());
            }
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength is -1 when the server sends no length, which turns off progress
                // reporting below.
                double totalSize = httpURLConnection.getContentLength();
                if (DownloadService.DEBUG) {
                    LogUtil.e(TAG, "TotalSize: " + totalSize / 1024 / 1024);
                }
                if (file.exists()) {
                    // An existing file of exactly the advertised size counts as already downloaded
                    // and is returned without reading the body.
                    if (totalSize == file.length()) {
                        LogUtil.e(TAG, "文件已下载");
                        return file.getAbsolutePath();
                    } else {
                        // A differently sized file already sits at the target, so the bytes go to
                        // a numbered name such as photo(1).jpg in the cache directory.
                        cacheFile = new File(FileAccessor.getCachePathName(), getUniqueFileName(localPath));
                    }
                } else {
                    cacheFile = new File(FileAccessor.getCachePathName(), file.getName());
                }
                if (DownloadService.DEBUG) {
                    LogUtil.e(TAG, "cacheFile: " + cacheFile.getAbsolutePath());
                }
                cacheFile.createNewFile();
                is = httpURLConnection.getInputStream();
                // Opened with append false, so a leftover cache file of the same name is
                // overwritten from the start.
                fos = new FileOutputStream(cacheFile, false);
                byte[] buffer = new byte[4096];
                int bufferLength = 0;
                long currentSize = 0;
                while ((bufferLength = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                    currentSize += bufferLength;
                    // For a 2,000,000-byte body, after 500,000 bytes this gives
                    // 100*500000/2000000.0 = 25; totalSize is a double, so the division is
                    // floating point and the cast truncates.
                    if (totalSize > 0) {
                        int progress = (int) (100L * currentSize / totalSize);
                        publishProgress(progress);
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "下载Exception " + e);
            return null;
        } finally {
            // Runs on every path, early returns included, so the connection and both streams are
            // always released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A failed rename leaves the bytes in the cache file and returns null, which callers
        // report as an error.
        if (cacheFile != null && cacheFile.exists()) {
            if (!cacheFile.renameTo(file)) {
                LogUtil.e(TAG, "rename failed: " + cacheFile.getAbsolutePath());
                return null;
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Runs on the main thread; each percentage goes to every id now waiting on this download,
     * including ids that joined after it started.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        DownloadService updateService = updateServiceWeakReference.get();
        if (updateService != null) {
            List<String> msgIdList = DownloadService.downloadMap.get(downloadId);
            if (msgIdList != null) {
                for (String msgId : msgIdList) {
                    updateService.updateProcess(msgId, values[0]);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        DownloadService updateService = updateServiceWeakReference.get();
        if (updateService != null) {
            List<String> msgIdList = DownloadService.downloadMap.get(downloadId);
            // No entry means the map was cleared, as onDestroy does, so there is nobody to notify.
            if (msgIdList == null) {
                DownloadService.downloadMap.remove(downloadId);
                return;
            }
            for (String msgId : msgIdList) {
                if (DownloadService.DEBUG) {
                    LogUtil.e(TAG, "onPostExecute: msgId = " + msgId);
                }
                // A non-null result is the file's absolute path; null covers non-200 responses,
                // exceptions and a failed rename.
                if (s != null) {
                    updateService.success(msgId, s);
                } else {
                    updateService.error(msgId);
                }
            }
            // Removed before stopMyself so its size check no longer counts this download.
            DownloadService.downloadMap.remove(downloadId);
            updateService.stopMyself();
        }
    }

    /**
     * 修改文件名
     *
     * @param localPath 地址
     * @return 最终文件名
     */
    public static String getUniqueFileName(String localPath) {
        // The extension is split off only when the last dot follows the last separator:
        // /sdcard/a/photo.jpg gives photo and .jpg, while /a.b/file gives file with no extension.
        // It then tries photo(1).jpg, photo(2).jpg and so on until no such file exists in
        // FileAccessor.getFilePathName(), and returns the bare name, not a path.
        int i = 0;
        File dir;
        dir = FileAccessor.getFilePathName();
        final int dotPos = localPath.lastIndexOf('.');
        final int slashPos = localPath.lastIndexOf(File.separator);
        String fileName;
        String extension;
        if (dotPos != -1 && dotPos > slashPos) {
            extension = localPath.substring(dotPos);
            fileName = localPath.substring(slashPos + 1, dotPos);
        } else {
            extension = "";
            fileName = localPath.substring(slashPos + 1);
        }
        final boolean noExt = TextUtils.isEmpty(extension);
        File file;
        StringBuilder localPathBuilder = new StringBuilder();
        do {
            i++;
            localPathBuilder.setLength(0);
            localPathBuilder.append(fileName);
            localPathBuilder.append('(');
            localPathBuilder.append(i);
            localPathBuilder.append(')');
            if (!noExt) {
                localPathBuilder.append(extension);
            }
            file = new File(dir, localPathBuilder.toString());
        } while (file.exists());
        return localPathBuilder.toString();
    }
}
