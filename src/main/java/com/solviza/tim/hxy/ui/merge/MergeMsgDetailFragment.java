/*
 * Shows the content of one merged-chat message whose body points to a file of serialized entries.
 * initData looks up the message by the "msgId" argument and uses its local file when that file is
 * non-empty. Otherwise it downloads the file through DownloadRepository, records the local path
 * and posts a refresh event. The file text is Base64-decoded when it passes the Base64 check, then
 * parsed as a JSON array of MergeMessage and appended to messageList, which the adapter shares by
 * reference. initView must run before initData, since initData sets the title bar and handleData
 * notifies the adapter.
 */
package com.solviza.tim.hxy.ui.merge;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.Base64;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.DownloadRepository;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.hxy.view.TitleBar;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MergeMsgDetailFragment extends BaseFragment {


  private DownloadRepository downloadRepository;
  private RecyclerView mRecyclerView;
  private TitleBar titleBar;
  private MergeMsgAdapter adapter;
  /**
   * Shared with the adapter by reference, so entries that handleData appends appear without
   * calling setDatas.
   */
  private List<MergeMessage> messageList=new ArrayList<>();

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_chat_merge;
  }

  @Override
  protected void initView() {
    titleBar = rootView.findViewById(R.id.title_Bar);
    titleBar.setTitle("聊天记录");
    titleBar.setBack();

    mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new MergeMsgAdapter(getContext(),messageList);
    mRecyclerView.setAdapter(adapter);
  }

  @Override
  protected void initData() {
    downloadRepository = new DownloadRepository();
    String msgId = getArguments().getString("msgId");
    String title = getArguments().getString("title");
    if(!TextUtils.isEmpty(title)){
      // Titles longer than 12 characters are cut to their first 12 and get "..." appended. For
      // example, a 20-character title shows 12 characters followed by the dots.
      if(title.length()>12) title=title.substring(0,12)+"...";
      titleBar.setTitle(title);
    }

    ECMessage message = IMessageSqlManager.getMsg(msgId);
    // The cast expects the stored message to carry a file body; the merged entries live in the
    // file it points to.
    ECFileMessageBody messageBody = (ECFileMessageBody) message.getBody();
    String remoteUrl = messageBody.getRemoteUrl();
    String localUrl = messageBody.getLocalUrl();
    String filename = messageBody.getFileName();
    LogUtils.log("remoteUrl:" + remoteUrl + " localUrl:" + localUrl);

    if (!TextUtils.isEmpty(localUrl)) {
      File file = new File(localUrl);
      // A missing file also reports length 0, so both a missing and an empty local file lead to a
      // download.
      if (file.length() > 0) {
        parseMergeMsgFile(file);
      }else{
        handleDataWithDownload(msgId, remoteUrl, filename);
      }
    }else{
      handleDataWithDownload(msgId, remoteUrl, filename);
    }
  }

  private void handleDataWithDownload(String msgId, String remoteUrl, String filename) {
    downloadRepository.downloadMergeMsg(remoteUrl, filename, new ApiCallback<String>() {
      @Override
      public void onCallback(ApiResult<String> result) {
        switch (result.status) {
          case SUCCESS:
            String localPath = result.data;
            if (!TextUtils.isEmpty(localPath)) {
              // The downloaded path is saved against the message before parsing, so a later open
              // finds the local file and skips the download.
              IMessageSqlManager.setFileDownloadSuccess(msgId, localPath);

              parseMergeMsgFile(new File(localPath));

              // Tells the chat screen to reload so it reflects the new download state.
              postEvent("ECSDK_Demo.ChattingFragment", RxEvent.REFRESH);
            }
            break;
          case ERROR:
            // On failure only the error message is shown, and the list stays as it was.
            ToastUtil.showMessage(result.message);
            break;
          default:
        }
      }
    });
  }

  /**
   * base64=>字符串
   * @param localFile
   */
  private void parseMergeMsgFile(File localFile) {
    String content = FileUtils.getStringFromgFile(localFile);
    // Content that passes the check is decoded with NO_WRAP and turned into a string with the
    // platform default charset. If decoding throws, the error is logged and nothing is added.
    if (Base64.isBase64(content)) {
      try {
        byte[] decode = android.util.Base64.decode(content, android.util.Base64.NO_WRAP);
        String s = new String(decode);
        LogUtils.log("decode content:" + s);
        handleData(s);
      } catch (Exception e) {
        e.printStackTrace();
        LogUtils.log("Base64.decode Exception"+e);
      }
    } else {
      handleData(content);
    }
  }

  private void handleData(String content) {
    try {
      List<MergeMessage> mergeMessages = JSON.parseArray(content, MergeMessage.class);
      // Parsed entries are added after any already in the list, and one notify redraws all rows.
      messageList.addAll(mergeMessages);
      adapter.notifyDataSetChanged();

    }catch (Exception e){
      e.printStackTrace();
      LogUtils.log("Exception"+e);
    }


  }
}
