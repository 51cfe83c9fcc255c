package com.solviza.tim.hxy.data.repository;

import android.text.TextUtils;

import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.data.OkHttpUtils;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.base.BaseRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads of message files that are read in the app itself (a merged chat record). */
public class DownloadRepository extends BaseRepository {

    /**
     * Downloads a merged record's file into the merge folder under its name; the callback gets the
     * local path, or an error when there is no address or the download fails.
     */
    public void downloadMergeMsg(final String url, final String fileName, final ApiCallback<String> callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onCallback(ApiResult.<String>error("文件不存在"));
            return;
        }
        addDisposable(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String name = TextUtils.isEmpty(fileName) ? new File(url).getName() : new File(fileName).getName();
                File file = new File(FileAccessor.getMergeFilePath(), name);
                try (Response response = OkHttpUtils.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                return file.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        callback.onCallback(ApiResult.success(path));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        callback.onCallback(ApiResult.<String>error(NET_ERROR));
                    }
                }));
    }
}
