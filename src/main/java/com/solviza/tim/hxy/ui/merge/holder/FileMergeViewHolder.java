/*
 * Shows a file entry's name, icon and size. The name is merge_title or, when that is empty, one
 * derived from merge_url, and the icon is chosen from the URL's extension. The size comes from
 * merge_fileSize when it is positive; otherwise a FileSizeTask is given tv_file_size and the URL
 * to fill it in the background.
 */
package com.solviza.tim.hxy.ui.merge.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.data.FileSizeTask;
import com.solviza.tim.hxy.util.FileUtils;

/**
 * describe: 合并消息里的文件
 */
public class FileMergeViewHolder extends BaseMergeViewHolder {

  public ImageView iv_file_icon;
  public TextView tv_file_size;
  public TextView tv_file_name;
  public ProgressBar pb_progress;

  /**
   * Holds the stored size of the entry last bound to this holder.
   */
  long fileSize;
  private FileSizeTask fileSizeTask;

  public FileMergeViewHolder(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.merge_msg_file_item, null), context);
    iv_file_icon = itemView.findViewById(R.id.iv_file_icon);
    tv_file_size = itemView.findViewById(R.id.tv_file_size);
    tv_file_name = itemView.findViewById(R.id.tv_file_name);
    pb_progress  = itemView.findViewById(R.id.pb_progress);
  }

  @Override
  public void buildData(MergeMessage mergeMessage) {

    String fileName = mergeMessage.merge_title;
    if(TextUtils.isEmpty(fileName)){
      fileName=FileUtils.getFileNameByUrl(mergeMessage.merge_url);
    }
    tv_file_name.setText(fileName);

    iv_file_icon.setImageResource(com.solviza.tim.common.utils.FileUtils.getFileIconByFileExt(mergeMessage.merge_url));
    buildFileSize(mergeMessage);

  }

  private void buildFileSize(MergeMessage mergeMessage) {
    fileSize =mergeMessage.merge_fileSize;
    // A stored size of zero or less triggers the lookup from the URL instead of formatting.
    if(fileSize>0){
      tv_file_size.setText(FileUtils.formatFileSize(fileSize));
    }else {
      //耗时操作,子线程执行
      fileSizeTask = new FileSizeTask(tv_file_size);
      fileSizeTask.execute(mergeMessage.merge_url);
    }
  }

}
