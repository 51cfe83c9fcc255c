/*
 * Handles taps on a merged-message row by acting on the entry's merge_type. Text opens a web view
 * when its content is a URL, and audio plays an already downloaded copy or starts a download.
 * Video and image open viewers for merge_url, and types 6 and 7 start a file download. Downloads
 * go through IMDownloadUtil with the tapped holder passed along, and the save name comes from the
 * entry title reduced by baseFileName to its last path segment.
 */
package com.solviza.tim.hxy.ui.merge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solviza.tim.common.utils.CheckUtil;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.manager.VideoPlayerManager;
import com.solviza.tim.hxy.ui.merge.holder.BaseMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.VoiceMergeViewHolder;
import com.solviza.tim.hxy.util.FileBrowseUtils;
import com.solviza.tim.hxy.util.IMDownloadUtil;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.download.AndroidDownloadManager;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class MergeMsgOnClickListener implements View.OnClickListener {

  public Context context;
  MergeMessage mergeMessage;
  BaseMergeViewHolder baseMergeViewHolder;

  public MergeMsgOnClickListener(Context context, MergeMessage mergeMessage, BaseMergeViewHolder baseMergeViewHolder) {
    this.context = context;
    this.mergeMessage = mergeMessage;
    this.baseMergeViewHolder=baseMergeViewHolder;
  }

  @Override
  public void onClick(View v) {
    String url;
    LogUtils.log(mergeMessage.toString());
    // Every type except text needs merge_url, so such an entry without one only shows a toast.
    // Text entries pass even when the URL is empty.
    if (TextUtils.isEmpty(mergeMessage.merge_url)&&mergeMessage.merge_type!=1) {
      ToastUtil.showMessage("文件不存在");
    } else {
      switch (mergeMessage.merge_type) {
        case 1://文字
          // Text that is not a URL does nothing on tap.
          if (CheckUtil.isUrl(mergeMessage.merge_content)) {
            IntentManager.goWebView(context, mergeMessage.merge_content);
          }
          break;
        case 2://音频
          url = mergeMessage.merge_url;
          // The local path is derived from the URL, so the same URL always maps to the same
          // expected file.
          String localPath = FileAccessor.getDownloadFileNameByUrl(context, url);
          File file=new File(localPath);
          LogUtils.log("VOICE length:"+file.length());
          // A non-empty file means the audio is already present. The cast holds because the
          // adapter builds type 2 rows with VoiceMergeViewHolder.
          if(file.length()>0) {
            VoiceMergeViewHolder voiceMergeViewHolder= (VoiceMergeViewHolder) baseMergeViewHolder;
            voiceMergeViewHolder.playVoice(localPath);
          }else {
            // When there is no title, the expected local file's name is used instead, and
            // baseFileName then keeps only its last segment.
            String voiceTitle = mergeMessage.merge_title != null ? mergeMessage.merge_title : file.getName();
            File saveFile = new File(FileAccessor.getVoicePathName(), baseFileName(voiceTitle));
            IMDownloadUtil.downloadFileByDownloadService(context, url, saveFile.getAbsolutePath(), baseMergeViewHolder);
          }
          break;
        case 3://视频
          // The thumbnail address is merge_url with "_thum" appended, the same address
          // VideoMergeViewHolder loads for the row.
          VideoPlayerManager.openVideo(context, mergeMessage.merge_url, mergeMessage.merge_title, mergeMessage.merge_url + "_thum");
          break;
        case 4://图片
          IntentManager.goImageGalleryBySingleImage(context,mergeMessage.merge_url);
          break;
        case 6:
        case 7:
          // The file is saved in the file directory under the last segment of merge_title.
          File saveFile = new File(FileAccessor.getFilePathName(), baseFileName(mergeMessage.merge_title));
          IMDownloadUtil.downloadFileByDownloadService(context,mergeMessage.merge_url,saveFile.getAbsolutePath(),baseMergeViewHolder);
          break;
      }
    }
  }

  /**
   * 取文件名中的最后一段,不含目录部分
   * @param title
   */
  private static String baseFileName(String title) {
    // Keeps only the last path segment, after turning backslashes into slashes. For example,
    // "docs\\report.pdf" becomes "docs/report.pdf" and then "report.pdf". A title of "." or ".."
    // gives an empty string, and null stays null.
    if (title == null) {
      return null;
    }
    String name = new File(title.replace('\\', '/')).getName();
    if (".".equals(name) || "..".equals(name)) {
      return "";
    }
    return name;
  }

  /**
   * 使用AndroidDownloadManager方法下载
   * @param url
   */
  private void downloadFileByAndroidDownloadManager(String url) {
    // Downloads url with AndroidDownloadManager and opens the saved file through FileBrowseUtils
    // on success. The prepare and failure callbacks only log.
    String TAG="hxy";
    new AndroidDownloadManager(context, url).setListener(new AndroidDownloadManager.AndroidDownloadManagerListener() {
      @Override
      public void onPrepare() {
        Log.d(TAG, "onPrepare");
      }

      @Override
      public void onSuccess(String path) {
        Log.d(TAG, "onSuccess >>>>"+path);
        FileBrowseUtils.openFile(context, path, false, new ValueCallback<String>() {
          @Override
          public void onReceiveValue(String s) {
            LogUtils.log("QbSdk onReceiveValue = " + s);
          }
        });
      }

      @Override
      public void onFailed(Throwable throwable) {
        Log.e(TAG, "onFailed", throwable);
      }
    }).download();
  }

}
