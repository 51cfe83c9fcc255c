/*
 * Base fragment that checks the recording and storage permissions when it is created and closes
 * the host activity if they are still refused after the request. It also wraps the
 * AudioRecordManager singleton with start, stop and destroy helpers that drive an optional
 * Chronometer, which subclasses assign. On destroy it calls willCancelRecord, stopRecord and
 * destroyRecord on the manager, in that order.
 */
package com.elvimex.recordvoice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.widget.Chronometer;
import android.widget.Toast;

import com.elvimex.recordvoice.LogUtil;
import com.elvimex.recordvoice.lib.AudioRecordManager;

public abstract class BaseRecordVoiceFragment extends Fragment {

    /**
     * 计时器
     */
    protected Chronometer chronometerRecord;

    /**
     * All three must be granted, and the same list is used both to request and to check.
     */
    private static String[] PERMISSION_ALL = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Request code
     */
    private static final int GET_RECODE_AUDIO = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyAndRequestPermissions(getActivity());
    }

    /**
     * Requests only when at least one permission is missing; the answer comes back through
     * onRequestPermissionsResult with GET_RECODE_AUDIO.
     */
    public void verifyAndRequestPermissions(Activity activity) {
        boolean isMPermissionDenied = verifyPermissions(activity);
        if (isMPermissionDenied) {
            requestPermissions(PERMISSION_ALL, GET_RECODE_AUDIO);
        }
    }

    /**
     * Returns true when any of the three permissions is not granted, despite the name, so true
     * means a request is still needed.
     */
    public boolean verifyPermissions(Activity activity) {
        int recordAudioPermissionGranted = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        int externalStoragePermissionGranted = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStoragePermissionGranted = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return recordAudioPermissionGranted != PackageManager.PERMISSION_GRANTED
                || externalStoragePermissionGranted != PackageManager.PERMISSION_GRANTED
                || readExternalStoragePermissionGranted != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.log("requestCode:"+requestCode+" permissions:"+permissions.toString()+" grantResults:"+grantResults.toString());
        // Ignores grantResults and re-checks the live state; if anything is still missing, the
        // user is told and the host activity closes.
        if (requestCode==GET_RECODE_AUDIO) {
            if (verifyPermissions(getActivity())) {
                Toast.makeText(getContext(), "此功能需要录音、存储权限", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // willCancelRecord is called before stopRecord so the stop happens with the cancel mark
        // already set.
        super.onDestroy();
        /**
         * 取消录制
         */
        AudioRecordManager.getInstance(getContext()).willCancelRecord();
        /**
         * 停止录制后销毁录制对象
         */
        AudioRecordManager.getInstance(getContext()).stopRecord();
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }

    /**
     * Without an assigned chronometer, only the recorder starts and the timing calls are skipped.
     */
    protected void startRecord() {
        AudioRecordManager.getInstance(getContext()).startRecord();
        starChronometer();
    }

    protected void stopRecord() {
        AudioRecordManager.getInstance(getContext()).stopRecord();
        stopChronometer();
    }

    protected void destroyRecord() {
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }

    /**
     * 开始计时
     */
    public void starChronometer() {
        if (chronometerRecord != null) {
            //计时开始
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
            chronometerRecord.start();
        }
    }

    /**
     * 停止计时
     */
    public void stopChronometer() {
        if (chronometerRecord != null) {
            //计时停止
            chronometerRecord.stop();
            // Resetting the base after stopping leaves the display at zero for the next take.
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
        }
    }

}
