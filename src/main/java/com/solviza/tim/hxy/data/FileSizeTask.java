/*
 * Background task that looks up the size of the file at a URL and shows it, formatted, in the
 * given TextView. doInBackground takes the URL as its first argument and returns the size as a
 * boxed long. onPostExecute unboxes it on the UI thread.
 */
package com.solviza.tim.hxy.data;

import android.os.AsyncTask;
import android.widget.TextView;

import com.solviza.tim.hxy.util.FileUtils;

/**
 * 类描述：获取URL中的文件大小
 */
public class FileSizeTask extends AsyncTask {
    TextView tv_file_size;
    private long fileSize;

    public FileSizeTask(TextView textView) {
        this.tv_file_size = textView;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The lookup runs only when no positive size is stored yet, and a non-positive result is
        // passed on as it is.
        if (fileSize <= 0) {
            String url = (String) objects[0];
            fileSize = FileUtils.getFileLength(url);
        }
        return fileSize;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        long file_size = (long) object;
        tv_file_size.setText(FileUtils.formatFileSize(file_size));
    }
}
